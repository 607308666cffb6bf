/*
 * Shows a brand page titled from the EXT_NAME extra, with a TabHost of three tabs whose contents
 * are the tab1, tab2 and tab3 views already in the layout, and opens on the first tab.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.widget.TabHost;

import com.dalralor.R;
import com.sw.core.ui.base.SuperActivity;

public class BrandDetailActivity extends SuperActivity {

	public static final String EXT_ID = "EXT_ID";
	public static final String EXT_NAME = "EXT_NAME";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		setTitle(getIntent().getStringExtra(EXT_NAME));
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // setup must come before addTab because this TabHost is found by id rather than supplied
        // by a TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("电动车").setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("维修点").setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("经销商").setContent(R.id.tab3));
        tabHost.setCurrentTab(0);
	}

}
