/*
 * Shows a paged list of repair points fetched from ElectricApi.fixList and lets the user filter it
 * by city and brand through two drop-down tabs. The city choices come from a local SQLite city
 * table read once in onCreate. Every fetch goes through onLoadData, which appends the returned
 * page to dataList and replaces pageable with the server's paging state. Pull-to-refresh, filter
 * changes and load-more all reset or advance that shared pageable before calling onLoadData.
 * Tapping a row, or the map menu action, serialises coordinates and contact text to JSON and opens
 * MapActivity with it.
 */
package com.dalralor.ui;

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
import com.dalralor.adapter.XListViewFixAdapter;
import com.dalralor.api.ElectricApi;
import com.dalralor.db.DBManager;
import com.dalralor.entity.ResultFixListEntity;
import com.dalralor.entity.ResultFixListEntity.Fix;
import com.dalralor.entity.ResultFixListEntity.FixList;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.ExpandTabView;
import com.dalralor.widget.LeftFilterView;
import com.dalralor.widget.MiddleFilterView;
import com.dalralor.widget.XListView;
import com.dalralor.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;
import com.sw.core.utils.GsonUtils;
import com.sw.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修点列表页面
 */
public class FixListActivity extends BaseActivity {
    private XListView xListView;
    private XListViewFixAdapter adapter;
    private List<Fix> dataList = new ArrayList<Fix>();
    /**
     * Shared paging cursor: refresh and filter changes set page 1, load-more increments it, and a
     * successful response replaces the whole object with the server's copy.
     */
    private Pageable pageable = new Pageable();

    private String city;
    private String brandId;

    private ExpandTabView expandTabView;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private LeftFilterView viewLeft;
    private MiddleFilterView viewMiddle;

