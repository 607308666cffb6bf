/*
 * Drives the report form and the list of the user's reports from the My tab, as a logged-in user,
 * against the stub server. A test sets the phone's state (last GPS fix, external storage), opens
 * ReportActivity, fills fields with the local helpers set and choose, and reads the toast each
 * submit leaves. The form's checks run in a fixed order (name, store type, then picture), so each
 * step supplies only what the previous toast asked for. The logo is supplied by answering the
 * picker's or camera's intent after writing a file to the URI in its EXTRA_OUTPUT, then returning
 * a result with no data. myReports reopens the list, so a stored report shows up there straight
 * after submitting.
 */
package com.dalralor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.ui.DealerDetailActivity;
import com.dalralor.ui.MyReportedListActivity;
import com.dalralor.ui.ReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.dalralor.MyRecordsTest.loginAsUser;
import static com.dalralor.MyRecordsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a dealer and the user's list of reports, from the My tab. */
public class ReportTest extends StubServerTestCase {

	/**
	 * The seeded account has one report in each review state; a row is the dealer name, two spaces
	 * and the state, with the refusal reason after a colon.
	 */
	@Test
	public void myReportsShowReviewStates() {
		IndexActivity index = loginAsUser();
		List<String> rows = myReports(index);
		// rows.toString() is the failure message, so a failed check prints every row.
		assertTrue(rows.toString(), rows.contains("北京顺义区车行  待审核"));
		assertTrue(rows.toString(), rows.contains("上海宝山区车行  已通过"));
		assertTrue(rows.toString(), rows.contains("杭州临安区车行  未通过：地址无法核实"));
	}

	@Test
	public void reportRefusesWhatIsMissingThenIsStoredAndListed() throws Exception {
		IndexActivity index = loginAsUser();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.16);
		here.setTime(System.currentTimeMillis());
		// The last known fix is set before the report screen opens, because the form reads it when
		// created to prefill latitude and longitude.
		shadowOf((LocationManager) index.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		index.findViewById(R.id.settings_my_report_layout).performClick();
		ReportActivity report = next(index, ReportActivity.class).get();
		assertEquals("30.25", text(report, R.id.et_report_latitude));
		assertEquals("120.16", text(report, R.id.et_report_longitude));

		set(report, R.id.et_report_dealerName, "西湖电动车行");
		choose(report, R.id.et_report_storeTypeName, 0);
		report.findViewById(R.id.btn_report_reset).performClick();
		assertEquals("", text(report, R.id.et_report_dealerName));
		report.findViewById(R.id.btn_report_submit).performClick();
		// The name is checked before anything else, so an empty form names only the missing name.
		assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
		// reset also emptied the chosen store type
		set(report, R.id.et_report_dealerName, "西湖电动车行");
		report.findViewById(R.id.btn_report_submit).performClick();
		// With a name in place, the next check is the store type.
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

		choose(report, R.id.et_report_storeTypeName, 0);
		choose(report, R.id.et_report_dealerTypeName, 2);
		// The dealer-type field shows the label of the chosen item, here item 2.
		assertEquals("整车+配件经销商", text(report, R.id.et_report_dealerTypeName));
		set(report, R.id.et_report_dealerAddress, "杭州市西湖区文一路1号");
		set(report, R.id.et_report_mobile, "13800000009");
		report.findViewById(R.id.btn_report_submit).performClick();
		// Every text field is now filled, so the remaining refusal is the missing picture.
		assertEquals("请上传经销商图片", ShadowToast.getTextOfLatestToast());

		// the logo from the gallery: the picker writes the cropped picture to the file it was handed
		choose(report, R.id.iv_report_logo, 0);
		// Gallery item 0 starts an ACTION_GET_CONTENT intent that carries an EXTRA_OUTPUT URI,
		// which writePicture uses.
		Intent gallery = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		writePicture(gallery);
		// The result carries no data; the app picks up the picture from the file it named in the
		// request.
		shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, null);

