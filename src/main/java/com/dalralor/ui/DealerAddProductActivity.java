/*
 * Shows three tabs (整车, 配件, 二手车) over content views declared in activity_dealer_add_product, with
 * the first one selected.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.widget.TabHost;

import com.dalralor.R;
import com.sw.core.ui.base.SuperActivity;

/**
 * 供应别车型: 三个标签页, 分别放 MyDealerTabA/B/CFragment (见 activity_dealer_add_product)
 */
public class DealerAddProductActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_add_product);
		setTitle("供应别车型");
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// 布局中的TabHost要先setup()再addTab
		tabHost.setup();
		// Each tab's content id must be a view inside the TabHost's tab content in the layout, or
		// addTab throws.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("整车").setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("配件").setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("二手车").setContent(R.id.tab3));
		// Index 0 is the 整车 tab.
		tabHost.setCurrentTab(0);
	}
}
