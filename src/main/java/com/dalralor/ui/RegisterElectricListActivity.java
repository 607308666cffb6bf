/*
 * Shows the dealer's registered electric vehicles as a paged, searchable list and routes each row
 * to viewing, parts replacement or cancellation. Every load goes through onLoadData. It appends
 * the fetched page to dataList, takes the server's Pageable as the new paging state, then updates
 * the list according to the load type. First load, pull-to-refresh, search submission, a
 * cleared-top relaunch and a successful cancellation all restart at page 1 on an emptied or fresh
 * list. Load-more advances the page and rolls it back if nothing comes back. selectedData is set
 * by a click or long click before any row action reads it.
 */
package com.dalralor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.XListViewDealerRegisterElectricAdapter;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultEntity;
import com.dalralor.entity.ResultRegisterElectricListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册电动车列表
 */
public class RegisterElectricListActivity extends BaseActivity {
    private XListView xListView;
    private XListViewDealerRegisterElectricAdapter adapter;
    /**
     * Backing rows for the adapter. Loads only ever append to it, so every restart must empty or
     * replace it first or old rows would be shown again.
     */
    private List<ResultRegisterElectricListEntity.RegisterElectric> dataList = new ArrayList<>();
    /**
     * Current page and total page count. After each successful load it is replaced by the object
     * the server returns, so the totalPage that load-more checks comes from the last response.
     */
    private Pageable pageable = new Pageable();
    private SearchView searchView;
    /**
     * Query sent with every list request. It stays empty until a search is submitted and is reset
     * to empty on a cleared-top relaunch.
     */
    private String searchText = "";