    private String[] cities;
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // city is read before super.onCreate, so it already holds the app's current city when the
        // base class starts its own setup.
        city = ((AppApplication) getApplication()).crtCity;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_electric_list);

        DBManager dbManager = new DBManager(FixListActivity.this);
        dbManager.openDateBase();
        dbManager.closeDatabase();
        // The DBManager open/close pair comes first; the city database is then opened by its file
        // path under DB_PATH and closed again right after the names are read.
        database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "china_city_name.db", null);

        // 筛选条件
        cities = getCityNames();

        database.close();

        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        viewLeft = new LeftFilterView(this, cities);
        viewMiddle = new MiddleFilterView(this);

        // initVaule must run before initListener and setTitle, because both rely on the tab views
        // already being registered in mViewArray.
        initVaule();
        initListener();
        // Replaces the "区域" placeholder set in initVaule with the current city when one is known.
        if (StringUtils.isNotEmpty(city)) {
            expandTabView.setTitle(city, 0);
        }
    }

    @Override
    public void initHeaderView() {
        setTitle("维修点");
    }

    @Override
    public void initView() {

        adapter = new XListViewFixAdapter(this, dataList);

        xListView = (XListView) findViewById(R.id.lv_listview);
        xListView.setAdapter(adapter);
        // Pull-to-load-more starts enabled; onLoadMore turns it off at the last page, and refresh
        // or a filter change turns it back on.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(mXListViewListener);
        xListView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public void loadData() {
        // 加载数据
        onLoadData(FIRST);
    }

    @Override
    public void setData() {
        // Guards against a null list before the adapter is told to redraw from dataList.
        if (dataList == null) {
            dataList = new ArrayList<Fix>();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 载入数据
     *
     * @param loadType 0：首次加载，1：刷新，2：加载更多
     */
    private void onLoadData(final int loadType) {
        // Longitude and latitude are sent as strings by appending "" to the application's current
        // values.
        ElectricApi.fixList(pageable, city, brandId,
                ((AppApplication) getApplication()).crtLon + "", ((AppApplication) getApplication()).crtLat + "", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        ResultFixListEntity responseData = parseResult(ResultFixListEntity.class, content);
                        FixList resultList = null;
                        if (responseData == null) {
                            resultList = null;
                        } else {
                            resultList = responseData.getData();
                        }

                        if (resultList == null) {
                            // A load-more request has already advanced the page, so a failed or
                            // empty result rolls it back by one so the same page is requested next
                            // time.
                            if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                            initEmptyView();
                        } else {
                            // Results are appended, not replaced; callers that want a fresh list
                            // must clear dataList before calling.
                            dataList.addAll(resultList.getList());
                            pageable = resultList.getPageable();

                            switch (loadType) {
                                case FIRST:
                                    // First load only signals the base handler with message 0 and
                                    // leaves redrawing to it.
                                    mHandler.sendEmptyMessage(0);
                                    break;
                                case REFRESH:
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dataList == null) {
                                                dataList = new ArrayList<Fix>();
                                            }
                                            // On refresh a new adapter is built over the same
                                            // dataList and reattached, then the header shows the
                                            // current time as the last refresh time.
                                            adapter = new XListViewFixAdapter(FixListActivity.this, dataList);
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
                                default:
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Same page rollback as the empty-result case, so a network failure during
                        // load-more does not skip a page.
                        if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                        initEmptyView();
                    }
                });
    }

    /**
     * 加载后处理
     */
    private void onComplete() {
        // Both indicators are stopped, so onComplete can follow either kind of request.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 列表刷新
     */
    private IXListViewListener mXListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // The reset runs after a 1000 ms delay; the list is cleared and redrawn empty before
            // the new request, and the indicators are stopped as soon as the request has been
            // issued.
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
                    // Example: page 3 with totalPage 3 gives 4 > 3, so nothing is fetched; the
                    // getPullLoadEnable check makes the "no more" toast appear only once until
                    // pull-load is re-enabled.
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
     * item点击
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // List positions are offset by one, so only 1..dataList.size() map to items: with 5
            // items, i = 1 selects index 0 and i = 6 is ignored.
            if ((i < (dataList.size() + 1)) && (i > 0)) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("latitude", dataList.get(i - 1).getLatitude());
                data.put("longitude", dataList.get(i - 1).getLongitude());
                // The name string joins stop name, address and phone on separate lines, the same
                // format the map action uses.
                data.put("name", dataList.get(i - 1).getStopName() + "\n地址：" + dataList.get(i - 1).getFullAddress() + "\n电话：" + dataList.get(i - 1).getStopTel());
                data.put("type", "fix");

                // This local list shadows the dataList field and holds the single point passed to
                // MapActivity.
                List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                dataList.add(data);

                Bundle bundle = new Bundle();
                bundle.putString("data_list_json", GsonUtils.getInstance().toJson(dataList));

                openActivity(MapActivity.class, bundle);
            }
        }
    };

    /**
     * 初始化筛选条件
     */
    private void initVaule() {
        mViewArray.add(viewLeft);
        mViewArray.add(viewMiddle);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("区域");
        mTextArray.add("品牌");
        // Tab index 0 is the area filter (viewLeft) and index 1 the brand filter (viewMiddle);
        // getPositon and setTitle rely on this order.
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle("区域", 0);
        expandTabView.setTitle("品牌", 1);
    }

    /**
     * 设置筛选监听，选择后刷新数据
     */
    private void initListener() {
        viewLeft.setOnSelectListener(new LeftFilterView.OnSelectListener() {

            @Override
            public void getValue(Integer position, String showText) {
                // Position 0 is the "不限" entry that getCityNames puts first, so choosing it clears
                // the city filter to an empty string.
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
                // The brand id comes straight from the middle filter view and is sent with every
                // later fetch.
                brandId = id;
                onRefresh(viewMiddle, showText);
            }
        });
    }

    /**
     * 点击筛选后的刷新
     *
     * @param view
     * @param showText
     */
    private void onRefresh(View view, String showText) {
        // Closes the open filter popup before the list is reloaded.
        expandTabView.onPressBack();
        int position = getPositon(view);
        // Retitles the tab only when the view is registered in mViewArray and its title actually
        // changed.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }

        // The null checks allow this to run before initView has created the list and adapter.
        if (xListView != null) xListView.setPullLoadEnable(true);
        pageable.setPage(1);
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        onLoadData(REFRESH);
    }

    /**
     * 获取筛选视图的位置，未找到返回-1
     *
     * @param tView
     * @return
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
        // reports nothing was closed.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    /**
     * 获取城市名
     */
    private String[] getCityNames() {
        Cursor cursor = database.rawQuery("SELECT * FROM T_city ORDER BY NameSort", null);
        // One extra slot holds "不限" at index 0; with 3 rows the array has 4 entries and names fill
        // 1..3 in NameSort order.
        String[] cities = new String[cursor.getCount() + 1];
        cities[0] = "不限";
        int colCityName = cursor.getColumnIndex("CityName");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            cities[i + 1] = cursor.getString(colCityName);
        }
        cursor.close();

        return cities;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_map:
                // The map action uses its own Pageable(1, 100) rather than the list's shared
                // pageable, so the list's paging is left untouched.
                ElectricApi.fixList(new Pageable(1, 100), city, brandId,
                        ((AppApplication) getApplication()).crtLon + "", ((AppApplication) getApplication()).crtLat + "", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                // Parses the response with GsonUtils directly instead of
                                // parseResult as onLoadData does.
                                ResultFixListEntity responseData = GsonUtils.getInstance().fromJson(content, ResultFixListEntity.class);
                                FixList resultList = null;
                                if (responseData == null) {
                                    resultList = null;
                                } else {
                                    resultList = responseData.getData();
                                }

                                if (resultList != null) {
                                    List<Fix> resultDataList = resultList.getList();
                                    Map<String, Object> data = null;
                                    final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                                    // Every returned point becomes one map entry, keyed the same
                                    // way as a single tapped row.
                                    for (Fix fix : resultDataList) {
                                        data = new HashMap<String, Object>();
                                        data.put("latitude", fix.getLatitude());
                                        data.put("longitude", fix.getLongitude());
                                        data.put("name", fix.getStopName() + "\n地址：" + fix.getFullAddress() + "\n电话：" + fix.getStopTel());
                                        data.put("type", "fix");

                                        dataList.add(data);
                                    }
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("data_list_json", GsonUtils.getInstance().toJson(dataList));

                                            // Opened with FLAG_ACTIVITY_SINGLE_TOP so repeated
                                            // taps on the map action do not stack several
                                            // MapActivity instances.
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
        return true;
    }
}
