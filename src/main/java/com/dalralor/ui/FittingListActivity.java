/*
 * Shows a paged list of fittings that can be narrowed by fitting type and brand through a two-tab
 * ExpandTabView. onCreate starts both filter requests at once; each answer builds its
 * LeftFilterView and sets its flag, and the one that finds both flags set fills the tab bar and
 * attaches the select listeners. A selection stores the chosen id in type or brandId and restarts
 * the list at page 1. onLoadData sends brandId, type and pageable to FittingApi and appends each
 * returned page to dataList. Pull refresh and load more follow a one second delayed pattern, with
 * the server's Pageable deciding when load more stops.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalralor.R;
import com.dalralor.adapter.XListViewFittingAdapter;
import com.dalralor.api.FittingApi;
import com.dalralor.entity.ResultBrandListEntity;
import com.dalralor.entity.ResultBrandListEntity.Brand;
import com.dalralor.entity.ResultFittingListEntity;
import com.dalralor.entity.ResultFittingListEntity.Fitting;
import com.dalralor.entity.ResultFittingTypeListEntity;
import com.dalralor.entity.ResultFittingTypeListEntity.FittingType;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.ExpandTabView;
import com.dalralor.widget.LeftFilterView;
import com.dalralor.widget.XListView;
import com.dalralor.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FittingListActivity extends BaseActivity {

	private XListViewFittingAdapter adapter;
	private XListView xListView;
	private ExpandTabView expandTabView;
	private LeftFilterView filterViewType;
	private LeftFilterView filterViewBrand;
	/**
	 * Holds the type view at index 0 and the brand view at index 1; getPositon maps a filter view
	 * back to its tab through this order.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	// 配件类型
	private List<FittingType> fittingTypeDataList;
	/**
	 * Display names at the same indexes as fittingTypeDataList, so one selected position indexes
	 * both.
	 */
	private String[] fittingTypes = null;
	// 品牌选择
	private List<Brand> fittingBrandDataList;
	/**
	 * Brand names, indexed like fittingBrandDataList.
	 */
	private String[] fittingBrands = null;

	private List<Fitting> dataList = new ArrayList<ResultFittingListEntity.Fitting>();
	/**
	 * Filter ids sent with every list request; both stay null until a filter is chosen, and
	 * picking the leading entry sets them to an empty string.
	 */
	private String type;
	private String brandId;
	private Pageable pageable = new Pageable();

	/**
	 * Set by the type and brand answers respectively; the filter bar is built once both are true.
	 */
	private Boolean typeFlag = false;
	private Boolean brandFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electric_list);
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		// expandTabView is looked up before the filter requests start, because their callbacks
		// hand views to it.
		onLoadFilterData();
	}

	@Override
	public void initHeaderView() {
		setTitle("配件");
	}

	@Override
	public void initView() {
		this.xListView = (XListView) this.findViewById(R.id.lv_listview);
		adapter = new XListViewFittingAdapter(this, dataList);
		this.xListView.setAdapter(this.adapter);
		this.xListView.setPullLoadEnable(true);
		this.xListView.setXListViewListener(mXListViewListener);
		this.xListView.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void loadData() {
		// The first load runs with type and brandId still null.
		onLoadData(FIRST);
	}

	/**
	 * 加载筛选栏目数据
	 */
	private void onLoadFilterData() {

		// 加载配件类型
		FittingApi.fittingTypeList(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {// 运行成功
				ResultFittingTypeListEntity result = parseResult(
						ResultFittingTypeListEntity.class, json);
				fittingTypeDataList = result == null ? null : result.getData();

				if (fittingTypeDataList != null) {
					// An entry with an empty id goes in at index 0 before the names are copied, so
					// position 0 clears the type filter and every position matches
					// fittingTypeDataList.
					fittingTypeDataList.add(0, new ResultFittingTypeListEntity.FittingType("", "不限"));
					fittingTypes = new String[fittingTypeDataList.size()];
					for (int i = 0; i < fittingTypeDataList.size(); i++) {
						FittingType fittingType = fittingTypeDataList.get(i);
						fittingTypes[i] = fittingType.getCarFittingName();
					}
					filterViewType = new LeftFilterView(FittingListActivity.this, fittingTypes);

					typeFlag = true;
					// Whichever of the two answers arrives second sees both flags and builds the
					// tab bar; if either answer has no data, initEmptyView is shown and the bar is
					// not built.
					if (typeFlag && brandFlag) {
						initVaule();
						initListener();
					}
				} else {
					initEmptyView();
				}
			}
		});
		
		// 加载品牌分类
		FittingApi.fittingBrandList(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {// 运行成功
				ResultBrandListEntity result = parseResult(ResultBrandListEntity.class, json);
				fittingBrandDataList = result == null ? null : result.getData();

				if (fittingBrandDataList != null) {
					// The brand list gets the same leading empty-id entry, keeping positions
					// aligned with fittingBrands.
					fittingBrandDataList.add(0, new ResultBrandListEntity.Brand("", "不限"));
					fittingBrands = new String[fittingBrandDataList.size()];
					for (int i = 0; i < fittingBrandDataList.size(); i++) {
						Brand brand = fittingBrandDataList.get(i);
						fittingBrands[i] = brand.getCarBrandName();
					}
					filterViewBrand = new LeftFilterView(FittingListActivity.this,fittingBrands);

					brandFlag = true;
					if (typeFlag && brandFlag) {
						initVaule();
						initListener();
					}
				} else {
					initEmptyView();
				}
			}
		});
	}

	@Override
	public void setData() {
		if (dataList == null) {
			dataList = new ArrayList<ResultFittingListEntity.Fitting>();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下拉刷新与加载更多
	 */
	private IXListViewListener mXListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.setPullLoadEnable(true);// 设置可加载更多
					pageable.setPage(1);
					// The list is emptied in place, so the adapter and the clicks keep the same
					// list.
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
					// Load more stops once the next page would pass the server's total, e.g. page
					// 2 of 2 gives 3 > 2; the toast shows only while loading was still enabled.
					if (pageable.getPage() + 1 > pageable.getTotalPage()) {
						if (xListView.getPullLoadEnable()) {
							showShortToast(R.string.no_more);
							xListView.setPullLoadEnable(false);// 设置不可加载更多
						}
					} else {
						// The page is advanced first and stepped back by onLoadData's handlers if
						// a LOADMORE brings nothing.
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
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position < dataList.size() + 1) {
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void onLoadData(final int loadType) {

		// brandId and type carry the current filters, so every page loaded stays filtered.
		FittingApi.fittingList(brandId, type, pageable, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// 获取返回结果
				ResultFittingListEntity result = parseResult(ResultFittingListEntity.class, content);
				ResultFittingListEntity.FittingList resultList = result == null ? null: result.getData();
				if (resultList == null) {
					if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
					initEmptyView();
				} else {
					// Every load type appends; refresh and filter changes clear dataList before
					// calling, so their pages start from an empty list.
					dataList.addAll(resultList.getList());
					pageable = resultList.getPageable();

					switch (loadType) {
					case FIRST:// 初始化
						mHandler.sendEmptyMessage(0);
						break;

					case REFRESH:// 刷新

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (dataList == null) {
									dataList = new ArrayList<ResultFittingListEntity.Fitting>();
								}
								// After a refresh or filter change a new adapter is set around
								// dataList.
								adapter = new XListViewFittingAdapter(
										FittingListActivity.this, dataList);
								xListView.setAdapter(adapter);
								xListView
										.setRefreshTime(DateTimeUtils
												.getNowDateTimeString());
							}
						});

						break;

					case LOADMORE:// 加载更多

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The adapter already wraps dataList, so appended rows only need a
								// notify.
								setData();
							}
						});

						break;

					default:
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

	private void onComplete() {// 停止侦听器
		this.xListView.stopRefresh();
		this.xListView.stopLoadMore();
	}

	/**
	 * 筛选栏目数据装载
	 */
	private void initVaule() {
		
		// Adding the views in this fixed order ties tab 0 to type and tab 1 to brand for setTitle
		// and getPositon.
		mViewArray.add(filterViewType);
		mViewArray.add(filterViewBrand);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("类型");
		mTextArray.add("品牌");
		
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("类型", 0);
		expandTabView.setTitle("品牌", 1);
		
	}

	/** 
	 * 筛选栏目监听事件
	 */
	private void initListener() {
		
		// 类型
		filterViewType.setOnSelectListener(new LeftFilterView.OnSelectListener() {
					@Override
					public void getValue(Integer position, String showText) {
						// position indexes fittingTypeDataList directly because the names given to
						// the view were built from it in the same order.
						type =fittingTypeDataList.get(position).getId();
						onRefresh(filterViewType, showText);
					}
				});

		// 品牌
		filterViewBrand.setOnSelectListener( new LeftFilterView.OnSelectListener() {
			@Override
			public void getValue(Integer position, String showText) {
				// Same direct indexing as for type, using fittingBrandDataList.
				brandId = fittingBrandDataList.get(position).getId();
				onRefresh(filterViewBrand, showText);
			}
		});

	}

	/**
	 * 手动触发刷新
	 */
	private void onRefresh(View view, String showText) {

		// The popup is closed first, then the tab takes the chosen text unless it already shows
		// it; a view missing from mViewArray gives -1 and keeps its title.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

		// Starts over at page 1 in the emptied list with the current type and brandId, loaded like
		// a pull refresh.
		if (xListView != null) xListView.setPullLoadEnable(true);
		pageable.setPage(1);
		dataList.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		onLoadData(REFRESH);

	}

	/**
	 * Compares by identity and returns -1 when the view was never added to the tab bar.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter popup; the activity finishes only when onPressBack
		// returns false.
		if (!expandTabView.onPressBack()) {
			finish();
		}

	}

}
