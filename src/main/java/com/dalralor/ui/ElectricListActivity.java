/*
 * Lists electric vehicles page by page, with three filter tabs, a search box, pull-to-refresh and
 * load-more. Every query goes through onLoadData, which sends the current name, model, brandId and
 * price bounds with the shared pageable, appends the returned items to dataList and then updates
 * the list according to the load type. Filter picks, pull refresh and search reset the page to 1
 * and empty or replace dataList before loading, while load-more advances the page and steps it
 * back if the request fails. Tapping a row opens ElectricDetailActivity with that vehicle's id and
 * name.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.R;
import com.dalralor.adapter.XListViewElectricAdapter;
import com.dalralor.api.ElectricApi;
import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.ExpandTabView;
import com.dalralor.widget.LeftFilterView;
import com.dalralor.widget.MiddleFilterView;
import com.dalralor.widget.RightFilterView;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电动车列表
 * 
 */
public class ElectricListActivity extends BaseActivity {
	private ExpandTabView expandTabView;
	/**
	 * Filter views in tab order; an index here matches the tab title index used by getPositon and
	 * setTitle.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private LeftFilterView viewLeft;
	private MiddleFilterView viewMiddle;
	private RightFilterView viewRight;
	private XListView xListView;
	/**
	 * Shared with the adapter, so clear() and addAll() on this same list are seen after a notify;
	 * search swaps in a new list together with a new adapter.
	 */
	private List<ResultElectricListEntity.Electric> dataList = new ArrayList<ResultElectricListEntity.Electric>();
	private XListViewElectricAdapter adapter;
	/**
	 * Holds the requested page and, after each success, the server's paging state, including the
	 * total page count that load-more checks.
	 */
	private Pageable pageable = new Pageable();
	private SearchView searchView;
	/**
	 * Query parameters sent with every list request; they stay unset until a filter or a search
	 * assigns them.
	 */
	private String name;
	private String model;
	private String brandId;
	private String minPrice;
	private String maxPrice;

	/**
	 * Labels for the model tab; the chosen text itself, the first entry included, becomes the
	 * model parameter.
	 */
	private String[] electricModels = new String[] { "不限", "电动自行车", "电动三轮车",
			"电动摩托车", "电动汽车", "电动清扫车" };
	/**
	 * Labels for the price tab; the select listener maps their positions to minPrice and maxPrice.
	 */
	private String[] electricPrices = new String[] { "不限", "1500元以下",
			"1500-2500元", "2500-3500元", "3500元以上" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_electric_list);

		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		// The filter views must exist before initVaule and initListener, which both use them.
		viewLeft = new LeftFilterView(this, electricModels);
		viewMiddle = new MiddleFilterView(this);
		viewRight = new RightFilterView(this, electricPrices);

