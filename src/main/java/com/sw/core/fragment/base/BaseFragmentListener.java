/*
 * The four setup steps a fragment implements: header, views, loading data, and binding that data.
 */
package com.sw.core.fragment.base;

/**
 * Fragment初始化的四个步骤
 */
public interface BaseFragmentListener {

	void initHeaderView();

	void initView();

	void loadData();

	void setData();
}
