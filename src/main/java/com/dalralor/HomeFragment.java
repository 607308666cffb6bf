/*
 * Builds the home screen: a slide pager with indicator dots, an eight-item menu grid that opens
 * list screens, and a staggered grid of recommended companies. onCreateView inflates the layout,
 * binds views in initView and then calls loadData. On success, loadData fills slideDataList and
 * dataList and runs setData on the UI thread; on failure it prompts only when the network is down.
 * setData also starts auto-advance: handler message 0 posts pageRun, which moves one slide and
 * queues message 0 again every five seconds until onDestroy removes both.
 */
package com.dalralor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalralor.adapter.GridViewHomeAdapter;
import com.dalralor.adapter.SGVGridViewHomeCompanyAdapter;
import com.dalralor.adapter.ViewPagerIndexAdapter;
import com.dalralor.api.ElectricApi;
import com.dalralor.entity.RecommendCompanyEntity;
import com.dalralor.entity.ResultIndexListEntity;
import com.dalralor.entity.SlideImageEntity;
import com.dalralor.ui.AntiActivity;
import com.dalralor.ui.ArticleListActivity;
import com.dalralor.ui.BrandListActivity;
import com.dalralor.ui.DealerListActivity;
import com.dalralor.ui.ElectricListActivity;
import com.dalralor.ui.FastChargingPointListActivity;
import com.dalralor.ui.FittingListActivity;
import com.dalralor.ui.FixListActivity;
import com.dalralor.widget.StaggeredGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.utils.GsonUtils;
import com.sw.core.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * 菜单Icon
     */
    private Integer[] iconArray = {R.drawable.menu_car, R.drawable.menu_sale,
            R.drawable.menu_repair, R.drawable.menu_electric,
            R.drawable.menu_accessories, R.drawable.menu_brand,
            R.drawable.menu_query, R.drawable.menu_new};

    /**
     * 广告滑动列表
     */
    private ViewPager viewPager;

    /**
     * 要显示的布局
     */
    private View container;

    /**
     * 广告页数据集合
     */
    private List<SlideImageEntity> slideDataList = new ArrayList<SlideImageEntity>();

    /**
     * Holds one indicator dot per slide; setData appends the dots and resetPage repaints them.
     */
    private LinearLayout pageLl;

    private ViewPagerIndexAdapter slideAdapter;

    /**
     * Index of the slide whose dot is highlighted; onPageSelected keeps it in step and onCreate
     * resets it to 0.
     */
    private int pageIndex = 0;

    /**
     * Root of the inflated layout; initView and setData look up child views from it, so it is set
     * before either of them runs.
     */
    private View view;

    /**
     * 推荐列表数据
     */
    protected List<RecommendCompanyEntity> dataList = new ArrayList<RecommendCompanyEntity>();

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 推荐企业GridView
     */
    private StaggeredGridView companyGv;

    /**
     * 菜单GridView
     */
    private GridView menuGv;

    /**
     * 菜单Title
     */
    private String[] titleArray;

    /**
     * 菜单Adapter
     */
    private GridViewHomeAdapter adapter;

    /**
     * True until pageRun first runs; setData queues the first auto-advance message only while it
     * is true, so a later setData does not start a second loop once the cycle is running.
     */
    private Boolean flag = true;

    /**
     * Message 0 is the only one acted on; it posts pageRun, and pageRun queues message 0 again,
     * which forms the five-second loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handler.post(pageRun);
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable pageRun = new Runnable() {
        @Override
        public void run() {
            // Advances one slide and wraps to the first after the last: with 4 slides, index 3
            // goes to 0 and any other index goes to index + 1.
            int index = viewPager.getCurrentItem();
            if (index != slideDataList.size() - 1) {
                viewPager.setCurrentItem(index + 1);
            } else {
                viewPager.setCurrentItem(0);
            }
            // Queues the next advance five seconds later, keeping the cycle going until onDestroy
            // removes message 0.
            handler.sendEmptyMessageDelayed(0, 5000);
            flag = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Menu titles come from a resource array and are passed with iconArray to the menu
        // adapter, so their order follows the icons and the click positions.
        titleArray = getResources().getStringArray(R.array.home_menu_title_array);

        // The host activity, used from here on for intents, adapters and dialogs.
        context = getActivity();

        pageIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment system.
        view = inflater.inflate(R.layout.activity_home, null);

        // initView binds the views before loadData runs, because the success callback's setData
        // writes into them.
        initView();

        loadData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued pageRun posts and the delayed message that posts the next one, so no
        // slide advance runs on this fragment after it is destroyed.
        handler.removeCallbacks(pageRun);
        handler.removeMessages(0);
    }

    /**
     * 初始化视图
     */
    public void initView() {
        container = view.findViewById(R.id.container);

        viewPager = (ViewPager) view.findViewById(R.id.vp_images);
        // This fragment is the page listener, so both swipes and pageRun's setCurrentItem reach
        // onPageSelected and move the highlighted dot.
        viewPager.setOnPageChangeListener(this);

        pageLl = (LinearLayout) view.findViewById(R.id.ll_page);

        menuGv = (GridView) view.findViewById(R.id.gv_menu);
        // Positions 0 to 7 follow the order of iconArray and titleArray; any other position is
        // ignored.
        menuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                switch (position) {
                    // 电动车
                    case 0:
                        startActivity(new Intent(context, ElectricListActivity.class));
                        break;
                    // 经销商
                    case 1:
                        startActivity(new Intent(context, DealerListActivity.class));
                        break;
                    // 维修
                    case 2:
                        startActivity(new Intent(context, FixListActivity.class));
                        break;
                    // 最近充电站
                    case 3:
                        startActivity(new Intent(context, FastChargingPointListActivity.class));
                        break;
                    // 配件
                    case 4:
                        startActivity(new Intent(context, FittingListActivity.class));
                        break;
                    // 品牌库
                    case 5:
                        startActivity(new Intent(context, BrandListActivity.class));
                        break;
                    // 防伪查询
                    case 6:
                        startActivity(new Intent(context, AntiActivity.class));
                        break;
                    // 最新资讯
                    case 7:
                        startActivity(new Intent(context, ArticleListActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        companyGv = (StaggeredGridView) view.findViewById(R.id.gv_company);

    }

    /**
     * 加载网络数据
     */
    public void loadData() {
        // Requests the home index with the arguments "4" and "8"; the parsed reply supplies both
        // the slide list and the recommended companies.
        ElectricApi.index("4", "8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // The response body is parsed with Gson into a ResultIndexListEntity before any
                // field is read.
                ResultIndexListEntity result = GsonUtils.getInstance().fromJson(response,
                        ResultIndexListEntity.class);
                // A null parse result, or a fragment already left, leaves container hidden, and no
                // dialog is shown.
                if (result != null && getActivity() != null) {
                    slideDataList = result.getData().getSlideList();
                    dataList = result.getData().getList();

                    // setData touches views, so it runs through runOnUiThread on the host
                    // activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request leads to a prompt only when initEmptyView finds no network;
                // otherwise nothing is shown.
                initEmptyView();
            }
        });
    }

    /**
     * 网络不可用时提示
     */
    protected void initEmptyView() {

        // Checks connectivity first, so a failure while the network is up shows nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showAlertDialog("温馨提示", "网络不可用，请检查你的网络设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // API levels above 10 open the general settings screen; older ones
                            // open the wireless settings screen.
                            if (Build.VERSION.SDK_INT > 10) {
                                startActivity(new Intent(
                                        Settings.ACTION_SETTINGS));
                            } else {
                                startActivity(new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS));
                            }

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry binds the views again and repeats the request, the same two
                            // steps that onCreateView runs.
                            initView();
                            loadData();
                        }
                    });

        }
    }

    /**
     * 提示对话框
     * 
     * @param title
     * @param msg
     * @param okClickListener
     * @param cancelClickListener
     */
    protected AlertDialog showAlertDialog(String title, String msg,
            DialogInterface.OnClickListener okClickListener,
            DialogInterface.OnClickListener cancelClickListener) {
        // Each button is added only when its listener is non-null, so passing null leaves that
        // button out; the dialog is shown before it is returned.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (okClickListener != null) {
            builder.setPositiveButton("设置网络", okClickListener);
        }

        if (cancelClickListener != null) {
            builder.setNegativeButton("重试", cancelClickListener);
        }
        return builder.show();
    }

    /**
     * 为视图装入数据
     */
    public void setData() {
        // container becomes visible only here, after data has arrived.
        container.setVisibility(View.VISIBLE);

        // 广告页数据
        if (slideDataList != null) {
            // Each run adds a new adapter and one dot per slide; for 3 slides, 3 dot ImageViews
            // with 5-pixel side margins are appended.
            slideAdapter = new ViewPagerIndexAdapter(context, slideDataList);
            viewPager.setAdapter(slideAdapter);

            pageLl = (LinearLayout) view.findViewById(R.id.ll_page);
            for (int i = 0; i < slideDataList.size(); i++) {
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.MATRIX);
                iv.setImageResource(R.drawable.page);
                pageLl.addView(iv);
            }

            // Highlights the dot at pageIndex, which is 0 on a first load.
            resetPage();
            if (flag) {
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        }

        if (iconArray != null) {
            // The menu's height is set by hand from measured items. len is getCount()/4, one item
            // per row of four, so 8 icons give len 2 and totalHeight is the measured height of
            // items 0 and 1.
            adapter = new GridViewHomeAdapter(context, iconArray, titleArray);
            menuGv.setAdapter(adapter);

            int totalHeight = 0;
            for (int i = 0, len = adapter.getCount() / 4; i < len; i++) {
                View listItem = adapter.getView(i, null, menuGv);
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = menuGv.getLayoutParams();
            params.height = totalHeight;
            menuGv.setLayoutParams(params);
        }

        if (dataList != null) {
            // The company grid's height is fixed the same way, plus 20 for each item and one more:
            // 3 items of 100 give 300 + 4 * 20 = 380.
            SGVGridViewHomeCompanyAdapter companyAdapter = new SGVGridViewHomeCompanyAdapter(
                    context, dataList);
            companyGv.setAdapter(companyAdapter);

            int totalHeight = 0;
            for (int i = 0, len = companyAdapter.getCount(); i < len; i++) {
                View listItem = companyAdapter.getView(i, null, companyGv);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = companyGv.getLayoutParams();
            params.height = totalHeight + (companyAdapter.getCount() + 1) * 20;
            companyGv.setLayoutParams(params);
        }

    }

    private void resetPage() {
        // Returns without change when there are no dots or slides, or when pageIndex has no dot,
        // which guards the cast and calls below.
        if (pageLl == null || slideDataList == null || slideDataList.size() == 0
                || pageLl.getChildAt(pageIndex) == null) {
            return;
        }

        // Every dot is reset to the plain image before the current one is marked: with pageIndex 1
        // of 3, dots 0 and 2 show page and dot 1 shows page_now.
        for (int i = 0; i < pageLl.getChildCount(); i++) {
            ((ImageView) pageLl.getChildAt(i)).setImageResource(R.drawable.page);
        }

        ((ImageView) pageLl.getChildAt(pageIndex)).setImageResource(R.drawable.page_now);
    }

    /**
     * Scroll state and progress are not used; only selection changes update the dots.
     */
    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the selected slide and repaints the dots to match.
        pageIndex = position;
        resetPage();
    }

}
