/*
 * Lists fast charging points near the user's current position, page by page, and hands chosen
 * points to MapActivity as JSON. onLoadData sends the city extra, the application's crtLon and
 * crtLat, and the saved range to ElectricApi. It appends each returned page to dataList and
 * replaces pageable with the server's copy, which the load-more check then reads for its total
 * page count. Pull refresh and load more both run through mHandler one second after the gesture
 * and end with onComplete. A row tap or the map menu item turns points into maps of latitude,
 * longitude, name text and type "fcp" for MapActivity.
 */
package com.dalralor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewFastChargingPointAdapter;
import com.dalralor.api.ElectricApi;
import com.dalralor.entity.ResultFastChargingPointListEntity;
import com.dalralor.entity.ResultFastChargingPointListEntity.FastChargingPoint;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.dalralor.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;
import com.sw.core.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastChargingPointListActivity extends BaseActivity  implements OnItemClickListener  {
	
	/**
	 * Intent extra key for the city string that every paged list request sends.
	 */
	public static final String EXT_CITY="ext_city";
	
	private XListViewFastChargingPointAdapter adapter;
	private XListView xListView;
	/**
	 * Shared by the adapter and the click listener; it is only filled with addAll and emptied with
	 * clear, so both keep reading the same list object.
	 */
	private List<FastChargingPoint> dataList = new ArrayList<FastChargingPoint>();
	/**
	 * Search range sent with each request, kept as a string; onCreate replaces the default "3"
	 * with the "setting_range" preference, which also falls back to "3".
	 */
	private String range="3";
	/**
	 * Current page state; each loaded page replaces it with the Pageable returned by the server,
	 * so its total page count comes from there.
	 */
	private Pageable pageable = new Pageable();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastchargingpoint_list);
		range=((AppApplication) getApplication()).sharedPreferences.getString("setting_range", "3");
	}

	@Override
	public void initHeaderView() {
		setTitle("快充点");
	}

	@Override
	public void initView() {
		// The adapter wraps dataList itself, so later appends only need notifyDataSetChanged.
		adapter = new XListViewFastChargingPointAdapter(this, dataList);
		this.xListView = (XListView) this.findViewById(R.id.lv_listview);
		this.xListView.setAdapter(this.adapter);
		this.xListView.setPullLoadEnable(true);
		this.xListView.setXListViewListener(mXListViewListener);
		this.xListView.setOnItemClickListener(mItemClickListener);
	}
	
	@Override
	public void loadData() {
		// The first request uses the fresh pageable, and its FIRST branch signals mHandler instead
		// of touching the adapter.
		onLoadData(FIRST);
	}

	@Override
	public void setData() {
		if (dataList == null) {
			dataList = new ArrayList<ResultFastChargingPointListEntity.FastChargingPoint>();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下拉刷新与加载更多
	 */
	private IXListViewListener mXListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			// The one second delay comes before anything changes; onComplete then stops the
			// indicator as soon as the request is sent, not when its answer arrives.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.setPullLoadEnable(true);// 设置可加载更多
					// Restarting at page 1 with an empty list means the REFRESH answer rebuilds
					// the rows from that page alone.
					pageable.setPage(1);
					// Refresh empties the list in place, so the adapter and the clicks keep the
					// same list.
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
					// Stops when the next page would pass the server's total, e.g. page 3 of 3
					// gives 4 > 3, so no request is sent; the getPullLoadEnable check shows the
					// no-more toast only the first time.
					if (pageable.getPage() + 1 > pageable.getTotalPage()) {
						if (xListView.getPullLoadEnable()) {
							showShortToast(R.string.no_more);
							xListView.setPullLoadEnable(false);// 设置不可加载更多
						}
					} else {
						// The page is advanced before the request; for LOADMORE, both onSuccess
						// without data and onFailure step it back, so the same page is asked for
						// again.
						pageable.setPage(pageable.getPage() + 1);
						onLoadData(LOADMORE);
					}
					onComplete();
				}
			}, 1000);
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showShortToast(position+"");
	}
	
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long rowId) {
			// Row positions are offset by one from dataList: with five points, position 5 reads
			// index 4, while positions 0 and 6 are ignored.
			if (position < dataList.size() + 1&&position>0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("latitude", dataList.get(position-1).getLatitude());
				map.put("longitude", dataList.get(position-1).getLongitude());
				// The name value joins point name, address and phone into one text, each on its
				// own line.
				map.put("name", dataList.get(position-1).getPointName()+"\n地址："+dataList.get(position-1).getAddress()+"\n电话："+dataList.get(position-1).getLinkTel());
				map.put("type", "fcp");
				
				// This local list shadows the field and holds only the tapped point, serialized
				// under "data_list_json".
				List<Map<String, Object>> dataList=new ArrayList<Map<String, Object>>();
				dataList.add(map);
				
				Bundle args = new Bundle();
				args.putString("data_list_json", GsonUtils.getInstance().toJson(dataList));
				openActivity(MapActivity.class,args);
			}
		}
	};
	
	/**
	 * 获取快充点列表
	 */
	private void onLoadData(final int loadType) {
		ElectricApi.fastChargingPointList(pageable,getStringExtra(EXT_CITY),
		((AppApplication) getApplication()).crtLon+""
		,((AppApplication) getApplication()).crtLat+""
		,range,
		new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				//获取返回结果
				ResultFastChargingPointListEntity result = parseResult(ResultFastChargingPointListEntity.class, content);
				ResultFastChargingPointListEntity.FastChargingPointList resultList = result == null ? null : result.getData();
				if (resultList == null) {
					// Undoes the page step made in onLoadMore, so pageable stays on the last page
					// actually shown.
					if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
					initEmptyView();
				} else {
					// Rows are appended for every load type, so a refresh relies on onRefresh
					// having cleared dataList first.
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
										dataList = new ArrayList<ResultFastChargingPointListEntity.FastChargingPoint>();
									}
									// After a refresh a new adapter is set around dataList.
									adapter = new XListViewFastChargingPointAdapter(FastChargingPointListActivity.this, dataList);
									xListView.setAdapter(adapter);
									xListView.setRefreshTime(DateTimeUtils.getNowDateTimeString());
								}
							});
		
							break;
		
						case LOADMORE:// 加载更多
		
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// For load more the current adapter already holds the appended
									// rows, so setData only notifies it.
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
	
	/**
	 * Stops both the refresh and the load-more indicators, whichever gesture started the load.
	 */
	private void onComplete() {// 停止侦听器
		this.xListView.stopRefresh();
		this.xListView.stopLoadMore();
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
				// The map action makes its own request with a separate Pageable(1, 100) and an
				// empty city, leaving pageable and dataList untouched.
				ElectricApi.fastChargingPointList(new Pageable(1, 100),"",
				((AppApplication) getApplication()).crtLon+""
				,((AppApplication) getApplication()).crtLat+""
				,range,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							//获取返回结果
							ResultFastChargingPointListEntity result = GsonUtils.getInstance().fromJson(content, ResultFastChargingPointListEntity.class);
							ResultFastChargingPointListEntity.FastChargingPointList resultList = result == null ? null : result.getData();
							if (resultList == null) {
								initEmptyView();
							}else{
								List<FastChargingPoint> resultDataList = resultList.getList();
								final List<Map<String, Object>> dataList=new ArrayList<Map<String, Object>>();
								for (FastChargingPoint entity : resultDataList) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("latitude", entity.getLatitude());
									map.put("longitude", entity.getLongitude());
									map.put("name", entity.getPointName()+"\n地址："+entity.getAddress()+"\n电话："+entity.getLinkTel());
									map.put("type", "fcp");
									dataList.add(map);
								}
								// FLAG_ACTIVITY_SINGLE_TOP makes Android reuse a MapActivity
								// already at the top of the task instead of stacking another.
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										Bundle args = new Bundle();
										args.putString("data_list_json", GsonUtils.getInstance().toJson(dataList));
										openActivity(MapActivity.class,args,Intent.FLAG_ACTIVITY_SINGLE_TOP);
									}
								});
							}
						}
					});
			break;

		default:
			break;
		}
		// Returns true for every item, after super.onOptionsItemSelected has run.
		return true;
	}

}
