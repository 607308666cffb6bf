/*
 * Covers the dealer screens: the home grid's dealer list with paging, refresh, a type filter and
 * its map; a dealer's detail and the screens it opens; the consult form's checks; and the strip's
 * dealer page filtered by city and type. Its package-visible helpers start the home screen,
 * optionally with a simulated location. They also replay started intents into real activities,
 * count the rows between an XListView's header and footer, and pick list entries by their text.
 * rows is also used by CompanyWorkTest and DealerWorkTest, so changing how it counts changes what
 * those tests expect.
 */
package com.dalralor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.ui.CityListActivity;
import com.dalralor.ui.ConsultDealerActivity;
import com.dalralor.ui.DealerDetailActivity;
import com.dalralor.ui.DealerListActivity;
import com.dalralor.ui.ElectricDetailActivity;
import com.dalralor.ui.MapActivity;
import com.dalralor.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DealerTest extends StubServerTestCase {

	/** Home after index2 answered; then a position fix (as the location SDK reports one) when lon is given. */
	static IndexActivity home(double lat, double lon) {
		// setup runs create, start and resume, so the grid view exists before the wait below.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final GridView menu = (GridView) index.findViewById(R.id.gv_menu);
		// A set adapter on the menu means the home request has answered, so later requests in the
		// test are not mixed with it.
		waitUntil(() -> menu.getAdapter() != null);
		// A lon of 0 means no location is simulated, and lat is then ignored. A caller cannot use
		// this to place the device on longitude 0.
		if (lon != 0) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lon);
			fix.setTime(System.currentTimeMillis());
			// The location is fed to the shadow location manager first, and then the application's
			// location client is asked for a location.
			shadowOf((LocationManager) index.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
			((AppApplication) index.getApplication()).mLocationClient.requestLocation();
		}
		return index;
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity pops the intent, so each follow uses up one start. If nothing was
		// started it returns null, and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Robolectric records the start but builds nothing, so the intent is replayed into a new
		// activity and set up.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for a started activity (the app posts it after the answer) and follows it. */
	static <T extends Activity> T followLater(final Activity from, Class<T> type) {
		// peek leaves the intent in place, so the follow below can still pop it.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, type);
	}

	/** Rows between the XListView's header and footer (the screen sets its adapter after the first answer). */
	static int rows(ListView list) {
		// Returns -1 while no adapter is set, so a wait for a count, even 0, cannot pass early.
		// For example, an adapter of 22 items with one header and one footer gives 20.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(ListView list, int position, int id) {
		// Asks the adapter for a new row with no convert view, so positions that are off screen
		// can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Opens a filter tab of the list's ExpandTabView and picks an entry of its drop-down. */
	static void filter(Activity activity, int tab, String entry) {
		((ViewGroup) activity.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
		// The drop-down shows as a popup window, so it is taken as the application's latest popup,
		// and its content view must be the ListView.
		pick((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), entry);
	}

	/** Taps the entry with this text once the list shows it. */
	static void pick(final ListView list, final String entry) {
		// Entries may arrive with a later answer, hence the wait before the position is looked up
		// again for the click.
		waitUntil(() -> position(list, entry) >= 0);
		list.performItemClick(null, position(list, entry), 0);
	}

	static int position(ListView list, String entry) {
		for (int i = 0; i < list.getCount(); i++) {
			// Compares the text with equals against the item object itself, so the adapter's items
			// must be the strings shown.
			if (entry.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the city layout of a strip page, picks the city in CityListActivity and hands its result back. */
	static void pickCity(IndexActivity index, String city) {
		index.findViewById(R.id.ll_city_layout).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		// The city list has no id and is the content frame's first child.
		pick((ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0), city);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// The city list's result is handed to the index activity by hand. The field text then
		// shows that the index activity handled it.
		shadowOf(index).receiveResult(intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals(city, ((TextView) index.findViewById(R.id.tv_city_text)).getText().toString());
	}

	/** 经销商 on Home: 31 dealers (one an approved report) nearest first, pages of 20 loaded to the end; then a type filter and its map. */
	@Test
	public void dealerListPagesFiltersAndMaps() {
		// A simulated location lets the list sort dealers nearest first and show distances, such
		// as 4 km for the first row.
		IndexActivity index = home(39.9087, 116.3975);
		DealerListActivity activity = dealerList(index);
		final XListView list = (XListView) activity.findViewById(R.id.lv_listview);
		// Position 1 is the first dealer, below the header at 0.
		assertEquals("北京丰台风禾电动车专卖店", text(list, 1, R.id.tv_name));
		assertEquals("4公里", text(list, 1, R.id.tv_distance));

		// a 查看更多 that fails leaves the page where it was
		loadMoreAfterAFailure(list, "/dealerList");
		// 31 dealers arrive as 20 on page 1 and 11 on page 2. The count is only reached after the
		// retried page 2 comes in.
		waitUntil(() -> rows(list) == 31);
		// Asking for more after the last dealer shows the no_more toast instead of a further page.
		loadMore(list);
		assertEquals(activity.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		// pulling down starts again from page 1
		pull(list);
		// Idling one second runs what the pull posted with a delay. A count back at 20 shows the
		// list was replaced from page 1, not appended to.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitUntil(() -> rows(list) == 20);

		// 整车+配件经销商 is bit 4
		filter(activity, 2, "整车+配件经销商");
		// The stub has 6 dealers of this type. The loop checks every row from 1 to 6 for the
		// filtered type.
		waitUntil(() -> rows(list) == 6);
		for (int i = 1; i <= 6; i++) {
			assertEquals("整车+配件经销商", text(list, i, R.id.tv_type));
		}

		// Calls the handler directly with a fake menu item, without tapping the action bar.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
		// The map is started after a request answers, so followLater waits for it. It receives the
		// 6 filtered dealers.
		ListView points = points(followLater(activity, MapActivity.class));
		assertEquals(6, points.getCount());
		// Each point's text joins name, address, phone and type on separate lines, so the prefix
		// checks all four for the first point.
		assertTrue(points.getItemAtPosition(0).toString().startsWith("北京东城驰悦电动车专卖店\n地址：北京市东城区新华路44号\n电话：010-63703701\n经销商"));
	}

	/** Opens 经销商 from Home's grid and waits for its first page of 20. */
	private static DealerListActivity dealerList(IndexActivity index) {
		((GridView) index.findViewById(R.id.gv_menu)).performItemClick(null, 1, 0);
		// follow fails here if the grid's position 1 started anything other than the dealer list.
		DealerListActivity activity = follow(index, DealerListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_listview);
		// The first page holds 20 dealers; rows stays -1 until the adapter is set.
		waitUntil(() -> rows(list) == 20);
		return activity;
	}

	/** The screen MapActivity shows in place of a drawn map. */
	static ListView points(MapActivity map) {
		return (ListView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A tapped dealer shows its detail and bikes; address, phone, a bike and 咨询 lead on. */
	@Test
	public void dealerDetailLeadsOn() {
		// Both 0, so no location is simulated for this test.
		IndexActivity index = home(0, 0);
		DealerListActivity activity = dealerList(index);
		final XListView list = (XListView) activity.findViewById(R.id.lv_listview);
		list.performItemClick(null, 1, 0);
		DealerDetailActivity detail = follow(activity, DealerDetailActivity.class);
		final TextView phone = (TextView) detail.findViewById(R.id.tv_phone);
		// The detail fills in after its request, and a non-empty phone text is the signal that it
		// has.
		waitUntil(() -> phone.getText().length() > 0);
		assertEquals("北京朝阳安骑电动车专卖店", detail.getTitle());
		assertEquals("010-61234567", phone.getText().toString());
		assertEquals("北京市朝阳区建设路10号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
		ListView bikes = (ListView) detail.findViewById(R.id.lv_listview);
		// 4 bikes sit between the header and footer of the detail's list.
		assertEquals(4, rows(bikes));

		// the header row is position 0, the first bike position 1
		bikes.performItemClick(null, 0, 0);
		// A tap on the header starts nothing, so getNextStartedActivity returns null.
		assertNull(shadowOf(detail).getNextStartedActivity());
		bikes.performItemClick(null, 1, 0);
		Intent bike = shadowOf(detail).getNextStartedActivity();
		assertEquals(ElectricDetailActivity.class.getName(), bike.getComponent().getClassName());
		assertEquals("1", bike.getStringExtra(ElectricDetailActivity.EXT_ID));

		phone.performClick();
		// The phone tap starts an intent whose data is a tel: URI of the shown number.
		assertEquals("tel:010-61234567", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.tv_address).performClick();
		// The address tap opens the map at the dealer's own coordinates, printed to six decimals.
		assertTrue(points(follow(detail, MapActivity.class)).getItemAtPosition(0).toString().contains("纬度：39.975349  经度：116.402220"));
		detail.findViewById(R.id.tv_consult).performClick();
		assertEquals("1", follow(detail, ConsultDealerActivity.class).getIntent().getStringExtra(ConsultDealerActivity.EXT_ID));
	}

	/** 咨询 checks each empty field, asks to confirm, then the stub stores it and its info is shown. */
	@Test
	public void consultDealer() {
		Intent intent = new Intent().putExtra(ConsultDealerActivity.EXT_ID, "3");
		ConsultDealerActivity consult = Robolectric.buildActivity(ConsultDealerActivity.class, intent).setup().get();
		View submit = consult.findViewById(R.id.btn_submit);
		// Each submit checks only the first empty field, in the order contact, phone, message, and
		// shows one toast. Filling them in one at a time walks through the three messages.
		submit.performClick();
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		((EditText) consult.findViewById(R.id.et_contact)).setText("王芳");
		submit.performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) consult.findViewById(R.id.et_contact_tel)).setText("13900000000");
		submit.performClick();
		assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
		((EditText) consult.findViewById(R.id.et_msg)).setText("有没有现车？");
		submit.performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否提交咨询信息？", shadowOf(dialog).getMessage().toString());
		// Only the positive button sends the form. The wait covers the request and the activity
		// finishing, before the success toast is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> consult.isFinishing());
		assertEquals("咨询已提交，经销商会尽快与您联系", ShadowToast.getTextOfLatestToast());
	}

	/** The strip's dealer page: a city from CityListActivity and a type from its dialog filter the map. */
	@Test
	public void dealerPageMapsMatchingDealers() {
		IndexActivity index = home(0, 0);
		((ListView) index.findViewById(R.id.lv_nav)).performItemClick(null, 1, 0);
		// Runs the page switch posted by the strip tap, before the page's city layout is touched.
		ShadowLooper.idleMainLooper();
		pickCity(index, "北京");

		index.findViewById(R.id.ll_type_layout).performClick();
		// Item 2 of the type dialog is the combined dealer type, as the field text confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("整车+配件经销商", ((TextView) index.findViewById(R.id.tv_type_text)).getText().toString());
		index.findViewById(R.id.btn_map_show).performClick();
		ListView points = points(followLater(index, MapActivity.class));
		// With the city and type set, 2 dealers match. The second is checked by its name.
		assertEquals(2, points.getCount());
		assertTrue(points.getItemAtPosition(1).toString().startsWith("北京顺义博行电动车专卖店"));
	}
}
