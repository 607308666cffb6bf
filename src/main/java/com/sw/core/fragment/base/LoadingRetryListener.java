/*
 * Retry click handler: it shows the fragment's loading view first, then calls loadData again.
 */
package com.sw.core.fragment.base;

import android.view.View;

/**
 * 加载失败时的重试监听
 */
 class LoadingRetryListener implements View.OnClickListener {

	final BaseFragment fragment;

	/**
	 * 构造监听器
	 * 
	 * @param fragment
	 */
	LoadingRetryListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		this.fragment.initLoadingView();
		this.fragment.loadData();
	}

}
