/*
 * Shows the parts replacement history of one vehicle, identified by the EXT_ID extra, as a paged
 * list with pull-to-refresh and load-more. Every load goes through onLoadData. It appends the
 * returned page to dataList, adopts the server's Pageable, then updates the list by load type.
 * Refresh restarts at page 1 on a fresh list and adapter. Load-more advances the page and rolls it
 * back when the request fails or returns no data.
 */
package com.dalralor.ui;

import android.os.Bundle;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewReplaceElectricPartsHistoryAdapter;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultPartsReplacementListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件更换列表
 */
public class ReplaceElectricPartsHistoryActivity extends BaseActivity {
    private XListView xListView;
    private XListViewReplaceElectricPartsHistoryAdapter adapter;
    /**
     * Rows shown by the adapter. Loads only append, so refresh swaps in a new list first.
     */
    private List<ResultPartsReplacementListEntity.PartsReplacement> dataList = new ArrayList<>();
    /**
     * Paging state, replaced by the server's Pageable after each successful load. Its totalPage
     * bounds load-more.
     */
    private Pageable pageable = new Pageable();
    public static final String EXT_ID = "ext_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registered-vehicle list layout, which supplies the lv_listview list.
        setContentView(R.layout.activity_dealer_register_electric_list);
    }

    @Override
    public void initHeaderView() {
        setTitle("配件更换记录");
    }

    @Override
    public void initView() {
        xListView = (XListView) findViewById(R.id.lv_listview);
        adapter = new XListViewReplaceElectricPartsHistoryAdapter(this, dataList);
        xListView.setAdapter(adapter);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(mXListViewListener);
    }

    @Override
    public void loadData() {
        onLoadData(FIRST);
    }

    /**
     * Every request sends the same EXT_ID extra, so all pages belong to the one vehicle this
     * screen was opened for.
     */
    protected void onLoadData(final int loadType) {
        UserApi.dealerElectricPartsReplaceHistory(((AppApplication) getApplication()).loginUser,
                getStringExtra(EXT_ID), pageable, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        ResultPartsReplacementListEntity result = parseResult(ResultPartsReplacementListEntity.class, content);
                        // Error toasts do not end the method. The switch still runs, so the load
                        // step always finishes.
                        if (result == null) {
                            showShortToast(R.string.data_fail);
                        } else if (result.failed()) {
                            showShortToast(result.getInfo());
                        }
                        ResultPartsReplacementListEntity.PartsReplacementList resultList = result == null ? null : result.getData();
                        if (resultList != null) {
                            dataList.addAll(resultList.getList());
                            pageable = resultList.getPageable();
                        } else if (loadType == LOADMORE) {
                            pageable.setPage(pageable.getPage() - 1);
                        }

                        switch (loadType) {
                            case FIRST:
                                // A first load hands off to the base activity's handler with
                                // message 0.
                                mHandler.sendEmptyMessage(0);
                                break;
                            case REFRESH:
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dataList == null) {
                                            dataList = new ArrayList<>();
                                        }
                                        // Refresh installs a new adapter over the filled list and
                                        // records the refresh time.
                                        adapter = new XListViewReplaceElectricPartsHistoryAdapter(ReplaceElectricPartsHistoryActivity.this, dataList);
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

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed request rolls back a load-more page and lets the base class
                        // show its empty view.
                        if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                        initEmptyView();
                    }
                });
    }

    @Override
    public void setData() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    private void onComplete() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 下拉刷新回调
     */
    private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // One second after the pull, load-more is re-enabled and paging restarts at 1.
                    // An empty list with its own adapter replaces the old rows before the request
                    // goes out.
                    xListView.setPullLoadEnable(true);
                    pageable.setPage(1);
                    dataList = new ArrayList<>();
                    adapter = new XListViewReplaceElectricPartsHistoryAdapter(ReplaceElectricPartsHistoryActivity.this, dataList);
                    xListView.setAdapter(adapter);
                    onLoadData(REFRESH);
                    onComplete();
                }
            }, 1000L);
        }

        @Override
        public void onLoadMore() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No request is made once the next page would exceed totalPage, for example
                    // page 4 of 4. The toast and disabling fire only once, because they first
                    // check that load-more is still on.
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
            }, 1000L);
        }
    };
}
