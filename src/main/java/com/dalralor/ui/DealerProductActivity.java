/*
 * Shows a paged list of products for the logged-in user, fetched from
 * DealerApi.dealerElectricList, and opens ElectricDetailActivity with the product's name and id
 * when a row is tapped. Pull-to-refresh clears the list and reloads page 1, and load-more raises
 * the page unless the last page is reached. Both go through onLoadData, which appends reply rows
 * to the dataList shared with the adapter and replaces pageable with the server's paging state.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewElectricAdapter;
import com.dalralor.api.DealerApi;
import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.entity.ResultElectricListEntity.Electric;
import com.dalralor.entity.ResultElectricListEntity.ElectricList;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DealerProductActivity extends BaseActivity {

	private XListView xListView;

	private XListViewElectricAdapter adapter;

	/**
	 * The adapter built in initView wraps this list, so rows added here show after the adapter is
	 * notified.
	 */
	private List<Electric> dataList = new ArrayList<Electric>();

	/**
	 * Replaced by the server's Pageable after each successful reply; load-more compares its page
	 * with its total page count.
	 */
	private Pageable pageable = new Pageable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_electric_list);
	}

	@Override
	public void initHeaderView() {
		this.setTitle("我的供应");
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.lv_listview);
		adapter = new XListViewElectricAdapter(this, dataList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		// 设置XListView的下拉和上拉监听
		xListView.setXListViewListener(mXListViewListener);
		// 使ListView监听
		xListView.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void loadData() {
		this.onLoadData(FIRST);
	}

	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// The reload runs 1000 ms after the pull, with page 1 set and the old rows cleared
			// before the request goes out.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					xListView.setPullLoadEnable(true);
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
				public void run() {
					// For example, on page 2 of 2 the check 3 > 2 holds, so no request is sent and
					// pull-load is turned off after one toast.
					if ((pageable.getPage() + 1) > pageable.getTotalPage()) {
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Positions are shifted by one. With 4 products, positions 1 to 4 open indices 0 to 3,
			// and position 0 is ignored.
			if (position < (dataList.size() + 1) && position > 0) {
				Electric electric = dataList.get(position - 1);

				Bundle bundle = new Bundle();
				bundle.putString("ext_name", electric.getProductionName());
				bundle.putString("ext_id", electric.getId());
				openActivity(
						ElectricDetailActivity.class,
						bundle);
			}
		}
	};

	// loadType: 0 = initial load, 1 = refresh, 2 = load more
	private void onLoadData(final int loadType) {
		// 调用远程服务
		DealerApi.dealerElectricList(((AppApplication) this.getApplication()).loginUser.getId(), pageable, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				ResultElectricListEntity result = parseResult(
						ResultElectricListEntity.class, content);
				ElectricList resultList = result == null ? null : result.getData();

				if (resultList == null) {
					if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
					initEmptyView();
				} else {
					// Appends to the current dataList. Refresh empties it first, so page 1
					// replaces the old rows.
					dataList.addAll(resultList.getList());
					// Later load-more checks use the page and total page count from this reply.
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
									dataList = new ArrayList<Electric>();
								}
								// After a refresh a new adapter is set around dataList.
								adapter = new XListViewElectricAdapter(DealerProductActivity.this, dataList);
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
			public void onFailure(Throwable pThrowable) {
				// The page raised by onLoadMore is stepped back. For example, a failed request for
				// page 2 returns it to 1, so the next pull retries page 2.
				if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
				initEmptyView();
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setData() {
		// Notifies the adapter after load-more has appended rows to dataList.
		if (dataList != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever one was running.
	 */
	private void onComplete() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

}
