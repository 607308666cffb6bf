/*
 * Drives the QR scanner end to end: the scan helper starts ScanActivity with the intent the app
 * built, opens its camera, and feeds it preview frames drawn with ZXing until the scanner
 * finishes. Each test gets that intent from a different entry point (the side strip, Home's 防伪查询,
 * My bikes, a dealer's register or replace-parts entry), then checks the screen, browser intent or
 * toast that follows from the decoded text. Static helpers here (next, text, login, content) are
 * shared with other tests; next asserts which activity was started before building it. After each
 * test the camera driver is closed so the next test's scanner can open it again.
 */
package com.dalralor;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.ui.AddMyElectricActivity;
import com.dalralor.ui.AntiActivity;
import com.dalralor.ui.AntiResultActivity;
import com.dalralor.ui.DealerDetailActivity;
import com.dalralor.ui.MyElectricListActivity;
import com.dalralor.ui.RegisterElectricActivity;
import com.dalralor.ui.ReplaceElectricPartsActivity;
import com.dalralor.ui.ScanActivity;
import com.dalralor.ui.ScanElectricDealerListActivity;
import com.dalralor.ui.ScanElectricDetailActivity;
import com.dalralor.ui.ScanResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sw.core.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends StubServerTestCase {

	/**
	 * A bike code the stub server knows as registered to the logged-in dealer's shop.
	 */
	static final String BIKE = "http://d.ebike-registry.example:8080/EB20240001";
	/**
	 * A bike code the stub server does not know, so lookups by it fail.
	 */
	static final String UNKNOWN_BIKE = "http://d.ebike-registry.example:8080/EB20249999";

	@Before
	public void registerBeep() {
		// Robolectric's player needs to know the sound before ScanActivity prepares its beep
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@After
	public void closeCamera() {
		// CameraManager.get() is null when no scanner ever started in this test, so the guard
		// skips closing.
		if (CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}
	}

	/**
	 * Starts the scanner with the intent the app built, opens its camera as the surface would and
	 * hands the camera a 640x480 preview frame for each text, as a QR code (null: an empty frame),
	 * each when the scanner asks for one; waits until the scanner closes.
	 */
	static ScanActivity scan(Intent intent, String... texts) throws Exception {
		// setup() runs the scanner to its resumed state, but the camera opens only in
		// surfaceCreated, which is called on the next line as the surface would.
		final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		// The camera is a private field of CameraManager, read by reflection so preview frames can
		// be pushed through its shadow.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		for (String text : texts) {
			// The handler field is set when the scanner requests a frame; a frame pushed before
			// that would find no callback and be lost.
			waitUntil(() -> ReflectionHelpers.getField(CameraManager.get(), "previewHandler") != null);
			int w = 640, h = 480;
			// 640 × 480 × 3 / 2 = 460800 bytes, a YUV 4:2:0 preview frame; the first 307200 bytes
			// are luminance, set to white, and the rest stay zero.
			byte[] frame = new byte[w * h * 3 / 2];
			Arrays.fill(frame, 0, w * h, (byte) 0xff);
			// A null text gives a 1 × 1 matrix with no dark cell, so the frame stays blank and the
			// scanner finds nothing in it.
			BitMatrix qr = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					if (qr.get(x, y)) {
						// The code is centred in the luminance plane: a 200 × 200 code starts at
						// row (480 − 200) / 2 = 140 and column (640 − 200) / 2 = 220, so cell (0,
						// 0) lands at byte 140 × 640 + 220 = 89820, and each dark cell is set to
						// 0.
						frame[(y + (h - qr.getHeight()) / 2) * w + x + (w - qr.getWidth()) / 2] = 0;
					}
				}
			}
			((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
		}
		// The scanner finishes after it handles a decoded code, whether it starts a screen or
		// shows a toast, so this is the point to read results.
		waitUntil(() -> scan.isFinishing());
		return scan;
	}

	/** The strip's scan entry, as a user opens it from the launcher. */
	static Intent stripScan() {
		// Unlike launcherAfterHome, this does not wait for Home's answer; it only needs the intent
		// the strip starts.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		((ListView) index.findViewById(R.id.lv_nav)).performItemClick(null, 5, 5);
		return shadowOf(index).getNextStartedActivity();
	}

	/** Logs in through the My tab's form and returns the launcher showing the account's My page. */
	static IndexActivity login(int accountTypeId, String username) {
		IndexActivity index = launcherAfterHome();
		index.findViewById(R.id.rb_tab_my).performClick();
		// The My tab builds its login form after the tab click is handled, so the button is polled
		// for.
		waitUntil(() -> index.findViewById(R.id.btn_submit) != null);
		// The radio button passed in chooses a user or dealer account before the credentials are
		// typed.
		index.findViewById(accountTypeId).performClick();
		((EditText) index.findViewById(R.id.et_login_username)).setText(username);
		((EditText) index.findViewById(R.id.et_login_password)).setText("123456");
		index.findViewById(R.id.btn_submit).performClick();
		// The user panel replaces the form only after the server accepts the login.
		waitUntil(() -> index.findViewById(R.id.rl_user) != null);
		return index;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Asserts the class of the started screen first, so a wrong screen fails with a clear
		// message; a missing intent fails with a NullPointerException here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A frame without a code is passed over and the next one read; plain text is shown as it is. */
	@Test
	public void plainTextIsShown() throws Exception {
		// The null comes first, so the scanner has to pass over an empty frame and ask again
		// before reading the text.
		ScanActivity scan = scan(stripScan(), null, "车架号 F24000001");
		ScanResultActivity result = next(scan, ScanResultActivity.class);
		assertEquals("车架号 F24000001", ((TextView) content(result)).getText().toString());
	}

	@Test
	public void linkOpensTheBrowser() throws Exception {
		ScanActivity scan = scan(stripScan(), "https://www.example.org/a?b=1");
		// A web address is not shown in the app; the scanner starts a view intent for the browser
		// with the exact text as its data.
		Intent intent = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.example.org/a?b=1", intent.getDataString());
	}

	/** A bike's code shows its registration, and the menu lists the dealers selling its model; a tap opens one. */
	@Test
	public void bikeCodeShowsRegistrationAndDealers() throws Exception {
		ScanActivity scan = scan(stripScan(), BIKE);
		ScanElectricDetailActivity detail = next(scan, ScanElectricDetailActivity.class);
		// The registration is fetched after the screen opens, so the state field is empty until
		// the answer arrives.
		waitUntil(() -> text(detail, R.id.tv_registerState).length() > 0);
		assertEquals("已注册", text(detail, R.id.tv_registerState));
		assertEquals("张伟", text(detail, R.id.tv_realname));
		assertEquals("北京朝阳安骑电动车专卖店", text(detail, R.id.tv_dealerName));
		// The web view loads the scanned code's address itself.
		assertEquals(BIKE, shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());

		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_dealer));
		ScanElectricDealerListActivity dealers = next(detail, ScanElectricDealerListActivity.class);
		ListView list = (ListView) dealers.findViewById(R.id.lv_listview);
		// The adapter counts the header and footer rows too, so more than 2 means dealer rows have
		// arrived.
		waitUntil(() -> list.getAdapter().getCount() > 2);
		// the seed's three dealers stocking this bike's model, one page of them
		assertEquals(3 + 2, list.getAdapter().getCount());
		// Position 1 is the first dealer, past the header.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(dealers).getNextStartedActivity();
		assertEquals(DealerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("北京昌平皓驰电动车专卖店", open.getStringExtra(DealerDetailActivity.EXT_NAME));
	}

	@Test
	public void unknownBikeCodeFails() throws Exception {
		ScanActivity scan = scan(stripScan(), UNKNOWN_BIKE);
		assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
		// On a failed lookup the scanner only shows a toast and starts no screen.
		assertEquals(null, shadowOf(scan).getNextStartedActivity());
	}

	/** Home's 防伪查询 scans a code and shows the anti-counterfeit site's answer for it. */
	@Test
	public void antiCounterfeitLooksUpTheCode() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		GridView menu = (GridView) index.findViewById(R.id.gv_menu);
		// Position 6 of the menu grid is 防伪查询, whose screen starts the scanner itself.
		menu.performItemClick(null, 6, 6);
		AntiActivity anti = next(index, AntiActivity.class);
		ScanActivity scan = scan(shadowOf(anti).getNextStartedActivity(), "8801234567");
		AntiResultActivity result = next(scan, AntiResultActivity.class);
		// The decoded code is appended as the fwcode query parameter of the lookup page the result
		// screen loads.
		assertEquals("http://www.315fwzx.com/admin/fwindex.aspx?fwcode=8801234567", shadowOf((WebView) content(result)).getLastLoadedUrl());
	}

	/** The view a screen set as its whole content. */
	static View content(Activity activity) {
		// Child 0 of the android.R.id.content frame is the view a screen passed to setContentView.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** My bikes' add by scan fills the add form with the bike's numbers; an unknown code leaves it empty. */
	@Test
	public void userAddsBikeByScan() throws Exception {
		IndexActivity index = login(R.id.rb_account_user, "user");
		index.findViewById(R.id.settings_my_electrics_layout).performClick();
		MyElectricListActivity bikes = next(index, MyElectricListActivity.class);
		bikes.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_electric_scan));
		Intent scanIntent = shadowOf(bikes).getNextStartedActivity();
		AddMyElectricActivity add = next(scan(scanIntent, BIKE), AddMyElectricActivity.class);
		assertEquals("M24000001", text(add, R.id.et_machine));
		assertEquals("F24000001", text(add, R.id.et_frame));

		// For an unknown code the add form still opens, with empty fields and a toast asking for
		// manual entry.
		add = next(scan(scanIntent, UNKNOWN_BIKE), AddMyElectricActivity.class);
		assertEquals("", text(add, R.id.et_machine));
		assertEquals("没有查询到电动车，请手动录入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dealerRegistersBikeByScan() throws Exception {
		IndexActivity index = login(R.id.rb_account_dealer, "dealer");
		index.findViewById(R.id.settings_register_electric_layout).performClick();
		// The register entry starts the scanner directly, and its result fills the register form
		// with the bike's machine and frame numbers.
		RegisterElectricActivity register = next(scan(shadowOf(index).getNextStartedActivity(), BIKE), RegisterElectricActivity.class);
		assertEquals("M24000001", text(register, R.id.et_machine));
		assertEquals("F24000001", text(register, R.id.et_frame));
	}

	/** Replacing parts finds the dealer's own registered bike; another dealer's bike shows the server's answer. */
	@Test
	public void dealerReplacesPartsByScan() throws Exception {
		IndexActivity index = login(R.id.rb_account_dealer, "dealer");
		index.findViewById(R.id.settings_replace_electric_parts_layout).performClick();
		Intent scanIntent = shadowOf(index).getNextStartedActivity();
		ReplaceElectricPartsActivity replace = next(scan(scanIntent, BIKE), ReplaceElectricPartsActivity.class);
		assertEquals("M24000001", text(replace, R.id.tv_machine));
		assertEquals("F24000001", text(replace, R.id.tv_frame));

		// This code belongs to a bike registered by another dealer; the server's refusal is shown
		// as a toast and no screen opens.
		ScanActivity scan = scan(scanIntent, "http://d.ebike-registry.example:8080/EB20240009");
		assertEquals("该电动车不是本店登记的", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(scan).getNextStartedActivity());
	}
}
