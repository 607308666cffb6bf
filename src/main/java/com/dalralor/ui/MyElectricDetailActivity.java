/*
 * Displays one electric bike's details for the id passed in the EXT_ID extra, loaded for the
 * current login user via UserApi.myElectricDetail. The response is kept in data and drawn in
 * setData on the base handler's message 0. A linked page is shown in the embedded WebView only
 * when its host matches one fixed host. Registration date and dealer fields are shown only when
 * the bike is registered.
 */
package com.dalralor.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultElectricDetailEntity;
import com.dalralor.entity.ResultElectricDetailEntity.ElectricDetail;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电动车详细页面
 */
public class MyElectricDetailActivity extends BaseActivity {
    /**
     * Intent extra key holding the bike id that loadData sends to the server.
     */
    public static final String EXT_ID = "id";
    private TextView machineTv, frameTv;
    private WebView webView;
    private LinearLayout detailLl, registerInfoLl;
    private TextView registerStateTv, registerDateTv, dealerNameTv, dealerTelTv, dealerAddressTv;
    private ElectricDetail data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_electric_detail);
    }

    @Override
    public void initHeaderView() {
        setTitle("电动车详细");
    }

    @Override
    public void initView() {
        machineTv = (TextView) findViewById(R.id.tv_machine);
        frameTv = (TextView) findViewById(R.id.tv_frame);
        webView = (WebView) findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);

        detailLl = (LinearLayout) findViewById(R.id.ll_detail);
        registerStateTv = (TextView) findViewById(R.id.tv_registerState);
        registerDateTv = (TextView) findViewById(R.id.tv_registerDate);
        dealerNameTv = (TextView) findViewById(R.id.tv_dealerName);
        dealerTelTv = (TextView) findViewById(R.id.tv_dealerTel);
        dealerAddressTv = (TextView) findViewById(R.id.tv_dealerAddress);
        registerInfoLl = (LinearLayout) findViewById(R.id.ll_registerInfo);
    }

    @Override
    public void loadData() {
        UserApi.myElectricDetail(((AppApplication) getApplication()).loginUser, getStringExtra(EXT_ID), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                ResultElectricDetailEntity responseData = parseResult(ResultElectricDetailEntity.class, content);
                // A null parse result leaves data as it was; setData then substitutes an empty
                // detail so the views can still be filled.
                if (responseData != null) {
                    data = responseData.getData();
                }

                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Throwable error) {
                initEmptyView();
            }
        });
    }

    @Override
    public void setData() {
        // An empty ElectricDetail keeps the setters below from dereferencing null when loading
        // failed.
        if (data == null) {
            data = new ElectricDetail();
        }

        machineTv.setText(data.getMachine());
        frameTv.setText(data.getFrame());

        String url = data.getUrl();
        if (StringUtils.isNotEmpty(url)) {
            if (url.indexOf("d.bikeshop.example") == 0) {
                url = "http://" + url;
            }

            // The detail section stays hidden, and nothing is loaded, unless the parsed host
            // exactly matches the fixed host.
            if ("d.bikeshop.example".equals(Uri.parse(url).getHost())) {
                detailLl.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        }

        registerStateTv.setText(data.getRegisterState() ? "已注册" : "未注册");

        if (data.getRegisterState()) {
            registerInfoLl.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(data.getRegisterDate())) {
                // The registration date arrives as epoch milliseconds in a string; it is parsed as
                // a long and formatted in the device's default time zone.
                registerDateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(data.getRegisterDate()))));
            }
            dealerNameTv.setText(data.getDealerName());
            dealerTelTv.setText(data.getDealerTel());
            dealerAddressTv.setText(data.getDealerAddress());
        }
    }
}