		report.findViewById(R.id.btn_report_submit).performClick();
		// Submit first asks for confirmation in a dialog; only its positive button sends the
		// report.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The detail screen is started after the server stores the report, so the test waits for
		// it before reading the toast.
		waitUntil(() -> shadowOf(report).peekNextStartedActivity() != null);
		assertEquals("上报成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// the detail shows the reported dealer itself, awaiting review
		DealerDetailActivity detail = next(report, DealerDetailActivity.class).get();
		final TextView address = (TextView) detail.findViewById(R.id.tv_address);
		// The detail loads its fields from the server, so the address is empty until the answer
		// arrives.
		waitUntil(() -> address.getText().length() > 0);
		assertEquals("西湖电动车行", detail.getTitle());
		assertEquals("杭州市西湖区文一路1号", address.getText().toString());
		assertEquals("13800000009", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());

		// Reopening the list shows the new report alongside the seeded ones, still awaiting
		// review.
		assertTrue(myReports(index).contains("西湖电动车行  待审核"));
	}

	/** The camera's picture goes through the crop step before it becomes the logo. */
	@Test
	public void logoFromCameraIsCropped() throws Exception {
		IndexActivity index = loginAsUser();
		index.findViewById(R.id.settings_my_report_layout).performClick();
		ReportActivity report = next(index, ReportActivity.class).get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose(report, R.id.iv_report_logo, 1);
		// Item 1 of the same chooser starts the camera capture, which also carries EXTRA_OUTPUT.
		Intent camera = shadowOf(report).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePicture(camera);
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
		// Returning from the camera starts the crop step at once, before any field is filled.
		Intent crop = shadowOf(report).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop works on the very file the camera wrote, because its data URI equals the
		// camera's EXTRA_OUTPUT.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		shadowOf(report).receiveResult(crop, Activity.RESULT_OK, null);

		set(report, R.id.et_report_dealerName, "西湖电动车行");
		choose(report, R.id.et_report_storeTypeName, 2);
		choose(report, R.id.et_report_dealerTypeName, 0);
		set(report, R.id.et_report_dealerAddress, "杭州市西湖区文一路1号");
		set(report, R.id.et_report_telephone, "0571-88886666");
		report.findViewById(R.id.btn_report_submit).performClick();
		// The confirmation dialog titled 温馨提示 appears, so the cropped camera picture counts as the
		// required logo.
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/**
	 * Opens the user's report list from the My page and returns each row as text.
	 */
	private static List<String> myReports(IndexActivity index) {
		index.findViewById(R.id.settings_my_reported_layout).performClick();
		final ListView lv = (ListView) next(index, MyReportedListActivity.class).get().findViewById(R.id.lv_list);
		// The adapter is set only once the server's answer arrives, so a null adapter means still
		// loading.
		waitUntil(() -> lv.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// The rows are plain strings, so the cast holds for this list.
			rows.add((String) lv.getItemAtPosition(i));
		}
		return rows;
	}

	/**
	 * Writes a tiny four-byte file at the path of the request's EXTRA_OUTPUT URI, standing in for
	 * what the picker or camera would save.
	 */
	private static void writePicture(Intent request) throws Exception {
		File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The folder for the output path may not exist yet in the test's file system.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		}
	}

	/**
	 * Clicking a choice field opens a list dialog; the latest dialog is taken and its item at that
	 * index clicked, for type fields and the logo source alike.
	 */
	private static void choose(Activity activity, int field, int item) {
		activity.findViewById(field).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void set(Activity activity, int field, String value) {
		((EditText) activity.findViewById(field)).setText(value);
	}

	/**
	 * Reads an EditText, for fields the form prefills or clears itself.
	 */
	private static String text(Activity activity, int field) {
		return ((EditText) activity.findViewById(field)).getText().toString();
	}
}
