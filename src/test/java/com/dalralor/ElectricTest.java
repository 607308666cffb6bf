/*
 * Drives the electric-bike screens under Robolectric. Each test opens a list from Home's menu or
 * from the index's tabs, waits for the server's answers with waitUntil, and then checks row
 * counts, row texts and the intents that taps start. Counts on an XListView adapter include a
 * header row at position 0 and a footer row at the end, so 22 means 20 bikes. Robolectric records
 * started activities instead of launching them. For that reason, helpers such as openFromHome and
 * openDetail build each next screen from the intent that the previous activity recorded. textAt,
 * pick and find read rows, popups and view trees.
 */
package com.dalralor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalralor.ui.ElectricDetailActivity;
import com.dalralor.ui.ElectricListActivity;
import com.dalralor.ui.MapActivity;
import com.dalralor.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ElectricTest extends StubServerTestCase {

	/**
	 * Home's 电动车 opens the list (header row 0, bikes from row 1); the price band 3500元以上 (21
	 * bikes) loads its second page through the footer, then says "no more" once and stops loading.
	 */
	@Test
	public void electricListFilterAndLoadMoreToEnd() {
		// a finger on the screen puts a phone in touch mode (no selected row); Robolectric starts without it
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// Menu position 0 is the 电动车 entry. The helper hands back the list activity already built
		// from Home's intent.
		ElectricListActivity list = openFromHome(0);
		final XListView lv = (XListView) list.findViewById(R.id.lv_listview);
		// The adapter can still be null before the first answer is handled, so it is tested before
		// getCount.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 22); // header + 20 + footer
		// Row 1 is the first bike because the header takes row 0.
		assertEquals("2199元", textAt(lv, 1, R.id.tv_price));

		ViewGroup tabs = (ViewGroup) list.findViewById(R.id.expandtab_view);
		// The third tab is the price filter. Popup row 4 is the band that the tab then shows as
		// its title.
		pick(list, tabs.getChildAt(2), 4);
		// The count alone cannot tell the filtered page from the unfiltered one, since both hold
		// 20 bikes, so the first price is checked as well.
		waitUntil(() -> lv.getAdapter().getCount() == 22 && "4499元".equals(textAt(lv, 1, R.id.tv_price)));
		assertEquals("3500元以上", ((TextView) tabs.getChildAt(2)).getText().toString());

		// The band has 21 bikes, so page 2 adds one: 20 + 1 bikes plus header and footer gives 23.
		loadMore(lv);
		waitUntil(() -> lv.getAdapter().getCount() == 23);

		// The last page is already shown, so load-more now toasts no_more, turns pull-to-load off
		// and hides the footer hint.
		loadMore(lv);
		assertEquals(list.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		assertFalse(lv.getPullLoadEnable());
		assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
		// With load-more off, a further attempt must not show a second toast.
		loadMore(lv);
		assertEquals(1, ShadowToast.shownToastCount());

		// pulling the header down far enough reloads page 1 and turns load-more back on
		pull(lv);
		// Runs main-looper work posted within the next second, so the refresh started by the pull
		// is handled before the count is awaited.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Page 1 of the same band is back: 20 bikes plus header and footer.
		waitUntil(() -> lv.getAdapter().getCount() == 22);
		assertTrue(lv.getPullLoadEnable());

		// row 0 is the header and opens nothing; row 1 is the first bike
		lv.performItemClick(null, 0, 0);
		// The header row starts no activity at all.
		assertNull(shadowOf(list).getNextStartedActivity());
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ElectricDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first bike of the 3500元以上 band is expected to carry id 3 in the EXT_ID extra.
		assertEquals("3", detail.getStringExtra(ElectricDetailActivity.EXT_ID));

		// brand 安骑 (MiddleFilterView row 1, after 不限) narrows the band to its two bikes
		pick(list, tabs.getChildAt(1), 1);
		// Four rows are two bikes plus header and footer, which shows that the price band stays
		// applied while the brand narrows it.
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		// Row 2 is the second of the two bikes.
		assertEquals("安骑 A4 闪电", textAt(lv, 2, R.id.tv_name));
	}

	/** The detail shows the bike's fields, pictures, remark and info toggle; its dealers open on the map. */
	@Test
	public void electricDetail() {
		ElectricListActivity list = openFromHome(0);
		final XListView lv = (XListView) list.findViewById(R.id.lv_listview);
		// Only one bike row beyond header and footer is needed, since openDetail taps row 1.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		final ElectricDetailActivity detail = openDetail(list, lv);

		assertEquals("350W 无刷电机", ((TextView) detail.findViewById(R.id.tv_machine)).getText().toString());
		assertEquals("2199元", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
		// The float rating is compared within 0.01.
		assertEquals(4.0f, ((RatingBar) detail.findViewById(R.id.rb_appraisal)).getRating(), 0.01);
		TextView page = (TextView) detail.findViewById(R.id.tv_page);
		// The indicator is 1-based: pager position 0 of 2 reads "1/2".
		assertEquals("1/2", page.getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_images);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to position 1 must update the indicator to "2/2".
		pager.setCurrentItem(1);
		assertEquals("2/2", page.getText().toString());
		WebView web = (WebView) detail.findViewById(R.id.wv_content);
		// The remark reaches the WebView through loadDataWithBaseURL, so the last data passed is
		// searched for it.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("整车质保两年"));

		TextView toggle = (TextView) detail.findViewById(R.id.btn_show_info);
		View info = detail.findViewById(R.id.ll_info);
		// The height is read before the first tap, so the second tap can be checked to restore it
		// exactly.
		int height = info.getHeight();
		toggle.performClick();
		// The collapse finishes over time, hence the wait for a layout height of 5.
		waitUntil(() -> info.getLayoutParams().height == 5);
		// Index 2 of getCompoundDrawables is the right-hand drawable. Its source resource shows
		// which arrow is drawn.
		assertEquals(R.drawable.ic_action_expand, shadowOf(toggle.getCompoundDrawables()[2]).getCreatedFromResId());
		toggle.performClick();
		waitUntil(() -> info.getLayoutParams().height == height);
		assertEquals(R.drawable.ic_action_collapse, shadowOf(toggle.getCompoundDrawables()[2]).getCreatedFromResId());

		// The dealer action fetches dealers before anything starts.
		shadowOf(detail).clickMenuItem(R.id.action_dealer);
		// peek leaves the intent in place, so the following getNextStartedActivity still returns
		// it.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The dealers travel to the map as one JSON string under "data_list_json".
		assertTrue(map.getStringExtra("data_list_json").contains("北京朝阳安骑电动车专卖店"));
	}

	/** Search from the action bar after 查看更多 starts again at page 1; a bike no dealer stocks says so instead of opening the map. */
	@Test
	public void searchAndNoDealerSellsIt() {
		final ElectricListActivity list = openFromHome(0);
		final XListView lv = (XListView) list.findViewById(R.id.lv_listview);
		// The action menu view is inflated separately from the list, so the wait also requires it
		// to be in the decor tree.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 22
				&& find(list.getWindow().getDecorView(), ActionMenuView.class) != null);
		// A second page is loaded first, so the search must start over rather than append.
		loadMore(lv);
		waitUntil(() -> lv.getAdapter().getCount() > 22);
		ActionMenuView bar = find(list.getWindow().getDecorView(), ActionMenuView.class);
		// The search field is the action view of the action_search item. It is reached through the
		// support-library MenuItemCompat.
		SearchView search = (SearchView) MenuItemCompat.getActionView(bar.getMenu().findItem(R.id.action_search));
		// Passing true as the second argument submits the query as well as setting it.
		search.setQuery("L33", true);
		// Three rows are the single match plus header and footer, replacing both pages shown
		// before.
		waitUntil(() -> lv.getAdapter().getCount() == 3);

		final ElectricDetailActivity detail = openDetail(list, lv);
		assertEquals("凌蓝 L33 锋行", detail.getTitle().toString());
		shadowOf(detail).clickMenuItem(R.id.action_dealer);
		// A bike without dealers ends with this toast and no map intent.
		waitUntil(() -> "没有找到正在销售此车的经销商".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** The 推荐 tab lists only recommended bikes (24: a full page, then one more). */
	@Test
	public void sellerTabListsRecommendedBikes() {
		final IndexActivity index = launcherAfterHome();
		final XListView lv = sellerTab(index);
		// The tab's first page is 20 recommended bikes plus header and footer.
		waitUntil(() -> lv.getAdapter().getCount() == 22);
		assertEquals("安骑 A2 悦途", textAt(lv, 2, R.id.tv_name));
		loadMore(lv);
		// There are 24 recommended bikes: 20 + 4 + header + footer = 26.
		waitUntil(() -> lv.getAdapter().getCount() == 26);
		lv.performItemClick(null, 3, 0);
		// The tab lives inside the index, so the detail intent is recorded on the index activity.
		assertEquals("4", shadowOf(index).getNextStartedActivity().getStringExtra(ElectricDetailActivity.EXT_ID));
	}

	/** Opens the 推荐 tab and returns its list once the tab has drawn it. */
	private static XListView sellerTab(final IndexActivity index) {
		index.findViewById(R.id.rb_tab_seller).performClick();
		// The list is looked up only after it exists, since the tab's content is added after the
		// click.
		waitUntil(() -> index.findViewById(R.id.lv_listview) != null);
		return (XListView) index.findViewById(R.id.lv_listview);
	}

	/** The strip's home page shows index2's slides and each company's lead bike; a tap opens it. */
	@Test
	public void stripHomeShowsBikes() {
		final IndexActivity index = launcherAfterHome();
		ListView nav = (ListView) index.findViewById(R.id.lv_nav);
		// Nav row 0 opens the strip's home page, which holds gridView.
		nav.performItemClick(nav.getChildAt(0), 0, 0);
		waitUntil(() -> index.findViewById(R.id.gridView) != null);
		final GridView grid = (GridView) index.findViewById(R.id.gridView);
		// The grid holds eight bikes, one lead bike per company.
		waitUntil(() -> grid.getAdapter().getCount() == 8);
		// Four slides are shown, each with a page dot in ll_page.
		assertEquals(4, ((ViewPager) index.findViewById(R.id.vp_images)).getAdapter().getCount());
		assertEquals(4, ((ViewGroup) index.findViewById(R.id.ll_page)).getChildCount());
		assertEquals("博行 B5 云朵", textAt(grid, 1, R.id.tv_name));
		// The grid has no header, so position 1 is its second bike, with id 5.
		grid.performItemClick(null, 1, 0);
		assertEquals("5", shadowOf(index).getNextStartedActivity().getStringExtra(ElectricDetailActivity.EXT_ID));
	}

	/**
	 * On the 推荐 tab a failed 查看更多 leaves the page where it was, so the next one brings page 2;
	 * a failed refresh empties the list, and the rows loaded next are the ones shown and tapped.
	 */
	@Test
	public void sellerTabAfterFailedLoads() {
		final IndexActivity index = launcherAfterHome();
		final XListView lv = sellerTab(index);
		// Page 1 holds 20 bikes.
		waitUntil(() -> DealerTest.rows(lv) == 20);
		// After the failure the page counter must still be 1, so the successful retry appends page
		// 2: 20 + 4 = 24.
		loadMoreAfterAFailure(lv, "/electricList");
		waitUntil(() -> DealerTest.rows(lv) == 24);

		pullWhileFailing(lv, "/electricList");
		// A refresh that fails leaves no bike rows.
		assertEquals(0, DealerTest.rows(lv));
		loadMore(lv);
		// Four rows arrive, as many as page 2 held above.
		waitUntil(() -> DealerTest.rows(lv) == 4);
		lv.performItemClick(null, 1, 0);
		// The tapped row's name goes out under "ext_name", so the text shown at row 1 must match
		// what opens.
		assertEquals(textAt(lv, 1, R.id.tv_name), shadowOf(index).getNextStartedActivity().getStringExtra("ext_name"));
	}

	/**
	 * Builds a fresh Home, waits until its eight menu cells are laid out and taps position menu.
	 * The started intent is then built as an ElectricListActivity without checking its target.
	 */
	static ElectricListActivity openFromHome(int menu) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final GridView gv = (GridView) index.findViewById(R.id.gv_menu);
		// The cell view itself is passed to performItemClick, so the children must exist first.
		waitUntil(() -> gv.getChildCount() == 8);
		gv.performItemClick(gv.getChildAt(menu), menu, menu);
		Intent intent = shadowOf(index).getNextStartedActivity();
		return Robolectric.buildActivity(ElectricListActivity.class, intent).setup().get();
	}

	static ElectricDetailActivity openDetail(Activity list, ListView lv) {
		// The name is read before the tap so that the detail's title can be compared with it.
		final String name = textAt(lv, 1, R.id.tv_name);
		lv.performItemClick(null, 1, 0);
		final ElectricDetailActivity detail = Robolectric.buildActivity(ElectricDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The machine field fills only when the detail answer arrives.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_machine)).getText().length() > 0);
		assertEquals(name, detail.getTitle().toString());
		return detail;
	}

	/**
	 * Asks the adapter for a new view with no convertView. This works for rows that are off screen
	 * or not laid out. position counts any header row.
	 */
	static String textAt(android.widget.AdapterView<?> lv, int position, int id) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens a filter tab and picks a row of the list it shows in its popup. */
	static void pick(Activity activity, View tab, int row) {
		tab.performClick();
		// The popup opened by the tab is the window added last, so the last view that the window
		// manager holds is searched.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		ListView popup = find(views.get(views.size() - 1), ListView.class);
		popup.performItemClick(null, row, row);
	}

	/**
	 * Depth-first search in child-index order. It returns the first view, the root included, that
	 * is an instance of type, or null when none is.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
