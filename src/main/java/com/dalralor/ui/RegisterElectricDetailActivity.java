/*
 * Fetches one electric vehicle record by the EXT_ID extra through UserApi.myElectricDetail and
 * fills the owner, vehicle and dealer fields from it. The loaded record is kept in data and read
 * again by the options menu, which passes its id, motor and frame numbers on to the
 * parts-replacement and history screens. A web page from the record is shown in the WebView only
 * when its host is d.portal.example.
 */
package com.dalralor.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultElectricDetailEntity;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterElectricDetailActivity extends BaseActivity {

	public static final String EXT_ID = "id";

	/**
	 * Null until a reply parses; setData substitutes an empty record, and the menu actions check
	 * for null themselves.
	 */
	private ResultElectricDetailEntity.ElectricDetail data;

	private TextView realNameTv;
	private TextView mobileTv;
	private TextView idCardTv;
	private TextView machineTv;
	private TextView frameTv;
	private WebView webView;
	private LinearLayout detailLl;

	private TextView registerStateTv;

	private LinearLayout registerInfoLl;
	private TextView registerDateTv;
	private TextView dealerNameTv;
	private TextView dealerTelTv;
	private TextView dealerAddressTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_electric_detail);
	}

	@Override
	public void initHeaderView() {
		setTitle("电动车详细");
	}

	@Override
	public void initView() {
		realNameTv = (TextView) findViewById(R.id.tv_realName);
		mobileTv = (TextView) findViewById(R.id.tv_mobile);
		idCardTv = (TextView) findViewById(R.id.tv_idcard);
		machineTv = (TextView) findViewById(R.id.tv_machine);
		frameTv = (TextView) findViewById(R.id.tv_frame);
		webView = (WebView) findViewById(R.id.wv_content);
		// JavaScript is enabled for the page that setData loads.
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
		UserApi.myElectricDetail(((AppApplication) this.getApplication()).loginUser, getStringExtra(EXT_ID),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						ResultElectricDetailEntity result = parseResult(ResultElectricDetailEntity.class, json);
						if (result != null) {
							data = result.getData();
						}
						// Message 0 is sent even when parsing returned null, in which case data
						// keeps its previous value.
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(Throwable arg0) {
						initEmptyView();
					}
				});
	}

	@Override
	public void setData() {
		if (data == null) {
			data = new ResultElectricDetailEntity.ElectricDetail();
		}
		realNameTv.setText(data.getRealName());
		mobileTv.setText(data.getMobile());
		idCardTv.setText(data.getIdCard());
		machineTv.setText(data.getMachine());
		frameTv.setText(data.getFrame());
		String url = data.getUrl();
		if (StringUtils.isNotEmpty(url)) {
			// a bare host gets the scheme so that only pages of that host are shown
			if (url.indexOf("d.portal.example") == 0) {
				url = "http://" + url;
			}
			if ("d.portal.example".equals(Uri.parse(url).getHost())) {
				detailLl.setVisibility(View.VISIBLE);
				webView.loadUrl(url);
			}
		}
		registerStateTv.setText(data.getRegisterState() ? "已注册" : "未注册");
		// The registration date and dealer fields are filled only for registered vehicles.
		if (data.getRegisterState()) {
			registerInfoLl.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(data.getRegisterDate())) {
				// The date is a string of epoch milliseconds, formatted in the device's default
				// time zone; for example "1000" formats to one second past the epoch.
				registerDateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(data
						.getRegisterDate()))));
			}
			dealerNameTv.setText(data.getDealerName());
			dealerTelTv.setText(data.getDealerTel());
			dealerAddressTv.setText(data.getDealerAddress());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.register_electric_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_replace:
			Bundle bundle = new Bundle();
			// Replacement needs a loaded record; the extras use the literal keys ext_id,
			// ext_machine and ext_frame.
			if (data != null) {
				bundle.putString("ext_id", data.getId());
				bundle.putString("ext_machine", data.getMachine());
				bundle.putString("ext_frame", data.getFrame());
				openActivity(ReplaceElectricPartsActivity.class, bundle);
			}
			break;
		case R.id.action_history:
			// History also requires a non-empty id before it opens.
			if (data != null && !StringUtils.isEmpty(data.getId())) {
				bundle = new Bundle();
				bundle.putString("ext_id", data.getId());
				openActivity(ReplaceElectricPartsHistoryActivity.class, bundle);
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
