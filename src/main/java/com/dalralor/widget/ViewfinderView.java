/*
 * Draws the scan overlay that sits on top of the camera preview. It darkens the area outside the
 * framing rectangle taken from CameraManager, can draw a result bitmap scaled into that rectangle,
 * and then draws a green border. drawViewfinder clears the stored bitmap and drawResultBitmap sets
 * it; both request a redraw. While a bitmap is held, the mask uses the darker RESULT_MASK_COLOR.
 */
package com.dalralor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sw.core.camera.CameraManager;

/**
 * 扫描框：框外半透明遮罩、边框，扫描成功后在框内显示结果图。
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int RESULT_MASK_COLOR = 0xB0000000;
	private static final int FRAME_COLOR = 0xFF00CC00;
	private static final int FRAME_WIDTH = 2;

	private final Paint paint = new Paint();
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// CameraManager.get() returns null until CameraManager.init has run, so init must come
		// before the first draw.
		Rect frame = CameraManager.get().getFramingRect();
		// 相机未打开时没有扫描框
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		// 框外遮罩
		paint.setColor(resultBitmap != null ? RESULT_MASK_COLOR : MASK_COLOR);
		// The four mask rectangles tile the space around the frame without overlapping: a
		// full-width band above, left and right strips at frame height, and a full-width band
		// below.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 结果图
		if (resultBitmap != null) {
			// A null source rectangle scales the whole bitmap to fill the frame, whatever its
			// aspect ratio.
			canvas.drawBitmap(resultBitmap, null, frame, null);
		}

		// 边框
		paint.setColor(FRAME_COLOR);
		// Each border bar is FRAME_WIDTH pixels thick and is drawn inside the frame edges, so it
		// covers the outer rim of any result bitmap.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + FRAME_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - FRAME_WIDTH, frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - FRAME_WIDTH, frame.right, frame.bottom, paint);
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * 显示扫描结果图
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
