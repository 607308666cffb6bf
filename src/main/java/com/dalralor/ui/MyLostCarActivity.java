/*
 * Shows the logged-in user's lost-car reports in a pull-to-refresh, pull-to-load-more list,
 * fetched page by page from UserApi.myLostCar. The list's gestures reach the listener, which after
 * a one-second delay adjusts the shared pageable and calls onLoadData. That method appends the
 * page to dataList, takes the server's pageable as the new paging state, and redraws in a way
 * chosen by loadType. Adapters are built on dataList, so it is cleared and filled in place. A
 * failed load-more steps the page back, so the same page is asked for next time.
 */
package com.dalralor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewLostCarAdapter;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultLostCarListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLostCarActivity extends BaseActivity {

	/**
	 * Kept so the Runnable in onLoadData can build an adapter, because this inside that Runnable
	 * names the Runnable.
	 */
	private Context context;

	private XListView xListView;
	/**
	 * Holds the current page and the total page count; it is replaced by the server's copy after
	 * each successful load.
	 */
	private Pageable pageable = new Pageable();

	private List<ResultLostCarListEntity.LostCar> dataList = new ArrayList<ResultLostCarListEntity.LostCar>();
	private XListViewLostCarAdapter adapter;

	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Re-enabled because load-more may have been switched off at the last page.
					xListView.setPullLoadEnable(true);
					pageable.setPage(1);
					// Refresh starts again at page 1 with the list emptied in place, so the
					// adapter and the clicks keep the same list.
					dataList.clear();
					adapter.notifyDataSetChanged();
					onLoadData(REFRESH);
					// Both indicators stop as soon as the request is sent, before its response
					// arrives.
					onComplete();
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example: on page 3 of 3, 4 > 3, so nothing is loaded. The toast shows only
					// once, because pull-load stays disabled until the next refresh.
					if (pageable.getPage() + 1 > pageable.getTotalPage()) {
						if (xListView.getPullLoadEnable()) {
							showShortToast(R.string.no_more);
							xListView.setPullLoadEnable(false);
						}
					} else {
						// The page is raised before the request is sent; both failure paths lower
						// it again.
						pageable.setPage(pageable.getPage() + 1);
						onLoadData(LOADMORE);
					}
					onComplete();
				}
			}, 1000);
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < dataList.size() + 1) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lost_car);
		context = this;
	}

	@Override
	public void initHeaderView() {
		setTitle("我的失车");
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.lv_listview);
		adapter = new XListViewLostCarAdapter(this, dataList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(mXListViewListener);
		xListView.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void loadData() {
		onLoadData(FIRST);
	}

	@Override
	public void setData() {
		if (dataList == null) {
			dataList = new ArrayList<ResultLostCarListEntity.LostCar>();
		}
		adapter.notifyDataSetChanged();
	}

	private void onLoadData(final int loadType) {
		UserApi.myLostCar(((AppApplication) getApplication()).loginUser, pageable, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultLostCarListEntity result = parseResult(ResultLostCarListEntity.class, content);
				ResultLostCarListEntity.LostCarList resultList = result == null ? null : result.getData();
				if (resultList == null) {
					// Undoes the increment from onLoadMore, e.g. 3 back to 2, so the next pull
					// asks for page 3 again.
					if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
					initEmptyView();
				} else {
					// Rows are appended, so refresh must empty dataList before calling this.
					dataList.addAll(resultList.getList());
					// The server's pageable supplies the total page count that onLoadMore checks.
					pageable = resultList.getPageable();
					// Cases 0, 1 and 2 are compared with loadType as plain numbers; any other
					// value adds the rows without a redraw.
					switch (loadType) {
						case 0 :
							// Message 0 hands the redraw to mHandler.
							mHandler.sendEmptyMessage(0);
							break;
						case 1 :
							mHandler.post(new Runnable() {
								public void run() {
									if (dataList == null) {
										dataList = new ArrayList<ResultLostCarListEntity.LostCar>();
									}
									// A new adapter is bound to the current list after a refresh.
									adapter = new XListViewLostCarAdapter(context, dataList);
									xListView.setAdapter(adapter);
									// The list header shows the time of this refresh.
									xListView.setRefreshTime(DateTimeUtils.getNowDateTimeString());
								}
							});
							break;
						case 2 :
							mHandler.post(new Runnable() {
								public void run() {
									// A load-more only needs the adapter notified, since the rows
									// were appended to the list it already holds.
									setData();
								}
							});
							break;
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
				initEmptyView();
			}
		});
	}

	private void onComplete() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}
