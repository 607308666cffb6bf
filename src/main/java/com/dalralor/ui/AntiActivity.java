/*
 * Launches ScanActivity in anti-counterfeit mode and then closes itself without ever setting
 * content, so it acts only as a launch point.
 */
package com.dalralor.ui;

import android.os.Bundle;

import com.sw.core.ui.base.SuperActivity;

/**
 * 防伪查询：以防伪方式打开扫描，然后关闭
 */
public class AntiActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		bundle.putInt(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_ANTI);
		openActivity(ScanActivity.class, bundle);
		closeActivity();
	}

}
