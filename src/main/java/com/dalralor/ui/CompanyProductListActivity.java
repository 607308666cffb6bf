/*
 * Shows the logged-in user's company products in a paged XListView with pull-to-refresh and
 * pull-to-load-more. Every load goes through onLoadData, which sends the shared pageable to
 * UserApi.companyProduct, appends the returned page to dataList, then updates the view in the way
 * chosen by the load type. Refresh and load-more run one second later on mHandler, adjust pageable
 * before calling onLoadData, and stop the list's indicators straight away. A tapped row opens
 * ElectricDetailActivity for that product.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewElectricAdapter;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.entity.ResultElectricListEntity.Electric;
import com.dalralor.entity.ResultElectricListEntity.ElectricList;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.dalralor.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyProductListActivity extends BaseActivity {
    /** 用于显示列表数据 */
    private XListView xListView;
    /**
     * Built around dataList in initView and built again after every refresh.
     */
    private XListViewElectricAdapter adapter;
    /** 数据 */
    private List<Electric> dataList = new ArrayList<ResultElectricListEntity.Electric>();
    /** 分页对象 */
    private Pageable pageable = new Pageable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_product_list);
    }

    @Override
    public void initHeaderView() {
        setTitle("产品款式");
    }

    @Override
    public void initView() {
        xListView = (XListView) findViewById(R.id.lv_listview);
        adapter = new XListViewElectricAdapter(this, dataList);
        xListView.setAdapter(adapter);
        xListView.setPullLoadEnable(true);

        xListView.setXListViewListener(mXListViewListener);
        xListView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public void loadData() {
        // The first load uses the initial pageable and hands its result to mHandler's message 0.
        onLoadData(FIRST);
    }

    @Override
    public void setData() {
        if (dataList == null) {
            dataList = new ArrayList<ResultElectricListEntity.Electric>();
        }
        // Only notifies the bound adapter; load-more uses it after appending to dataList.
        adapter.notifyDataSetChanged();
    }

    /** 请求服务器数据，loadType：0 首次加载，1 刷新，2 加载更多 */
    private void onLoadData(final int loadType) {
        UserApi.companyProduct(((AppApplication)getApplication()).loginUser, pageable, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                ResultElectricListEntity result = parseResult(ResultElectricListEntity.class, arg0);
                ElectricList resultList = result == null ? null : result.getData();
                if(resultList == null) {
                    if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                    initEmptyView();
                } else {
                    // Every successful page is appended to dataList, and pageable is replaced by
                    // the server's paging state. An unparsable body or missing data shows the
                    // empty view, leaves dataList unchanged and steps a load-more's page back.
                    dataList.addAll(resultList.getList());
                    pageable = resultList.getPageable();
                    // FIRST and LOADMORE keep the bound adapter, while REFRESH binds a new one and
                    // stamps the refresh time.
                    switch (loadType) {
                        case FIRST:
                            // 设置数据
                            mHandler.sendEmptyMessage(0);
                            break;
                        case REFRESH:
                            // 设置数据
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList == null) {
                                        dataList = new ArrayList<ResultElectricListEntity.Electric>();
                                    }
                                    // After a refresh a fresh adapter is bound around dataList.
                                    adapter = new XListViewElectricAdapter(CompanyProductListActivity.this, dataList);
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
            public void onFailure(Throwable arg0) {
                // A network failure is handled like an empty reply: a failed load-more moves the
                // page back, e.g. from 3 to 2, so the next pull requests 3 again.
                if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                initEmptyView();
            }
        });
    }

    /** 完成刷新 */
    private void onComplete() {
        // Ends both pull indicators. Callers run this right after starting a request, so the
        // indicators stop before the reply arrives.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    private IXListViewListener mXListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新启用上拉加载
                    xListView.setPullLoadEnable(true);
                    // 重新初始化Pageable
                    pageable.setPage(1);
                    // 重新初始化数据
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    // 读取数据
                    onLoadData(REFRESH);
                    // 停止刷新
                    onComplete();
                }
            }, 1000);
        }

        @Override
        public void onLoadMore() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Compares the next page with the server's totalPage, e.g. page 2 of 2 gives 3
                    // > 2, so no request is sent. The getPullLoadEnable check makes the toast
                    // appear once, because load-more then stays off until a refresh turns it back
                    // on.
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

    private OnItemClickListener mItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header row, so valid rows run from 1 to dataList.size() and map to
            // dataList[position - 1]; any other position is ignored.
            if (position < dataList.size() + 1 && position > 0) {
                Bundle bundle = new Bundle();
                // Lower-case ext_name and ext_id are the same keys DealerDetailActivity uses when
                // opening ElectricDetailActivity.
                bundle.putString("ext_name", dataList.get(position - 1).getProductionName());
                bundle.putString("ext_id", dataList.get(position - 1).getId());
                openActivity(ElectricDetailActivity.class, bundle);
            }
        }

    };
}
