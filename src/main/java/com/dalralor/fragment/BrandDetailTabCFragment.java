/*
 * Lists one brand's dealers as a paged, pull-to-refresh list and opens a dealer detail screen for
 * a tapped row. Requests carry the brand id from the EXT_ID extra, the current longitude and
 * latitude on AppApplication, and the shared pageable. On success the page is appended to
 * dataList, the returned pageable replaces the local one, and the load type decides how the list
 * is redrawn. Refresh and load-more run one second after the gesture and use the page and total
 * page from the last response.
 */
package com.dalralor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewDealerAdapter;
import com.dalralor.api.CommonApi;
import com.dalralor.entity.ResultBrandDealerListEntity;
import com.dalralor.entity.ResultDealerListEntity;
import com.dalralor.fragment.base.BaseFragment;
import com.dalralor.ui.DealerDetailActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailTabCFragment extends BaseFragment {

	private View view;


	private Context context;
	private XListViewDealerAdapter adapter;
	private XListView xListView;
	/**
	 * Backing list for the adapter. Load-more appends to it and only a refresh empties it.
	 */
	protected List<ResultDealerListEntity.Dealer> dataList = new ArrayList<ResultDealerListEntity.Dealer>();
	/**
	 * Reassigned from each successful response, so later page checks use the server's page and
	 * totalPage.
	 */
	private Pageable pageable = new Pageable();// 分页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list, null);
		return view;
	}

	@Override
	public void initHeaderView() {
	}

	@Override
	public void initView() {
		// Reads view set in onCreateView, so this depends on the layout having been inflated
		// first.
		xListView = (XListView) view.findViewById(R.id.lv_listview);
		adapter = new XListViewDealerAdapter(context, dataList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(mXListViewListener);
		xListView.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void loadData() {
		onLoadData(FIRST);
	}

	/**
	 * 设置数据
	 */
	@Override
	public void setData() {
		// 判断数据
		if (dataList == null) {
			dataList = new ArrayList<ResultDealerListEntity.Dealer>();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新监听事件
	 */
	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			// Waits one second, then turns pull-load back on, goes back to page 1 and clears the
			// rows before reloading. onComplete stops the indicators without waiting for the
			// response.
			mHandler.postDelayed(new Runnable() {
				@Override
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
				@Override
				public void run() {
					// Refuses to go past the last page. For example, with page 4 and totalPage 4,
					// 5 > 4 shows the toast once and disables pull-load.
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
	/**
	 * 列表项点击事件
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Positions are one ahead of dataList indexes; only 1 to size are valid, so with 3
			// dealers a click at position 0 or 4 is ignored.
			if (position < dataList.size() + 1 && position > 0) {
				ResultDealerListEntity.Dealer item = dataList.get(position - 1);
				Bundle extras = new Bundle();
				extras.putString("EXT_ID", item.getId());
				extras.putString("EXT_NAME", item.getName());
				// The dealer's id and name are passed under EXT_ID and EXT_NAME.
				openActivity(DealerDetailActivity.class, extras);
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void onLoadData(final int loadType) {
		CommonApi.brandDealer(getStringExtra("EXT_ID"),
				((AppApplication) getActivity().getApplication()).crtLon,
				((AppApplication) getActivity().getApplication()).crtLat,
				pageable, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						ResultBrandDealerListEntity result = parseResult(
								ResultBrandDealerListEntity.class, json);
						ResultDealerListEntity.DealerList resultList = result.getData();
						// Appends the received dealers, so without the clear in onRefresh a
						// refresh would duplicate rows.
						dataList.addAll(resultList.getList());
						pageable = resultList.getPageable();
						switch (loadType) {
						case FIRST:
							// On the first load, only empty message 0 is sent to mHandler; the
							// adapter is not notified here.
							mHandler.sendEmptyMessage(0);
							break;
						case REFRESH:
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// 判断数据
									if (dataList == null) {
										dataList = new ArrayList<ResultDealerListEntity.Dealer>();
									}
									// After a refresh a new adapter is set around dataList.
									adapter = new XListViewDealerAdapter(
											context, dataList);
									// A refresh attaches a new adapter around the refilled list
									// and stamps the refresh time.
									xListView.setAdapter(adapter);
									xListView
											.setRefreshTime(DateTimeUtils
													.getNowDateTimeString());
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
						default:
							break;
						}

					}

					@Override
					public void onFailure(Throwable error) {
						// Rolls back the load-more page increment so a retry asks for the same
						// page.
						if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
						initEmptyView();
					}
				});
	}

	/**
	 * 加载完成
	 */
	private void onComplete() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}
