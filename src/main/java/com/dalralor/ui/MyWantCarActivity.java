/*
 * Shows the logged-in user's purchase requests in a pull-to-refresh list and fetches them one page
 * at a time from UserApi.myWantCar. The list, its adapter and the Pageable cursor are shared
 * state. Pulling down resets the page to 1 and clears the list, and pulling up advances the page.
 * Every successful reply appends its items and then replaces the cursor with the one the server
 * sent back. Each load type finishes on the UI thread through mHandler, by message 0, a rebuilt
 * adapter or setData.
 */
package com.dalralor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewWantCarAdapter;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultWantCarListEntity;
import com.dalralor.entity.ResultWantCarListEntity.WantCar;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.dalralor.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyWantCarActivity extends BaseActivity {
	private Context context;
	/**
	 * Page cursor sent with each request; after a successful reply it is the server's object, so
	 * getTotalPage reflects the last response.
	 */
	private Pageable pageable = new Pageable();
	private XListView xListView;
	private XListViewWantCarAdapter adapter;
	/**
	 * Backing list owned here and shared by reference with the adapter, so clearing or appending
	 * here changes what the list shows once the adapter is notified.
	 */
	private List<WantCar> dataList = new ArrayList<WantCar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_want_car);
		context = this;
	}

	@Override
	public void initHeaderView() {
		setTitle("我的求购");
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.lv_listview);

		adapter = new XListViewWantCarAdapter(this, dataList);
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
			dataList = new ArrayList<WantCar>();
		}
		adapter.notifyDataSetChanged();
	}

	private IXListViewListener mXListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			// The work runs one second later on mHandler; onComplete is called right after the
			// request starts, so the refresh indicator stops without waiting for the reply.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.setPullLoadEnable(true);
					// Reset before the request so that page 1 is fetched and the cleared list is
					// refilled only with fresh items.
					pageable.setPage(1);
					dataList.clear();
					adapter.notifyDataSetChanged();
					onLoadData(REFRESH);
					onComplete();
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example: page 3 of totalPage 3 gives 4 > 3, so no request is made; the toast
					// shows only once because loading stays disabled until the next refresh turns
					// it back on.
					if (pageable.getPage() + 1 > pageable.getTotalPage()) {
						if (xListView.getPullLoadEnable()) {
							showShortToast(R.string.no_more);
							xListView.setPullLoadEnable(false);
						}
					} else {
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
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (position < dataList.size() + 1) {

			}
		}
	};

	private void onLoadData(final int loadType) {
		UserApi.myWantCar(((AppApplication) this.getApplication()).loginUser, pageable,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						ResultWantCarListEntity result = parseResult(ResultWantCarListEntity.class, arg0);
						ResultWantCarListEntity.WantCarList resultList = result == null ? null : result.getData();
						if (resultList == null) {
							// A load-more that returns nothing rolls back the page increment from
							// onLoadMore, so the next pull asks for the same page again.
							if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
							initEmptyView();
						} else {
							dataList.addAll(resultList.getList());
							// Replaced only after a non-null list, so an empty or failed reply
							// keeps the previous totals.
							pageable = resultList.getPageable();
							switch (loadType) {
							case FIRST:
								mHandler.sendEmptyMessage(0);
								break;
							case REFRESH:
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (dataList == null) {
											dataList = new ArrayList<WantCar>();
										}
										// REFRESH binds a new adapter over the same list instead
										// of notifying the old one, and stamps the header with the
										// current time.
										adapter = new XListViewWantCarAdapter(context, dataList);
										xListView.setAdapter(adapter);
										xListView.setRefreshTime(DateTimeUtils.getNowDateTimeString());
									}
								});
								break;
							case LOADMORE:
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										setData();
									}
								});
								break;
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0) {
						// Same rollback as an empty reply, so a network failure during load-more
						// does not skip a page.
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
