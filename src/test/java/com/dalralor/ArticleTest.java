/*
 * Robolectric tests of the article list: paging to the end, pull refresh, opening an article, and
 * retrying after a failed first load. They reuse FittingTest's fromHome, rows and text helpers and
 * DealerWorkTest.find.
 */
package com.dalralor;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralor.ui.ArticleDetailActivity;
import com.dalralor.ui.ArticleListActivity;
import com.dalralor.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static com.dalralor.FittingTest.fromHome;
import static com.dalralor.FittingTest.rows;
import static com.dalralor.FittingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends StubServerTestCase {

	/** 28 articles, newest first: 20, then 8 more, then 没有更多了; a pull refresh starts over at page 1. */
	@Test
	public void articlesPagedToEnd() {
		ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, fromHome(7, ArticleListActivity.class)).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.lv_listview);
		waitUntil(() -> rows(list) == 20);
		assertEquals("电池保养小知识", text(list, 1, R.id.tv_title));
		assertEquals("关于电池保养，这些要点车主一定要知道。", text(list, 1, R.id.tv_summary));
		assertEquals("本站编辑", text(list, 1, R.id.tv_source));
		// The expected date is built with the same default-zone format the device uses.
		assertEquals(date(1709251200000L), text(list, 1, R.id.tv_date));

		loadMore(list);
		waitUntil(() -> rows(list) == 28);
		// The second load finds nothing more: it shows a toast, turns off loading more, and leaves
		// the rows at 28.
		loadMore(list);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		assertFalse(list.getPullLoadEnable());
		assertEquals(28, rows(list));

		// While refreshing, the header shows the loading text.
		pull(list);
		assertEquals("正在加载...", ((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
		// Advances the main looper's clock by a second so delayed work posted by the refresh can
		// run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitUntil(() -> rows(list) == 20);
		// Starting over at page 1 turns loading more back on.
		assertTrue(list.getPullLoadEnable());
	}

	/** Tapping a row opens the article with its title, source, date and HTML content. */
	@Test
	public void articleShown() {
		ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, fromHome(7, ArticleListActivity.class)).setup().get();
		final XListView lv = (XListView) list.findViewById(R.id.lv_listview);
		waitUntil(() -> rows(lv) == 20);
		// The header is row 0, so position 2 is the second article.
		lv.performItemClick(null, 2, lv.getItemIdAtPosition(2));

		ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.tv_title);
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("冬季骑行小知识", title.getText().toString());
		assertEquals("骑行安全协会", ((TextView) activity.findViewById(R.id.tv_source)).getText().toString());
		assertEquals(date(1709078400000L), ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
		String html = shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<h3>冬季骑行小知识</h3><p>关于冬季骑行"));
	}

	/** The seed's times are Beijing midnights; the phone shows them in its own zone. */
	private static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** A first load that fails shows 暂无数据; a tap loads again under one loading image, not a second. */
	@Test
	public void retryAfterFailedLoad() {
		// down with the list path makes the first load fail, and down(null) is called before the
		// retry.
		down("/articleList");
		ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, fromHome(7, ArticleListActivity.class)).setup().get();
		waitUntil(() -> DealerWorkTest.find(activity.getWindow().getDecorView(), TextView.class, "暂无数据") != null);
		down(null);
		((View) DealerWorkTest.find(activity.getWindow().getDecorView(), TextView.class, "暂无数据").getParent()).performClick();
		waitUntil(() -> rows((XListView) activity.findViewById(R.id.lv_listview)) == 20);
		int loading = 0;
		// Counts the ImageView roots among the window manager's views, so a second loading image
		// would make the count 2.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			loading += v instanceof ImageView ? 1 : 0;
		}
		assertEquals(1, loading);
	}
}
