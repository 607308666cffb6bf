/*
 * Drives the repair-point and fast-charging screens through Robolectric against the stub server,
 * reaching them from Home's menu grid or from the launcher's side strip. Each test starts the
 * launcher, clicks into a list, polls with waitUntil until the server's rows arrive, and then
 * checks paging, filters and the map screen the list opens. Rows are read with helpers from
 * DealerTest, and item positions start at 1, past the list's header row. The last test keeps one
 * MapActivity alive and hands it a second intent, to show that a new map request replaces the
 * points it shows.
 */
package com.dalralor;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dalralor.ui.FastChargingPointListActivity;
import com.dalralor.ui.FixListActivity;
import com.dalralor.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.dalralor.DealerTest.filter;
import static com.dalralor.DealerTest.follow;
import static com.dalralor.DealerTest.followLater;
import static com.dalralor.DealerTest.home;
import static com.dalralor.DealerTest.pickCity;
import static com.dalralor.DealerTest.points;
import static com.dalralor.DealerTest.rows;
import static com.dalralor.DealerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repair points, fast-charging points and the map they open. */
public class PointsTest extends StubServerTestCase {

	/** 维修 on Home: all 15 points on one page, then region and brand filters; a tap and the map button show them. */
	@Test
	public void fixListFiltersAndMaps() {
		IndexActivity index = home(0, 0);
		((GridView) index.findViewById(R.id.gv_menu)).performItemClick(null, 2, 0);
		FixListActivity activity = follow(index, FixListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_listview);
		// The server's rows arrive on loopj threads, so the test polls rather than checking at
		// once.
		waitUntil(() -> rows(list) == 15);
		// All 15 points came in the first page, so asking for more only gives the no-more toast
		// and adds no row.
		loadMore(list);
		assertEquals(activity.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());

		// The first filter narrows by region: 15 points become the 5 in that city.
		filter(activity, 0, "杭州");
		waitUntil(() -> rows(list) == 5);
		// The brand filter applies on top of the region filter, so 5 rows become 1.
		filter(activity, 1, "安骑");
		waitUntil(() -> rows(list) == 1);
		// Position 1 is the first data row, because position 0 is the header.
		assertEquals("杭州滨江区电动车维修站", text(list, 1, R.id.tv_name));

		list.performItemClick(null, 1, 0);
		// The map's first item joins the point's name, address, phone and kind, one per line,
		// which is why the expected text holds embedded newlines.
		assertTrue(points(follow(activity, MapActivity.class)).getItemAtPosition(0).toString()
				.startsWith("杭州滨江区电动车维修站\n地址：杭州市滨江区光明路66号\n电话：0571-81851852\n维修点"));
		// The map action sends the list as it is now filtered, so the map gets one point rather
		// than all 15.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
		assertEquals(1, points(followLater(activity, MapActivity.class)).getCount());
	}

	/** 最近充电站 on Home lists every point; the strip's page lists the picked city's, and a tap maps one. */
	@Test
	public void fastChargingPointsOfACity() {
		IndexActivity index = home(0, 0);
		((GridView) index.findViewById(R.id.gv_menu)).performItemClick(null, 3, 0);
		// With no city picked, the list opened from Home's grid holds all 15 points.
		final ListView all = (ListView) follow(index, FastChargingPointListActivity.class).findViewById(R.id.lv_listview);
		waitUntil(() -> rows(all) == 15);

		((ListView) index.findViewById(R.id.lv_nav)).performItemClick(null, 2, 0);
		// The strip's click switches the page through the main looper, so the looper runs before
		// the city picker is used.
		ShadowLooper.idleMainLooper();
		pickCity(index, "上海");
		// The list button on the strip's page opens the list for the city picked there, not for
		// every point.
		index.findViewById(R.id.btn_list_show).performClick();
		FastChargingPointListActivity activity = follow(index, FastChargingPointListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_listview);
		waitUntil(() -> rows(list) == 5);
		// Positions 1 to 5 cover every data row, skipping the header at 0.
		for (int i = 1; i <= 5; i++) {
			assertTrue(text(list, i, R.id.tv_name).startsWith("上海"));
		}
		list.performItemClick(null, 1, 0);
		assertTrue(points(follow(activity, MapActivity.class)).getItemAtPosition(0).toString()
				.startsWith("上海浦东新区快充站\n地址：上海市浦东新区建设路13号\n电话：021-50740734\n充电站"));
	}

	/** The strip's fix page maps the points nearest the user; a second map request replaces the shown points. */
	@Test
	public void fixPageMapReplacesShownPoints() {
		IndexActivity index = home(39.9087, 116.3975);
		((ListView) index.findViewById(R.id.lv_nav)).performItemClick(null, 3, 0);
		ShadowLooper.idleMainLooper();
		index.findViewById(R.id.btn_map_show).performClick();
		// The map is opened only after the server's answer, so the test waits for the started
		// intent instead of reading it at once.
		waitUntil(() -> shadowOf(index).peekNextStartedActivity() != null);
		// A controller is kept rather than only the activity, so that the same instance can be
		// given a new intent later.
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, shadowOf(index).getNextStartedActivity()).setup();
		// This view is held across the second request; its count changing from 15 to 5 shows the
		// points were replaced in place.
		ListView points = points(map.get());
		assertEquals(15, points.getCount());
		assertTrue(points.getItemAtPosition(0).toString().startsWith("北京大兴区电动车维修站"));
		// Each item ends with the kind line and then the coordinates, separated by two spaces.
		assertTrue(points.getItemAtPosition(0).toString().endsWith("维修点\n纬度：39.879782  经度：116.380233"));

		pickCity(index, "杭州");
		index.findViewById(R.id.btn_map_show).performClick();
		waitUntil(() -> shadowOf(index).peekNextStartedActivity() != null);
		Intent again = shadowOf(index).getNextStartedActivity();
		// With FLAG_ACTIVITY_SINGLE_TOP, a map already on top receives the intent through
		// onNewIntent instead of a second map being started; map.newIntent plays that delivery.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		map.newIntent(again);
		// The count checked is on the view held from the first map, so no second MapActivity was
		// needed.
		assertEquals(5, points.getCount());
		assertTrue(points.getItemAtPosition(0).toString().startsWith("杭州"));
	}
}
