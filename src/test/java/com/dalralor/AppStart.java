/*
 * Starts IndexActivity on a fixed 411x731dp screen with native graphics and waits until gv_company
 * has children. It then draws the decor view into an ARGB bitmap and writes it as a PNG. Finally
 * it prints the file path and the text of every visible TextView.
 */
package com.dalralor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs IndexActivity against the stub server, saves the first
 * screen as a PNG and prints the texts it shows. Left out of the ordinary test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart extends StubServerTestCase {

	@Test
	public void start() throws Exception {
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final View company = activity.findViewById(R.id.gv_company);
		waitUntil(() -> ((ViewGroup) company).getChildCount() > 0);

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The "screenshot" system property overrides the path. The default relative path resolves
		// against the working directory.
		File file = new File(System.getProperty("screenshot", "target/index.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
		printTexts(root);
	}

	/**
	 * A depth-first walk. Views that are not VISIBLE, including INVISIBLE ones, are skipped with
	 * their whole subtree. Buttons and EditTexts are TextViews, so their texts are printed too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
