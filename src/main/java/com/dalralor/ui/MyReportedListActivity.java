package com.dalralor.ui;

import android.os.Bundle;

import com.dalralor.R;
import com.dalralor.ui.base.BaseActivity;

/**
 * Screen with no content of its own. Its header, view and data steps do nothing.
 */
public class MyReportedListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reported);

		initView();
	}

	@Override
	public void initHeaderView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void loadData() {
		// Only sends message 0 to mHandler, and no request is made.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void setData() {

	}
}
