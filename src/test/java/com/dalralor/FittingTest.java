/*
 * Checks the parts list opened from Home's 配件 entry: paging to the end, then narrowing by the 类型
 * and 品牌 tabs of the ExpandTabView. fromHome taps a Home menu entry and asserts which screen it
 * starts. choose opens a tab's popup, checks and picks a row, and returns the popup's row 0. rows
 * and text read the list through its adapter, so they see rows that are not on screen.
 */
package com.dalralor;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.ui.FittingListActivity;
import com.dalralor.widget.ExpandTabView;
import com.dalralor.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FittingTest extends StubServerTestCase {

	/** Home's 配件 pages through all 27 parts; the type and brand tabs (brands of parts makers only) narrow it. */
	@Test
	public void partsFilteredByTypeAndBrand() {
		// Home menu position 4 is 配件.
		Activity activity = Robolectric.buildActivity(FittingListActivity.class, fromHome(4, FittingListActivity.class)).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.lv_listview);
		final ExpandTabView tabs = (ExpandTabView) activity.findViewById(R.id.expandtab_view);
		// Both the first page and the two tabs must be present before the titles are read.
		waitUntil(() -> rows(list) == 20 && tabs.getChildCount() == 2);
		assertEquals("类型", tabs.getTitle(0));
		assertEquals("品牌", tabs.getTitle(1));
		loadMore(list);
		// There are 27 parts: the first 20 plus 7 on page 2.
		waitUntil(() -> rows(list) == 27);
		loadMore(list);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		// In the type popup, row 0 is 不限 and row 2 is 电池, which leaves 3 parts.
		assertEquals("不限", choose(tabs, 0, 2, "电池"));
		waitUntil(() -> rows(list) == 3);
		assertEquals("电池", tabs.getTitle(0));

		// 不限 and the three makers of parts, by letter; no bike brands
		assertEquals("不限", choose(tabs, 1, 3, "曜能"));
		// The brand is applied on top of the type, leaving one part.
		waitUntil(() -> rows(list) == 1);
		assertEquals("曜能电池 B-105", text(list, 1, R.id.tv_name));
		assertEquals("曜能", text(list, 1, R.id.tv_brand));

		// 不限 again for the type: every part of 曜能
		choose(tabs, 0, 0, "不限");
		// Setting the type back to 不限 keeps the brand, so all 9 of its parts come back.
		waitUntil(() -> rows(list) == 9);
		assertEquals("曜能电机 B-102", text(list, 1, R.id.tv_name));
	}

	/** Taps Home's menu entry, checks that it starts the given screen and returns the intent. */
	static Intent fromHome(int position, Class<?> screen) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final GridView menu = (GridView) index.findViewById(R.id.gv_menu);
		// Waiting for the adapter means getItemIdAtPosition has something to answer from.
		waitUntil(() -> menu.getAdapter() != null);
		menu.performItemClick(null, position, menu.getItemIdAtPosition(position));
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens a tab, checks the choices it offers and picks one; returns the first choice. */
	private static String choose(ExpandTabView tabs, int tab, int position, String expected) {
		tabs.getChildAt(tab).performClick();
		// The tab's choices are taken from the application's latest popup window, whose content is
		// a ListView.
		ListView filter = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(expected, filter.getAdapter().getItem(position));
		filter.performItemClick(null, position, position);
		// Read after the pick, row 0 shows what the popup still offers first.
		return (String) filter.getAdapter().getItem(0);
	}

	static int rows(ListView list) {
		// Subtracts the header and footer rows. It gives -1 while no adapter is set, so waits for
		// a count of 0 or more keep waiting.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
	}

	/** The text a row of the list shows in the given view. */
	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
