/*
 * Adds a load-and-render cycle to SuperFragment: onCreate calls loadData, and any message sent to
 * mHandler rebuilds the header, the view and the data while isShow returns true. Subclasses can
 * override isShow to skip this.
 */
package com.sw.core.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 基础类Fragment
 * 
 */
public abstract class BaseFragment extends SuperFragment implements BaseFragmentListener {

	/** 第一页 */
	protected static final int FIRST = 0;
	/** 刷新 */
	protected static final int REFRESH = 1;
	/** 下一页 */
	protected static final int LOADMORE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	/**
	 * 加载中的试图
	 */
	protected void initLoadingView() {
		if(getActivity() == null){
			return;
		}
		initHeaderView();
	}

	/**
	 * 为空时的视图
	 */
	protected void initEmptyView() {
		if(getActivity() == null){
			return;
		}
		initHeaderView();
	}

	/**
	 * 切换时进行加载数据
	 */
	protected boolean isShow() {
		return true;
	}

	/**
	 * 切换时，重加载Handler
	 */
	protected Handler mHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs the fragment.
		public void handleMessage(Message msg) {
			if (isShow()) {
				initHeaderView();
				initView();
				setData();
				if(getActivity() == null){
					return;
				}
			}
		}
	};

}
