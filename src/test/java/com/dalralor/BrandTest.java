/*
 * Drives the brand screens through Robolectric. The first test sets model, price and brand on the
 * index activity's electric strip page, and hands the brand list's result back by hand. The second
 * test opens the brand library from the home grid, checks the letter bar and its overlay, and
 * follows a brand into its detail tabs. The package-visible helpers brandList, tabList and opened
 * build or follow a screen and wait on exact list counts. Those counts come from the stub server's
 * data, so any change to that data means changing the numbers here.
 */
package com.dalralor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.ui.BrandDetailActivity;
import com.dalralor.ui.BrandListActivity;
import com.dalralor.ui.DealerDetailActivity;
import com.dalralor.ui.ElectricDetailActivity;
import com.dalralor.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static com.dalralor.ElectricTest.textAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrandTest extends StubServerTestCase {

	/** The strip's electric page: model and price dialogs, and a brand picked in the brand list for a result. */
	@Test
	public void electricPagePicksBrandForResult() {
		final IndexActivity index = launcherAfterHome();
		ListView nav = (ListView) index.findViewById(R.id.lv_nav);
		// Position 4 of the navigation strip is the electric page. The page's layout is not there
		// until the switch has run, so the wait below must come before any findViewById on it.
		nav.performItemClick(nav.getChildAt(4), 4, 4);
		waitUntil(() -> index.findViewById(R.id.ll_model_layout) != null);

		index.findViewById(R.id.ll_model_layout).performClick();
		// clickOnItem counts the dialog's items from 0, so 2 is the third model entry and 3 below
		// is the fourth price entry. The assertion ties each one to the text shown in its field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("电动摩托车", ((TextView) index.findViewById(R.id.tv_model_text)).getText().toString());
		index.findViewById(R.id.ll_price_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("3500元以上", ((TextView) index.findViewById(R.id.tv_price_text)).getText().toString());

		index.findViewById(R.id.ll_brand_layout).performClick();
		// The intent is taken from the shadow and kept, because the same intent must be passed
		// back to receiveResult once the list has answered.
		ShadowActivity.IntentForResult started = shadowOf(index).getNextStartedActivityForResult();
		ActivityController<BrandListActivity> controller = Robolectric.buildActivity(BrandListActivity.class, started.intent);
		// Without this, getCallingActivity on the list returns nothing, since Robolectric does not
		// link the two activities as a device would for a start-for-result.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(index, IndexActivity.class));
		BrandListActivity brands = brandList(controller);
		ListView lv = (ListView) brands.findViewById(R.id.lv_list);
		// A null view with position 1 is enough for the click handler. It must finish the list
		// with RESULT_OK and put the brand id into the extras, which is "2" for this row.
		lv.performItemClick(null, 1, 1);
		assertTrue(brands.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		Intent result = shadowOf(brands).getResultIntent();
		assertEquals("2", result.getStringExtra("ext_brand_id"));
		// Robolectric does not deliver the result itself. receiveResult feeds the list's result
		// into the index activity so that its brand field can be checked.
		shadowOf(index).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("博行", ((TextView) index.findViewById(R.id.tv_brand_text)).getText().toString());
	}

	/** Home's 品牌库: brands under their letters, the A–Z bar with its overlay; a tap opens the brand's three lists. */
	@Test
	public void brandLibraryAndDetailTabs() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final android.widget.GridView gv = (android.widget.GridView) index.findViewById(R.id.gv_menu);
		// The grid is filled only after the home request answers. Waiting for all 8 cells keeps
		// getChildAt(5) from returning null.
		waitUntil(() -> gv.getChildCount() == 8);
		gv.performItemClick(gv.getChildAt(5), 5, 5);
		BrandListActivity brands = brandList(Robolectric.buildActivity(BrandListActivity.class,
				shadowOf(index).getNextStartedActivity()));
		ListView lv = (ListView) brands.findViewById(R.id.lv_list);
		assertEquals("A", textAt(lv, 0, R.id.alpha));
		assertEquals("安骑", textAt(lv, 0, R.id.name));
		// Each row carries its own alpha view, so a section's letter is read from the row that
		// starts it; in the stub data, row 8 starts the L section.
		assertEquals("L", textAt(lv, 8, R.id.alpha));

		View bar = brands.findViewById(R.id.lv_letter);
		// The bar is treated as 27 equal slots. 11.5/27 of its height is the middle of slot 11,
		// counting from 0, which is L if slot 0 is A. For a 540-pixel bar this gives y = 230.
		float y = bar.getHeight() * 11.5f / 27; // L
		// Only ACTION_DOWN is sent, with no UP, so hiding the overlay is left to the delayed task
		// that is run below.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
		TextView overlay = null;
		// The overlay is added to the window manager, not to the activity's layout, so it is
		// searched among the shadow window manager's views. The last TextView found wins. If none
		// was added, overlay stays null and the next line throws.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(brands.getWindowManager())).getViews()) {
			if (v instanceof TextView) {
				overlay = (TextView) v;
			}
		}
		assertEquals("L", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Advancing the main looper by 1.5 seconds runs the task that was posted to hide the
		// overlay after the touch.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, overlay.getVisibility());

		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(brands).getNextStartedActivity();
		// Row 0 is the first brand, and its id travels to the detail screen as the string "1".
		assertEquals("1", intent.getStringExtra(BrandDetailActivity.EXT_ID));
		final BrandDetailActivity detail = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
		assertEquals("安骑", detail.getTitle().toString());

		// Each tab's list lives in a fragment found by its tag. The expected counts are 6, 6 and
		// 10, and the waits time out if the stub data changes them.
		ListView bikes = tabList(detail, "tab_electric", 6);
		assertEquals("安骑 A1 锋行", textAt(bikes, 1, R.id.tv_name));
		// Position 1 is the first model row, as the textAt check above shows. Its id reaches
		// ElectricDetailActivity as "1".
		bikes.performItemClick(null, 1, 0);
		assertEquals("1", opened(detail, ElectricDetailActivity.class).getStringExtra(ElectricDetailActivity.EXT_ID));

		ListView fixes = tabList(detail, "tab_fix", 6);
		fixes.performItemClick(null, 1, 0);
		// The repair shop's map receives its points as one JSON string extra, so only the shop's
		// name is looked for inside it.
		assertTrue(opened(detail, MapActivity.class).getStringExtra("data_list_json").contains("北京海淀区电动车维修站"));

		ListView dealers = tabList(detail, "tab_dealer", 10);
		assertEquals("北京朝阳安骑电动车专卖店", textAt(dealers, 1, R.id.tv_name));
		dealers.performItemClick(null, 1, 0);
		assertEquals("1", opened(detail, DealerDetailActivity.class).getStringExtra(DealerDetailActivity.EXT_ID));
	}

	/** Starts the brand list and waits for the ten electric brands (the fitting makers' brands are not listed). */
	static BrandListActivity brandList(ActivityController<BrandListActivity> controller) {
		// setup takes the activity through create and resume to a visible window, so the list view
		// exists before the wait.
		BrandListActivity activity = controller.setup().get();
		final ListView lv = (ListView) activity.findViewById(R.id.lv_list);
		// The adapter is set only after the brand request answers, so null is checked first. The
		// wait ends at exactly 10 rows and never passes on a partial load.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		return activity;
	}

	static ListView tabList(BrandDetailActivity detail, String tag, final int count) {
		// The fragment must already be added and its view created. Otherwise findFragmentByTag or
		// getView returns null and this chain throws.
		final ListView lv = (ListView) detail.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.lv_listview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	/**
	 * Pops the next started intent, so two calls in a row see two different starts. The class
	 * check catches a tap that opened the wrong screen before its extras are read.
	 */
	static Intent opened(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