		initVaule();
		initListener();
	}

	@Override
	public void initHeaderView() {
		this.setTitle("电动车");
	}

	@Override
	public void initView() {
		xListView = (XListView) this.findViewById(R.id.lv_listview);
		adapter = new XListViewElectricAdapter(this, dataList);

		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(mXListViewListener);
		xListView.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void loadData() {
		this.onLoadData(FIRST);
	}

	@Override
	public void setData() {
		// Items are already appended by onLoadData, so this only tells the adapter to redraw.
		if (dataList == null) {
			dataList = new ArrayList<ResultElectricListEntity.Electric>();
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据
	 * 
	 * @param loadType
	 *            0：系统加载；1：刷新；2：加载更多
	 */
	private void onLoadData(final int loadType) {
		ElectricApi.electricList(pageable, name, model, brandId, false,
				minPrice, maxPrice, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						final ResultElectricListEntity result = parseResult(
								ResultElectricListEntity.class, arg0);
						final ResultElectricListEntity.ElectricList resultList = (result == null ? null
								: result.getData());

						if (resultList == null) {
							// A failed load-more rolls its page increment back, e.g. page 3
							// returns to 2, so the next attempt asks for page 3 again.
							if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
							initEmptyView();
						} else {
							// Results are appended to dataList. Refresh and filter changes empty it
							// and search starts a new list beforehand, while load-more keeps it.
							dataList.addAll(resultList.getList());
							// The server's pageable replaces the local one, so the next load-more
							// compares against fresh page and total counts.
							pageable = resultList.getPageable();

							switch (loadType) {
							case FIRST:
								mHandler.sendEmptyMessage(0); // 系统加载
								break;
							case REFRESH:
								// After a refresh a new adapter is bound to dataList and the
								// refresh time is updated.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (dataList == null) {
											dataList = new ArrayList<ResultElectricListEntity.Electric>();
										}

										adapter = new XListViewElectricAdapter(
												ElectricListActivity.this,
												dataList);
										xListView.setAdapter(adapter);
										xListView.setRefreshTime(DateTimeUtils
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
					}

					@Override
					public void onFailure(Throwable arg0) {
						if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
						initEmptyView();
					}
				});
	}

	/**
	 * Ends both pull indicators; the callers run it right after starting a request, not when the
	 * response arrives.
	 */
	private void onComplete() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Tab titles are added in the same order as mViewArray, so tab i opens filter view i.
	 */
	private void initVaule() {
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("车型");
		mTextArray.add("品牌");
		mTextArray.add("价格");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("车型", 0);
		expandTabView.setTitle("品牌", 1);
		expandTabView.setTitle("价格", 2);
	}

	private void initListener() {
		viewLeft.setOnSelectListener(new LeftFilterView.OnSelectListener() {
			@Override
			public void getValue(Integer position, String showText) {
				// The model filter sends the displayed label text, not its position.
				model = showText;
				onRefresh(viewLeft, showText);
			}
		});

		viewMiddle.setOnSelectListener(new MiddleFilterView.OnSelectListener() {
			@Override
			public void getValue(String id, String showText) {
				brandId = id;
				onRefresh(viewMiddle, showText);
			}
		});

		viewRight.setOnSelectListener(new RightFilterView.OnSelectListener() {
			@Override
			public void getValue(Integer position, String showText) {
				// Position 1 gives maxPrice 1500 with no minimum and position 3 gives 2500 to
				// 3500; an empty string means no bound on that side.
				switch (position) {
				case 0:
					minPrice = "";
					maxPrice = "";
					break;
				case 1:
					minPrice = "";
					maxPrice = "1500";
					break;
				case 2:
					minPrice = "1500";
					maxPrice = "2500";
					break;
				case 3:
					minPrice = "2500";
					maxPrice = "3500";
					break;
				case 4:
					minPrice = "3500";
					maxPrice = "";
					break;
				default:
					minPrice = "";
					maxPrice = "";
					break;
				}

				onRefresh(viewRight, showText);
			}
		});
	}

	/**
	 * Closes the open tab, puts the chosen text on its title, re-enables load-more that may have
	 * been turned off at the last page, and reloads from page 1.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// Position -1 means the view is not one of the tabs; the equals check skips a title that
		// already matches.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

		if (xListView != null) xListView.setPullLoadEnable(true);
		pageable.setPage(1);
		dataList.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		onLoadData(REFRESH);
	}

	/**
	 * Compares by identity, so only the exact instances added in initVaule match.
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
		// Back first closes an open filter tab; only when none is open does it finish the
		// activity.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.search, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Search starts a new list and adapter and loads with FIRST, like the initial
					// load; the name stays in effect for later filter and paging requests.
					name = query;
					showShortToast("搜索中...");
					dataList = new ArrayList<ResultElectricListEntity.Electric>();
					adapter = new XListViewElectricAdapter(ElectricListActivity.this, dataList);
					if (xListView != null) xListView.setAdapter(adapter);
					pageable.setPage(1);
					onLoadData(FIRST);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
		}
		return true;
	}

	/**
	 * 接口监听： 实现加载数据的监听
	 * 
	 * @see XListView.IXListViewListener
	 */
	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
		/**
		 * 刷新
		 */
		@Override
		public void onRefresh() {
			// After a one-second delay, runs the same reset as a filter change.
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

		/**
		 * 加载更多
		 */
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With page 2 of 2 loaded, 3 exceeds the total, so load-more is turned off and
					// the toast shows only once; otherwise the page is advanced before the
					// request.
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
	 * 列表selector监听
	 * 
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are offset by one from dataList: position 0 and anything past the
			// last item are ignored, and position p opens item p - 1.
			if (position >= (dataList.size() + 1) || position <= 0) {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString(ElectricDetailActivity.EXT_NAME,
					dataList.get(position - 1).getProductionName());
			bundle.putString(ElectricDetailActivity.EXT_ID, dataList.get(
					position - 1).getId());
			openActivity(ElectricDetailActivity.class, bundle);
		}
	};
}
