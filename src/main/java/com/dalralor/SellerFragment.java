/*
 * Shows a pull-to-refresh, paged list of electric products fetched through
 * ElectricApi.electricList, and opens ElectricDetailActivity for a tapped row. onCreateView sets
 * up the XListView over dataList and loads the first page. Pulling down resets paging to page 1
 * and clears the list; pulling up advances pageable by one page. onLoadData appends each response
 * to dataList and takes the server's Pageable. When a load fails or returns no data, a load-more
 * increment is undone and a dialog is offered if the network is down.
 */
package com.dalralor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalralor.adapter.XListViewElectricAdapter;
import com.dalralor.api.ElectricApi;
import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.ui.ElectricDetailActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;
import com.sw.core.utils.GsonUtils;
import com.sw.core.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SellerFragment extends Fragment {

    /**
     * Load-type tags passed to onLoadData; they choose how the UI is updated once the response
     * arrives.
     */
    protected static final int FIRST = 0;
    protected static final int REFRESH = 1;
    protected static final int LOADMORE = 2;
    private XListView xListView;
    private XListViewElectricAdapter adapter;
    private View view;
    protected Context context;
    /**
     * Filter values passed unchanged into every list request.
     */
    private String name, brandId, model, minPrice, maxPrice;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Backing list shared with the adapter: each response appends to it, and only onRefresh clears
     * it.
     */
    private List<ResultElectricListEntity.Electric> dataList = new ArrayList<ResultElectricListEntity.Electric>();
    /**
     * Supplies the page number for each request and is replaced by the server's Pageable on
     * success, so getTotalPage reflects the latest response.
     */
    private Pageable pageable = new Pageable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_seller, null);
        initView();
        // Loading runs after initView because the response handler needs the adapter and list
        // view.
        loadData();
        return view;
    }

    public void initView() {
        xListView = (XListView) view.findViewById(R.id.lv_listview);
        adapter = new XListViewElectricAdapter(context, dataList);
        xListView.setAdapter(adapter);
        // Pull-up loading starts enabled; onLoadMore turns it off after the last page and
        // onRefresh turns it back on.
        xListView.setPullLoadEnable(true);
        xListView.setHideActionBar(false);
        xListView.setXListViewListener(mXListViewListener);
        xListView.setOnItemClickListener(mItemClickListener);
    }

    public void loadData() {
        onLoadData(FIRST);
    }

    /**
     * 如果当前网络不可用，提示网络不可用
     */
    protected void initEmptyView() {
        // Acts only when the network is unavailable; any other failure leaves the list unchanged
        // with no message.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showAlertDialog("温馨提示", "网络不可用，请检查你的网络设置",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 3.0以上跳转到设置界面，否则跳转到无线设置界面
                            if (android.os.Build.VERSION.SDK_INT > 10) {
                                startActivity(new Intent(
                                        Settings.ACTION_SETTINGS));
                            } else {
                                startActivity(new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }
                    }
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry calls loadData, which issues a FIRST load using the current
                            // pageable.
                            loadData();
                        }
                    });
        }
    }


    /**
     * 弹出消息提示框
     *
     * @param t                   标题
     * @param m                   内容
     * @param okClickListener     设置网络按钮事件， 如果为空，则不显示此按钮
     * @param cancelClickListener 重试按钮事件，如果为空，则不显示此按钮
     */
    protected AlertDialog showAlertDialog(String t, String m,
                                          android.content.DialogInterface.OnClickListener okClickListener,
                                          android.content.DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(t);
        builder.setMessage(m);
        // A button is added only when its listener is non-null, so passing null gives a dialog
        // without that button.
        if (okClickListener != null) {
            builder.setPositiveButton("设置网络", okClickListener);
        }
        if (cancelClickListener != null) {
            builder.setNegativeButton("重试", cancelClickListener);
        }
        return builder.show();
    }


    public void setData() {
        if (dataList == null) {
            dataList = new ArrayList<ResultElectricListEntity.Electric>();
        }
        // The adapter reads dataList directly, so notifying it is enough to show rows appended by
        // onLoadData.
        adapter.notifyDataSetChanged();
    }

    private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // After a one-second delay, resets to page 1, empties the list, and reloads as
            // REFRESH. onComplete runs right after the request is sent, so the header stops before
            // the data arrives.
            new Handler().postDelayed(new Runnable() {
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
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Example: on page 3 of totalPage 3, 3 + 1 > 3, so no request is sent; the
                    // toast shows only while pull-load is still enabled, so repeated pulls don't
                    // repeat it.
                    if ((pageable.getPage() + 1) > pageable.getTotalPage()) {
                        if (xListView.getPullLoadEnable()) {
                            Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // The page is advanced before the request, and onLoadData rolls it back if
                        // the load fails.
                        pageable.setPage(pageable.getPage() + 1);
                        onLoadData(LOADMORE);
                    }
                    onComplete();
                }
            }, 1000);
        }
    };

    private void onComplete() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表第0行为下拉刷新头部
            if (position < dataList.size() + 1 && position > 0) {
                Intent intent = new Intent(context, ElectricDetailActivity.class);
                intent.putExtra("ext_name", dataList.get(position - 1).getProductionName());
                intent.putExtra("ext_id", dataList.get(position - 1).getId());
                context.startActivity(intent);
            }
        }
    };

    /**
     * 加载数据
     *
     * @param type 加载类型：FIRST、REFRESH 或 LOADMORE
     */
    private void onLoadData(final int type) {
        ElectricApi.electricList(pageable, name, model, brandId, true, minPrice, maxPrice, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // A null parse result and a null data payload both take the failure path below.
                ResultElectricListEntity result = GsonUtils.getInstance().fromJson(response, ResultElectricListEntity.class);
                ResultElectricListEntity.ElectricList resultList = null;
                if(result != null) resultList = result.getData();
                if (resultList == null) {
                    // Undoes the increment from onLoadMore so the next pull asks for the same page
                    // again, e.g. a failed page 4 falls back to 3.
                    if (type == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                    initEmptyView();
                } else {
                    // Appended before the type switch; for REFRESH the list was already emptied by
                    // onRefresh, so it now holds just the first page.
                    dataList.addAll(resultList.getList());
                    pageable = resultList.getPageable();
                    switch (type) {
                        case FIRST:
                            // UI updates are posted through a Handler created on the thread
                            // running this callback.
                            new Handler().post(new Runnable() {
                                public void run() {
                                    setData();
                                }
                            });
                            break;
                        case REFRESH:
                            new Handler().post(new Runnable() {
                                public void run() {
                                    if (dataList == null) {
                                        dataList = new ArrayList<ResultElectricListEntity.Electric>();
                                    }
                                    // REFRESH builds a new adapter over dataList and stamps the
                                    // header with the current time, unlike the other types, which
                                    // only notify.
                                    adapter = new XListViewElectricAdapter(context, dataList);
                                    xListView.setAdapter(adapter);
                                    xListView.setRefreshTime(DateTimeUtils.getNowDateTimeString());
                                }
                            });
                            break;
                        case LOADMORE:
                            new Handler().post(new Runnable() {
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
                // Same rollback as an empty response, so a failed load-more can be retried for the
                // same page.
                if (type == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                initEmptyView();
            }
        });
    }
}
