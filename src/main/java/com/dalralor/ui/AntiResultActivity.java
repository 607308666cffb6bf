/*
 * Shows the anti-counterfeit check result by loading the url passed as EXT_URL into a full-screen
 * WebView with JavaScript on.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sw.core.ui.base.SuperActivity;

/**
 * 防伪查询结果：在WebView中打开EXT_URL
 */
public class AntiResultActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("防伪查询");
		WebView webView = new WebView(this);
		// JavaScript is off by default in a WebView, so pages that rely on it would not work
		// without this.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接也在本页打开
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getStringExtra("EXT_URL"));
	}

}
