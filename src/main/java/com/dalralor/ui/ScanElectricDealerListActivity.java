/*
 * Shows a paged list of dealers for a scanned code near the user's current position. initView
 * binds the XListView to an adapter that shares dataList. loadData requests the first page, and
 * onLoadData sends the barcode extra, the app's current longitude and latitude as strings, and
 * pageable. Each reply is appended to dataList and its pageable replaces the local one. Pull
 * gestures run after a one-second delay: refresh empties the list and returns to page 1, while
 * load-more advances the page and rolls it back if the request fails. Item clicks map the list
 * position, offset by one, onto dataList to open the dealer detail screen.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewDealerAdapter;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultDealerListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanElectricDealerListActivity extends BaseActivity {
    
    /**
     * Intent extra holding the scanned value that is sent with every page request.
     */
    public static final String EXT_BARCODEVALUE = "EXT_BARCODEVALUE";
    
    private XListView xListView;
    private XListViewDealerAdapter adapter;
    /**
     * The same list instance is shared by the adapter, the load callback and the click listener.
     */
    private List<ResultDealerListEntity.Dealer> dataList = new ArrayList<ResultDealerListEntity.Dealer>();
    /**
     * Supplies the page number for each request and is replaced by the server's pageable after
     * each successful reply, so its page and total page count drive onLoadMore.
     */
    private Pageable pageable = new Pageable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_electric_dealer_list);
    }

    @Override
    public void initHeaderView() {
        setTitle("附近经销商");
    }

    @Override
    public void initView() {
        this.xListView = (XListView) findViewById(R.id.lv_listview);
        this.adapter = new XListViewDealerAdapter(this, dataList);
        this.xListView.setAdapter(this.adapter);
        // Enabled at start; onLoadMore turns it off once the last page has been reached.
        this.xListView.setPullLoadEnable(true);
        this.xListView.setXListViewListener(mXListViewListener);
        this.xListView.setOnItemClickListener(mItemClickListener);
    }
    
    @Override
    public void loadData() {
        onLoadData(FIRST);
    }
    
    /**
     * Shows a toast when nothing was found, then refreshes the adapter in either case.
     */
    @Override
    public void setData() {
        if (this.dataList == null) {
            this.dataList = new ArrayList<ResultDealerListEntity.Dealer>();
        }
        if (this.dataList.isEmpty()) {
            showShortToast("没有找到正在销售此车的经销商");
        }
        this.adapter.notifyDataSetChanged();
    }
    
    private void onLoadData(final int loadType) {
        // The coordinates are turned into strings by concatenation with an empty string.
        UserApi.scanElectricDealerList(getStringExtra(EXT_BARCODEVALUE), ((AppApplication) getApplication()).crtLon + "",
                ((AppApplication) getApplication()).crtLat + "", pageable, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                ResultDealerListEntity result = parseResult(ResultDealerListEntity.class, content);
                // An unparsable reply and a reply without data are handled the same way.
                ResultDealerListEntity.DealerList resultList = result == null ? null : result.getData();
                if (resultList == null) {
                    // Undoes the page increment made in onLoadMore, so the next load-more asks for
                    // the same page again. For example, a failed request for page 3 sets the page
                    // back to 2.
                    if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                    initEmptyView();
                } else {
                    // Appends in every load type; on refresh the list was already cleared, so it
                    // then holds only page 1.
                    dataList.addAll(resultList.getList());
                    pageable = resultList.getPageable();
                    
                    // loadType picks the UI update. 0 is the first load, sent as message 0. 1 is
                    // pull-to-refresh, which sets a new adapter around dataList. 2 is load-more,
                    // which only notifies the existing adapter.
                    switch (loadType) {
                    case FIRST:
                        mHandler.sendEmptyMessage(0);
                        break;
                    case REFRESH:
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (dataList == null) {
                                    dataList = new ArrayList<ResultDealerListEntity.Dealer>();
                                }
                                adapter = new XListViewDealerAdapter(ScanElectricDealerListActivity.this, dataList);
                                xListView.setAdapter(adapter);
                                xListView.setRefreshTime(DateTimeUtils.getNowDateTimeString());
                            }
                        });
                        break;
                    case LOADMORE:
                        mHandler.post(new Runnable() {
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
                if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                initEmptyView();
            }
        });
    }
    
    /**
     * Ends both the pull-to-refresh and the load-more indicators.
     */
    private void onComplete() {
        this.xListView.stopRefresh();
        this.xListView.stopLoadMore();
    }
    
    /**
     * XListViewListener
     */
    private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    xListView.setPullLoadEnable(true);
                    // Refresh restarts at page 1 with the list emptied in place, so the adapter
                    // and the clicks keep the same list.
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
                    // The check uses the server's page count from the last reply. For example,
                    // page 3 of 3 gives 4 > 3, so the toast appears and load-more is disabled; the
                    // enabled check keeps the toast from repeating.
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
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are shifted by one against dataList, so position 0 and any position
            // beyond the list size are ignored. Position 1 maps to index 0.
            if (position < dataList.size() + 1 && position > 0) {
                ResultDealerListEntity.Dealer data = dataList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("EXT_ID", data.getId());
                bundle.putString("EXT_NAME", data.getName());
                openActivity(DealerDetailActivity.class, bundle);
            }
        }
    };
    
}
