/*
 * Checks the More tab and the settings page opened from the strip's nav row 6: the push switch,
 * the cache size and its clearing, about, feedback, share and the update download. Tabs open
 * through AccountTest's openTab. Each screen started by a tap is built with Robolectric from the
 * intent recorded by the previous activity. The More tab and the settings page use the same view
 * ids, so pushOn and text read whichever one is on screen.
 */
package com.dalralor;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.dalralor.service.UpdateService;
import com.dalralor.ui.AboutActivity;
import com.dalralor.ui.FeedbackActivity;
import com.dalralor.ui.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.dalralor.AccountTest.openTab;
import static com.dalralor.AccountTest.text;
import static com.dalralor.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends StubServerTestCase {

	/**
	 * Push is on while the settings_push_cb checkbox is checked.
	 */
	static boolean pushOn(IndexActivity index) {
		return ((CheckBox) index.findViewById(R.id.settings_push_cb)).isChecked();
	}

	/** Push turned off on the More tab stays off there and on the strip's settings page, and back on from there. */
	@Test
	public void pushSettingIsKept() {
		IndexActivity index = openTab(R.id.rb_tab_more);
		assertTrue(pushOn(index));
		// Tapping the row, not the checkbox, toggles push and confirms with a toast.
		index.findViewById(R.id.settings_push_layout).performClick();
		assertEquals("已关闭推送", ShadowToast.getTextOfLatestToast());
		// Leaving the tab and coming back rebuilds it, so the checkbox must come from the kept
		// setting.
		index.findViewById(R.id.rb_tab_my).performClick();
		index.findViewById(R.id.rb_tab_more).performClick();
		waitUntil(() -> true);
		assertFalse(pushOn(index));

		((ListView) index.findViewById(R.id.lv_nav)).performItemClick(null, 6, 6);
		waitUntil(() -> index.findViewById(R.id.btn_login) != null);
		assertFalse(pushOn(index));
		// Turning push on from the settings page must also show on the More tab.
		index.findViewById(R.id.settings_push_layout).performClick();
		index.findViewById(R.id.rb_tab_more).performClick();
		waitUntil(() -> index.findViewById(R.id.setting_share) != null);
		assertTrue(pushOn(index));
	}

	/** The app's cache size, as the phone reports it, shows on the More tab and the settings page. */
	@Test
	public void cacheSizeShown() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageStats stats = new PackageStats(app.getPackageName());
		// The cache size is set to 2048 bytes in the package manager's stats.
		stats.cacheSize = 2048;
		shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(app.getPackageName(), 0), stats);
		// The expected text is built with the same Formatter, so it follows the runtime locale's
		// format.
		String size = Formatter.formatFileSize(app, 2048);
		IndexActivity index = openTab(R.id.rb_tab_more);
		// The size is looked up asynchronously on both screens, hence the waits.
		waitUntil(() -> size.equals(text(index, R.id.settings_cache_size)));
		((ListView) index.findViewById(R.id.lv_nav)).performItemClick(null, 6, 6);
		waitUntil(() -> index.findViewById(R.id.btn_login) != null && size.equals(text(index, R.id.settings_cache_size)));
	}

	/** The settings page's about row shows the server's text; clearing the cache asks first. */
	@Test
	public void settingPageShowsAboutAndClearsCache() {
		IndexActivity index = openTab(R.id.rb_tab_home);
		((ListView) index.findViewById(R.id.lv_nav)).performItemClick(null, 6, 6);
		waitUntil(() -> index.findViewById(R.id.btn_login) != null);
		index.findViewById(R.id.settings_clear_cache_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存吗？", shadowOf(dialog).getMessage());
		// Confirming clears the cache. The displayed size must then read "0.00 B".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		assertEquals("0.00 B", text(index, R.id.settings_cache_size));

		index.findViewById(R.id.settings_about_layout).performClick();
		AboutActivity about = Robolectric
				.buildActivity(AboutActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		// The about text comes from the server, so the test waits for it.
		waitUntil(() -> text(about, R.id.tv_about).length() > 0);
		assertTrue(text(about, R.id.tv_about).startsWith("本应用为电动车车主"));
	}

	/** Feedback without content shows the server's info and stays; with content it is stored and closes. */
	@Test
	public void feedbackIsStored() {
		IndexActivity index = openTab(R.id.rb_tab_more);
		index.findViewById(R.id.setting_feedback).performClick();
		FeedbackActivity feedback = Robolectric
				.buildActivity(FeedbackActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		feedback.findViewById(R.id.btn_submit).performClick();
		// With no content, the submit shows the server's info and the screen stays open.
		waitUntil(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.et_content, "希望增加夜间充电点");
		type(feedback, R.id.et_contacts, "13900000001");
		feedback.findViewById(R.id.btn_submit).performClick();
		// A successful submit finishes the activity before the thanks toast is checked.
		waitUntil(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

		// The phone row starts ACTION_CALL with a tel: URI, even after the activity has finished.
		feedback.findViewById(R.id.rl_phone).performClick();
		Intent call = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	/** A share target opens Android's share chooser with the app's text and shows the listener's outcome. */
	@Test
	public void shareShowsOutcome() {
		IndexActivity index = openTab(R.id.rb_tab_more);
		index.findViewById(R.id.setting_share).performClick();
		ShareActivity share = Robolectric
				.buildActivity(ShareActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) share.findViewById(R.id.gridView);
		assertEquals(4, grid.getAdapter().getCount());
		// Share target 1 of the grid's four.
		grid.performItemClick(null, 1, 1);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The SEND intent travels inside the chooser under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text ends with the server's address.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://api.shop.example:8080/"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** The server's version 2 is newer than the installed 1: the offer starts UpdateService, which downloads the APK. */
	@Test
	public void updateOfferedAndDownloaded() throws Exception {
		IndexActivity index = openTab(R.id.rb_tab_more);
		index.findViewById(R.id.settings_version_layout).performClick();
		// The version check is asynchronous. The offer arrives as an AlertDialog titled with the
		// new version name.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);

		// Accepting only records the service start, so the service is built and started by hand
		// below.
		Intent start = shadowOf(index).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// startCommand runs onStartCommand with flags 0 and startId 1.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 0 tracks the download. Its text changes once the file is saved.
		waitUntil(() -> "下载已完成，点击安装".equals(
				shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		Intent install = shadowOf(service).getNextStartedActivity();
		// The install intent carries the APK MIME type and points at the saved file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("ebike-1.1.apk", apk.getName());
		// The saved file must hold exactly the body that the server sent for the download path.
		assertEquals("stub apk /download/ebike-1.1.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
