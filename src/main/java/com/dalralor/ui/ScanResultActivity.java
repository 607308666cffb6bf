/*
 * Displays the scanned text from the ext_data extra in a padded TextView titled 扫描结果.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.sw.core.ui.base.SuperActivity;

/**
 * 显示扫描到的文本（ext_data）
 */
public class ScanResultActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描结果");
		TextView textView = new TextView(this);
		// Padding is in pixels, not dp, so it looks smaller on dense screens.
		textView.setPadding(20, 20, 20, 20);
		textView.setText(getStringExtra("ext_data"));
		setContentView(textView);
	}

}
