/*
 * Form that registers an electric vehicle for the logged-in dealer through
 * UserApi.dealerRegisterElectric. On success it hands over to RegisterElectricDetailActivity with
 * the id the server returned. Motor and frame numbers may arrive prefilled through the EXT_MACHINE
 * and EXT_FRAME extras. The options menu opens ScanActivity in dealer-register mode.
 */
package com.dalralor.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultDealerRegisterElectricEntity;
import com.dalralor.entity.ResultMyElectricEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.ui.base.SuperActivity;
import com.sw.core.utils.StringUtils;

public class RegisterElectricActivity extends SuperActivity {

	public static final String EXT_URL = "ext_url";
	public static final String EXT_MACHINE = "ext_machine";
	public static final String EXT_FRAME = "ext_frame";

	private EditText machineEt;
	private EditText frameEt;
	private EditText realNameEt;
	private EditText mobileEt;
	private EditText idCardEt;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_electric);
		initView();
		initData();
	}

	protected void initView() {
		setTitle("注册电动车");

		machineEt = (EditText) findViewById(R.id.et_machine);
		frameEt = (EditText) findViewById(R.id.et_frame);
		realNameEt = (EditText) findViewById(R.id.et_realName);
		mobileEt = (EditText) findViewById(R.id.et_mobile);
		idCardEt = (EditText) findViewById(R.id.et_idcard);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegisterElectric();
			}
		});
	}

	protected void initData() {
		// A non-empty extra locks its field, so a prefilled number is shown but cannot be edited;
		// with no extra the field stays editable.
		if (StringUtils.isEmpty(getStringExtra(EXT_MACHINE))) {
			machineEt.setEnabled(true);
		} else {
			machineEt.setEnabled(false);
		}
		if (StringUtils.isEmpty(getStringExtra(EXT_FRAME))) {
			frameEt.setEnabled(true);
		} else {
			frameEt.setEnabled(false);
		}

		machineEt.setText(getStringExtra(EXT_MACHINE));
		frameEt.setText(getStringExtra(EXT_FRAME));
	}

	protected void onRegisterElectric() {
		// The dialog is shown before the request is built and is dismissed in both callbacks.
		final AlertDialog dialog = showAlertDialog(R.string.tips, R.string.tips_submit);
		dialog.setCanceledOnTouchOutside(false);
		ResultDealerRegisterElectricEntity.DealerRegisterElectric dealerRegisterElectric = new ResultDealerRegisterElectricEntity.DealerRegisterElectric();
		dealerRegisterElectric
				.setMotorNumber(machineEt.getText() == null ? "" : machineEt.getText() + "");
		dealerRegisterElectric.setFrameNumber(frameEt.getText() == null ? "" : frameEt.getText() + "");
		dealerRegisterElectric
				.setRealName(realNameEt.getText() == null ? "" : realNameEt.getText() + "");
		dealerRegisterElectric.setMobile(mobileEt.getText() == null ? "" : mobileEt.getText() + "");
		dealerRegisterElectric.setIdCard(idCardEt.getText() == null ? "" : idCardEt.getText() + "");
		UserApi.dealerRegisterElectric(((AppApplication) this.getApplication()).loginUser, dealerRegisterElectric,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						ResultMyElectricEntity result = RegisterElectricActivity.this.parseResult(
								ResultMyElectricEntity.class, json);
						if (result == null) {
							showShortToast("操作失败");
						} else if (result.success()) {
							Bundle bundle = new Bundle();
							// The new record's id becomes EXT_ID for the detail screen, and this
							// form is closed after that screen is opened.
							bundle.putString(RegisterElectricDetailActivity.EXT_ID, result.getData().getId());
							openActivity(RegisterElectricDetailActivity.class, bundle);
							closeActivity();
						} else {
							// A result that parsed but did not succeed shows the server's info
							// text.
							showShortToast(result.getInfo());
						}
					}

					@Override
					public void onFailure(Throwable arg0) {
						dialog.dismiss();
						showShortToast("操作失败");
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.scan_electric, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add_electric_scan:
			Bundle bundle = new Bundle();
			// EXT_TO tells ScanActivity that the scan is for dealer registration.
			bundle.putInt(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_DEALER_REGISTER);
			openActivity(ScanActivity.class, bundle);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
