/*
 * Tests a company account's settings rows after logging in on the My tab, using DealerWorkTest's
 * fromMyTab and start. The stock test picks a model in the action bar's drop-down and checks the
 * URL the web view loads. The product test checks a tap on a model and a refresh that fails.
 */
package com.dalralor;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalralor.ui.CompanyProductListActivity;
import com.dalralor.ui.ElectricDetailActivity;
import com.dalralor.ui.ViewStoreActivity;
import com.dalralor.widget.XListView;

import org.junit.Test;

import static com.dalralor.DealerWorkTest.fromMyTab;
import static com.dalralor.DealerWorkTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A company's work, reached from the My tab after logging in as the seed company. */
public class CompanyWorkTest extends StubServerTestCase {

	/** 查看库存: the models fill the drop-down; picking one loads the shop's stock page of it. */
	@Test
	public void stockPageForModel() {
		ViewStoreActivity store = start(ViewStoreActivity.class,
				fromMyTab(R.id.rb_account_company, "company", R.id.settings_view_stock_layout));
		ActionBar bar = store.getSupportActionBar();
		// The drop-down is filled after the model request answers, and 4 items are expected.
		// Selecting index 1 starts the load of that model's stock page.
		waitUntil(() -> bar.getNavigationItemCount() == 4);
		bar.setSelectedNavigationItem(1);
		// The WebView has no id here. It is the content frame's first child.
		WebView webView = (WebView) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
		// String.valueOf turns the null URL into "null" before the first load, so the wait does
		// not throw while the page is still loading.
		waitUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("A2"));
		assertEquals("http://api.shop.example:8080/viewStore?model=%E5%AE%89%E9%AA%91%20A2%20%E6%82%A6%E9%80%94&compId=1&subAccount=0",
				shadowOf(webView).getLastLoadedUrl());
	}

	/** 产品型号 lists the company's models; a tap opens the model. */
	@Test
	public void productModels() {
		CompanyProductListActivity products = start(CompanyProductListActivity.class,
				fromMyTab(R.id.rb_account_company, "company", R.id.settings_productmodel_layout));
		ListView lv = (ListView) products.findViewById(R.id.lv_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 6);
		// the brand's recommended models first
		assertEquals("安骑 A1 锋行", DealerWorkTest.text(DealerWorkTest.row(products, 1), R.id.tv_name));
		// The shadow's performItemClick takes only a position. Position 1 is the first model,
		// below the header at 0.
		shadowOf(lv).performItemClick(1);
		Intent intent = shadowOf(products).getNextStartedActivity();
		assertEquals(ElectricDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("ext_id"));

		// a refresh that fails leaves no rows behind that a tap would miss
		pullWhileFailing((XListView) lv, "/companyProduct");
		// rows subtracts the header and footer, so 0 means the adapter holds no model rows after
		// the failed refresh.
		assertEquals(0, DealerTest.rows(lv));
	}
}
