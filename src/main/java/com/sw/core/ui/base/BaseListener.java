/*
 * The four setup steps a screen implements: header, views, loading data, and binding that data.
 */
package com.sw.core.ui.base;

/**
 * 页面初始化的四个步骤
 */
public interface BaseListener {

	void initHeaderView();

	void initView();

	void loadData();

	void setData();
}
