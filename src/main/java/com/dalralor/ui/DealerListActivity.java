/*
 * Shows a paged, filterable list of dealers fetched from DealerApi.dealerList, with three filter
 * tabs for area, brand and dealer type. onCreate reads city names from a local SQLite file for the
 * area tab, then wires the tabs so that any selection sets city, brandId or type and reloads from
 * page 1. Pull-to-refresh, load-more and filter changes all go through onLoadData, which appends
 * reply rows to the shared dataList and replaces pageable with the server's paging state. The map
 * menu item sends a separate 100-row request and passes the results to MapActivity as JSON.
 */
package com.dalralor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewDealerAdapter;
import com.dalralor.api.DealerApi;
import com.dalralor.db.DBManager;
import com.dalralor.entity.ResultDealerListEntity;
import com.dalralor.entity.ResultDealerListEntity.Dealer;
import com.dalralor.entity.ResultDealerListEntity.DealerList;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.ExpandTabView;
import com.dalralor.widget.LeftFilterView;
import com.dalralor.widget.MiddleFilterView;
import com.dalralor.widget.RightFilterView;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;
import com.sw.core.utils.GsonUtils;
import com.sw.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealerListActivity extends BaseActivity {

	private ExpandTabView expandTabView;
	/**
	 * Tab contents in tab order; an index into this list is the tab index used by ExpandTabView
	 * and returned by getPositon.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private LeftFilterView viewLeft;
	private MiddleFilterView viewMiddle;
	private RightFilterView viewRight;

	private XListView xListView;

	private XListViewDealerAdapter adapter;
	private SQLiteDatabase database;

	/**
	 * Filled by getCityNames with a fixed first label followed by the city names; choosing index 0
	 * clears the city filter.
	 */
	private String[] cities;
	/**
	 * Labels for the type tab; the viewRight listener maps each index here to the type code sent
	 * with list requests.
	 */
	private String[] dealerTypes = { "不限", "整车经销商", "配件经销商", "整车+配件经销商",
			"二手车经销商", "整车+二手经销商", "配件+二手经销商", "整车+配件+二手车经销商" };

	private List<Dealer> dataList = new ArrayList<Dealer>();

	/**
	 * Holds the current page and total pages; after each successful list reply it is replaced by
	 * the server's Pageable, so load-more checks use the latest totals.
	 */
	private Pageable pageable = new Pageable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// city is taken from the application before super.onCreate runs, so any load started from
		// that call already has it.
		this.city = ((AppApplication) getApplication()).crtCity;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_list);

		DBManager dbManager = new DBManager(this);
		dbManager.openDateBase();
		dbManager.closeDatabase();
		// This database is open only while getCityNames reads from it and is closed straight
		// after.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "china_city_name.db", null);

		cities = this.getCityNames();

		database.close();

		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewLeft = new LeftFilterView(this, cities);
		viewMiddle = new MiddleFilterView(this);
		viewRight = new RightFilterView(this, dealerTypes);
		initVaule();
		initListener();

		// When the application has a current city, it replaces the area label set in initVaule as
		// the title of tab 0.
		if (StringUtils.isNotEmpty(city)) {
			expandTabView.setTitle(city, 0);
		}

	}

	@Override
	public void initHeaderView() {
		this.setTitle("经销商");
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.lv_listview);
		adapter = new XListViewDealerAdapter(this, dataList);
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

	@Override
	@SuppressWarnings("unchecked")
	public void setData() {
		if (dataList != null) {
		} else {
			dataList = new ArrayList<Dealer>();
		}
		// Used after a load-more appends rows; the adapter still wraps dataList, so notifying it
		// shows the new rows.
		adapter.notifyDataSetChanged();
	}

	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// The reload runs 1000 ms after the pull, on mHandler.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					xListView.setPullLoadEnable(true);
					pageable.setPage(1);
					// dataList is cleared and the adapter notified before the request, so page 1
					// of the reply is not appended to old rows.
					dataList.clear();
					adapter.notifyDataSetChanged();
					onLoadData(REFRESH);
					// onComplete stops the indicators as soon as the request is sent; the reply is
					// handled later in onLoadData.
					onComplete();
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// For example, on page 3 of 3 the check 4 > 3 holds. The toast shows only
					// while pull-load is still enabled, so repeated pulls show it once.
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

			// Positions are shifted by one, and position 0 and positions past the list are
			// ignored. With 5 dealers, positions 1 to 5 open indices 0 to 4.
			if (position < (dataList.size() + 1) && position > 0) {
				Dealer electric = dataList.get(position - 1);

				Bundle bundle = new Bundle();
				bundle.putString("EXT_ID", electric.getId());
				bundle.putString("EXT_NAME", electric.getName());
				openActivity(DealerDetailActivity.class, bundle);
			}
		}
	};

	// loadType: 0 = initial load, 1 = refresh, 2 = load more
	private void onLoadData(final int loadType) {
		// 调用远程服务
		DealerApi.dealerList(pageable, name, city, brandId, type, ((AppApplication) this
				.getApplication()).crtLon + "", ((AppApplication) this
				.getApplication()).crtLat + "", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				ResultDealerListEntity result = parseResult(
						ResultDealerListEntity.class, content);
				// A null reply or null data shows the empty view, leaves dataList unchanged and
				// steps a load-more's page back.
				DealerList resultList = result == null ? null : result.getData();

				if (resultList == null) {
					if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
					initEmptyView();
				} else {
					// Rows are appended to dataList. Refresh paths empty it first, so page 1 does
					// not stack on old rows.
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
									dataList = new ArrayList<Dealer>();
								}
								// After a refresh a new adapter is set around dataList.
								adapter = new XListViewDealerAdapter(DealerListActivity.this, dataList);
								xListView.setAdapter(adapter);
								// The refresh header shows the time of this successful reply.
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
				// onLoadMore raised the page before sending. For example, a failed request for
				// page 3 puts it back to 2, so the next pull asks for page 3 again.
				if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
				initEmptyView();
			}
		});
	}

	/**
	 * Stops both indicators whichever one was running.
	 */
	private void onComplete() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	private void initVaule() {

		// The add order fixes the tab indices: left is 0, middle is 1 and right is 2, matching the
		// titles set below.
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray.add("品牌");
		mTextArray.add("类型");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("区域", 0);
		expandTabView.setTitle("品牌", 1);
		expandTabView.setTitle("类型", 2);

	}

	private void initListener() {

		viewLeft.setOnSelectListener(new LeftFilterView.OnSelectListener() {

			@Override
			public void getValue(Integer position, String showText) {
				// Index 0 is the fixed first label from getCityNames, so it clears the city
				// filter; any other index filters by the shown city name.
				if (position == 0) {
					city = "";
				} else {
					city = showText;
				}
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
				// Index 0 clears the filter with an empty string. Indices 1 to 7 send 1, 2, 4, 8,
				// 16, 32 and 64, each double the one before. Any other index leaves type
				// unchanged.
				switch (position) {
				case 0:
					type = "";
					break;
				case 1:
					type = "1";
					break;
				case 2:
					type = "2";
					break;
				case 3:
					type = "4";
					break;
				case 4:
					type = "8";
					break;
				case 5:
					type = "16";
					break;
				case 6:
					type = "32";
					break;
				case 7:
					type = "64";
					break;
				}
				onRefresh(viewRight, showText);
			}
		});

	}

	/**
	 * Shared by all three filters. It closes the open tab, updates that tab's title, then reloads
	 * from page 1 into the emptied list.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// A view not found in mViewArray gives -1, and the title is then left alone.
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
	 * Views are compared by reference, so only the exact instances added in initVaule are found.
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
		// When onPressBack returns false, the activity finishes; otherwise ExpandTabView takes the
		// back press.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	private String name;
	/**
	 * Set from the application in onCreate, and set to an empty string when the area filter's
	 * first entry is chosen.
	 */
	private String city;
	private String brandId;
	private String type;

	@SuppressLint("Recycle")
	private String[] getCityNames() {
		Cursor cursor = database.rawQuery(
				"SELECT * FROM T_city ORDER BY NameSort", null);
		// With 3 rows, the array has length 4: index 0 holds the fixed label and indices 1 to 3
		// hold the CityName values in NameSort order.
		cities = new String[cursor.getCount() + 1];

		cities[0] = "不限";
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			cities[i + 1] = cursor.getString(cursor
					.getColumnIndex("CityName"));
		}
		cursor.close();
		return cities;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_map:
			// 调用远程服务
			DealerApi.dealerList(new Pageable(1, 100), "", this.city, this.brandId,
					this.type, ((AppApplication) this.getApplication()).crtLon + "", ((AppApplication) this
							.getApplication()).crtLat + "",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {

							ResultDealerListEntity result = GsonUtils
									.getInstance().fromJson(content,
											ResultDealerListEntity.class);
							DealerList resultList = result == null ? null : result.getData();
							if (resultList != null) {
								List<Dealer> resultDataList = resultList.getList();
								// This local list hides the field of the same name; only map
								// entries built from this reply go to the map.
								final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
								for (Dealer entity : resultDataList) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("latitude", entity.getLatitude());
									map.put("longitude", entity.getLongitude());
									// The marker text joins name, address and phone on separate
									// lines.
									map.put("name", entity.getName() + "\n地址："
											+ entity.getFullAddress() + "\n电话："
											+ entity.getTelephone());
									map.put("type", "dealer");
									dataList.add(map);
								}
								new Handler().post(new Runnable() {

									@Override
									public void run() {
										Bundle bundle = new Bundle();
										bundle.putString("data_list_json", GsonUtils.getInstance().toJson(
												dataList));
										// The entries go to MapActivity as a JSON string under
										// data_list_json.
										openActivity(MapActivity.class, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP);
									}
								});
							} else {
								initEmptyView();
							}
						}
					});
			break;
		}
		// true is returned for every item, handled or not.
		return true;
	}

}