    /**
     * Row the last click or long click landed on. View, replace and cancel all read it, so they
     * rely on a row having been selected first.
     */
    private ResultRegisterElectricListEntity.RegisterElectric selectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_register_electric_list);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets only when the flags equal exactly FLAG_ACTIVITY_CLEAR_TOP. A relaunch carrying
        // that flag together with any other skips the reset and keeps the current list.
        if (intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
            searchText = "";
            if (searchView != null) {
                searchView.setQuery("", true);
            }
            // The list is emptied and the adapter told before page 1 is requested, because the
            // load appends rather than replaces.
            dataList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            pageable.setPage(1);
            loadData();
        }
    }

    @Override
    public void initHeaderView() {
        setTitle("我的注册电动车");
    }

    @Override
    public void initView() {
        xListView = (XListView) findViewById(R.id.lv_listview);
        adapter = new XListViewDealerRegisterElectricAdapter(this, dataList);
        xListView.setAdapter(adapter);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(mXListViewListener);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of dataList indexes, so position 1 reads index 0.
                selectedData = dataList.get(position - 1);
                onView();
            }
        });
        xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedData = dataList.get(position - 1);
                // Installs the menu builder on each long click. The item ids 0, 1 and 2 added here
                // are the ones onContextItemSelected switches on.
                xListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        menu.setHeaderTitle("操作");
                        menu.add(0, 0, 0, "查看电动车");
                        menu.add(0, 1, 0, "更换电动车配件");
                        menu.add(0, 2, 0, "注销电动车");
                    }
                });
                // Returning false leaves the long press unconsumed, so the list goes on to open
                // the context menu built above.
                return false;
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids match the context menu built in the long-click listener; any other id is left to the
        // superclass.
        switch (item.getItemId()) {
            case 0://查看
                onView();
                break;
            case 1://更换配件
                onReplace();
                break;
            case 2://注销
                onDelete();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Hands the selected vehicle's id, motor number and frame number to the replace screen as
     * extras under that screen's own keys, with request code 1.
     */
    private void onReplace() {
        Bundle bundle = new Bundle();
        bundle.putString(ReplaceElectricPartsActivity.EXT_ID, selectedData.getId());
        bundle.putString(ReplaceElectricPartsActivity.EXT_MACHINE, selectedData.getMotorNumber());
        bundle.putString(ReplaceElectricPartsActivity.EXT_FRAME, selectedData.getFrameNumber());
        openActivityForResult(ReplaceElectricPartsActivity.class, 1, bundle);
    }

    private void onDelete() {
        // Asks for confirmation first. Only the positive button sends the cancellation; the
        // negative one just closes the dialog.
        showAlertDialog("提示", "确定要注销该电动车吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserApi.dealerCancelElectric(((AppApplication) getApplication()).loginUser, selectedData.getId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // A null parse counts as failure. Otherwise the server message is shown
                        // whatever the outcome, and only a success triggers a reload.
                        ResultEntity result = parseResult(ResultEntity.class, content);
                        if (result == null) {
                            showShortToast(R.string.do_failed);
                        } else {
                            showShortToast(result.getInfo());
                            if (result.success()) {
                                // Reloads from page 1 on an emptied list so the cancelled vehicle
                                // disappears.
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                pageable.setPage(1);
                                loadData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showShortToast(R.string.do_failed);
                    }
                });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void onView() {
        Bundle bundle = new Bundle();
        // The detail screen receives the id under the plain key "id", the same key the replace
        // screen uses when it opens that screen.
        bundle.putString("id", selectedData.getId());
        openActivity(RegisterElectricDetailActivity.class, bundle);
    }

    @Override
    public void loadData() {
        onLoadData(FIRST);
    }

    /**
     * Requests the page held in pageable for the current search text. loadType decides how the
     * result reaches the list once it arrives.
     */
    public void onLoadData(final int loadType) {
        UserApi.searchRegisterElectrics(((AppApplication) getApplication()).loginUser,
                searchText, pageable, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        ResultRegisterElectricListEntity result = parseResult(ResultRegisterElectricListEntity.class, content);
                        // Error toasts do not stop the method. The switch below still runs, so the
                        // loading step always finishes.
                        if (result == null) {
                            showShortToast(R.string.data_fail);
                        } else if (result.failed()) {
                            showShortToast(result.getInfo());
                        }
                        ResultRegisterElectricListEntity.RegisterElectricList resultList = result == null ? null : result.getData();
                        if (resultList != null) {
                            // Appends rather than replaces, which is why every restart clears or
                            // swaps dataList before calling here.
                            dataList.addAll(resultList.getList());
                            pageable = resultList.getPageable();
                        } else if (loadType == LOADMORE) {
                            pageable.setPage(pageable.getPage() - 1);
                        }
                        switch (loadType) {
                            case FIRST:
                                // A first load hands off to the base activity's handler with
                                // message 0 instead of updating the adapter here.
                                mHandler.sendEmptyMessage(0);
                                break;
                            case REFRESH:
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dataList == null) {
                                            dataList = new ArrayList<>();
                                        }
                                        // Refresh installs a new adapter over the now-filled list
                                        // and stamps the refresh time.
                                        adapter = new XListViewDealerRegisterElectricAdapter(RegisterElectricListActivity.this, dataList);
                                        xListView.setAdapter(adapter);
                                        xListView.setRefreshTime(DateTimeUtils.getNowDateTimeString());
                                    }
                                });
                                break;
                            case LOADMORE:
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Load-more only needs the existing adapter notified of
                                        // the appended rows.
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
                        // A network failure rolls back a load-more page the same way as an empty
                        // response, then lets the base class show its empty view.
                        if (loadType == LOADMORE) pageable.setPage(pageable.getPage() - 1);
                        initEmptyView();
                    }
                });
    }

    @Override
    public void setData() {
        // Recreates the list if it is null, then tells the adapter its rows changed.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_register_electric, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A new query restarts paging. A fresh list and adapter are installed, and
                    // page 1 is fetched as a first load with the submitted text.
                    searchText = query;
                    showShortToast("搜索中...");
                    dataList = new ArrayList<>();
                    adapter = new XListViewDealerRegisterElectricAdapter(RegisterElectricListActivity.this, dataList);
                    if (xListView != null) xListView.setAdapter(adapter);
                    pageable.setPage(1);
                    onLoadData(FIRST);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the SearchView's default handling; only
                    // submission starts a search.
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_electric_scan:
                Bundle bundle = new Bundle();
                // The scanner is told through EXT_TO which flow opened it, here the dealer
                // registration type.
                bundle.putInt(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_DEALER_REGISTER);
                openActivity(ScanActivity.class, bundle);
                break;
            case R.id.action_add_electric_manual:
                openActivity(RegisterElectricActivity.class);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators. Each listener callback calls it
     * right after starting its work.
     */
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
            // The refresh work runs one second after the pull, on the handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Refresh re-enables load-more, which is turned off once the last page is
                    // reached. It then starts again at page 1 with a fresh list and adapter.
                    xListView.setPullLoadEnable(true);
                    pageable.setPage(1);
                    dataList = new ArrayList<>();
                    adapter = new XListViewDealerRegisterElectricAdapter(RegisterElectricListActivity.this, dataList);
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
                    // Stops once the next page would pass totalPage. For example, page 3 of 3
                    // gives 4 > 3, so no request is made. The toast and disabling happen only
                    // while load-more is still on, so they fire once.
                    if (pageable.getPage() + 1 > pageable.getTotalPage()) {
                        if (xListView.getPullLoadEnable()) {
                            showShortToast(R.string.no_more);
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // Advances the page before the request; onLoadData rolls it back if the
                        // request fails or returns no data.
                        pageable.setPage(pageable.getPage() + 1);
                        onLoadData(LOADMORE);
                    }
                    onComplete();
                }
            }, 1000L);
        }
    };
}
