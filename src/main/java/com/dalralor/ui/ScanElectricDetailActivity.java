/*
 * Shows the details of a scanned electric-vehicle code, taken from a JSON string passed in the
 * EXT_JSON extra. loadData parses that JSON and keeps the payload in scanElectricDetail only when
 * the parse gives a result that reports success, then signals mHandler with message 0. setData
 * fills the registration views and the web view from that field, and the dealer menu item reads
 * the same field to pass the bar code value on. While the field stays null, setData changes no
 * view and the menu item opens nothing.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultScanElectricDetailEntity;
import com.dalralor.ui.base.BaseActivity;
import com.sw.core.utils.StringUtils;

/**
 * 二维码详细信息
 */
public class ScanElectricDetailActivity extends BaseActivity {
	private static final String mimeType = "text/html";
	private static final String encoding = "utf-8";
	public static final String EXT_JSON = "EXT_JSON";

	private TextView registerStateTv, registerDateTv, realnameTv,
			dealerNameTv, dealerTelTv, dealerAddressTv;
	private WebView webView;
	private LinearLayout registerInfoLl, detailLl;

	private ResultScanElectricDetailEntity.ScanElectricDetail scanElectricDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_electric_detail);
	}

	@Override
	public void initHeaderView() {
		setTitle("电动车信息");
	}

	@Override
	public void initView() {
		registerStateTv = (TextView) findViewById(R.id.tv_registerState);
		registerDateTv = (TextView) findViewById(R.id.tv_registerDate);
		realnameTv = (TextView) findViewById(R.id.tv_realname);
		dealerNameTv = (TextView) findViewById(R.id.tv_dealerName);
		dealerTelTv = (TextView) findViewById(R.id.tv_dealerTel);
		dealerAddressTv = (TextView) findViewById(R.id.tv_dealerAddress);
		webView = (WebView) findViewById(R.id.wv_content);
		webView.getSettings().setJavaScriptEnabled(true);
		registerInfoLl = (LinearLayout) findViewById(R.id.ll_registerInfo);
		detailLl = (LinearLayout) findViewById(R.id.ll_detail);
	}

	@Override
	public void loadData() {
		ResultScanElectricDetailEntity result = parseResult(
				ResultScanElectricDetailEntity.class, getStringExtra(EXT_JSON));
		// A failed parse or an unsuccessful result leaves scanElectricDetail null, and both
		// setData and the dealer menu check for that before using it.
		if (result != null && result.success())
			scanElectricDetail = result.getData();
		// The message is sent whether or not a detail was obtained.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void setData() {
		if (scanElectricDetail != null) {
			// Registered vehicles show the date, owner name and dealer fields; unregistered ones
			// hide the whole registration block instead.
			if (scanElectricDetail.getRegisterState()) {
				registerStateTv.setText("已注册");
				registerInfoLl.setVisibility(View.VISIBLE);
				registerDateTv.setText(StringUtils
						.getFormatDateTime(scanElectricDetail
								.getRegisterDate()));
				realnameTv.setText(scanElectricDetail.getRealname());
				dealerNameTv.setText(scanElectricDetail.getDealerName());
				dealerTelTv.setText(scanElectricDetail.getDealerTel());
				dealerAddressTv.setText(scanElectricDetail.getDealerAddress());
			} else {
				registerStateTv.setText("未注册");
				registerInfoLl.setVisibility(View.GONE);
			}
			String url = scanElectricDetail.getBarCodeValue();
			if (url.indexOf("d.scan.example") == 0) { // 若不以http开头则增加
				url = "http://" + url;
			}
			if (url.indexOf("http://") == 0) {
				detailLl.setVisibility(View.VISIBLE);
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dealer, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_dealer:
			// Without a parsed detail there is no bar code to hand over, so the item is ignored.
			if (scanElectricDetail == null)
				break;
			Bundle bundle = new Bundle();
			// The dealer list gets the raw bar code value, not the prefixed URL built in setData.
			bundle.putString("EXT_BARCODEVALUE",
					scanElectricDetail.getBarCodeValue());
			openActivity(ScanElectricDealerListActivity.class, bundle);
			break;
		}
		// Returns true for every item, so the selection counts as handled even when nothing was
		// opened.
		return true;
	}
}
