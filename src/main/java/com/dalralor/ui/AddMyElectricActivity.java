/*
 * Lets the logged-in user register an electric vehicle by machine and frame number, either typed
 * in or passed through the EXT_MACHINE and EXT_FRAME extras. Submitting shows a blocking tips
 * dialog and sends both numbers with UserApi.addMyElectric. On success it opens
 * MyElectricDetailActivity for the new record and closes this screen. The menu offers a scan that
 * opens ScanActivity in user-add mode.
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
import com.dalralor.entity.ResultMyElectricEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.ui.base.SuperActivity;
import com.sw.core.utils.StringUtils;

public class AddMyElectricActivity extends SuperActivity {

	public static final String EXT_MACHINE = "ext_machine";
	public static final String EXT_FRAME = "ext_frame";
	public static final String EXT_URL = "ext_brand";
	private EditText machineEt;
	private EditText frameEt;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_my_electric);
		initView();
		// Must follow initView, because initDate writes into the EditTexts that initView looks up.
		initDate();
	}

	private void initView() {
		setTitle("添加电动车");
		machineEt = (EditText) findViewById(R.id.et_machine);
		frameEt = (EditText) findViewById(R.id.et_frame);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddMyElectric();
			}
		});
	}

	private void initDate() {
		// prefilled values (e.g. from a scan) cannot be edited
		if (StringUtils.isEmpty(getStringExtra(EXT_MACHINE)))
			machineEt.setEnabled(true);
		else
			machineEt.setEnabled(false);
		if (StringUtils.isEmpty(getStringExtra(EXT_FRAME)))
			frameEt.setEnabled(true);
		else
			frameEt.setEnabled(false);
		machineEt.setText(getStringExtra(EXT_MACHINE));
		frameEt.setText(getStringExtra(EXT_FRAME));
	}

	private void onAddMyElectric() {
		final AlertDialog dialog = showAlertDialog(R.string.tips,
				R.string.tips_submit);
		// The dialog stays until a callback dismisses it, since taps outside cannot close it.
		dialog.setCanceledOnTouchOutside(false);
		UserApi.addMyElectric(((AppApplication) getApplication()).loginUser,
				"" + machineEt.getText(), "" + frameEt.getText(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialog.dismiss();
						ResultMyElectricEntity result = parseResult(ResultMyElectricEntity.class, content);
						// A reply that does not parse gets a generic failure toast; otherwise the
						// server's info message is shown whether or not the request succeeded.
						if (result == null)
							showShortToast("操作失败");
						else {
							showShortToast(result.getInfo());
							if (result.success()) {
								Bundle bundle = new Bundle();
								// The id of the new record, taken from the reply, is what the
								// detail screen receives.
								bundle.putString("id", result.getData().getId());
								openActivity(MyElectricDetailActivity.class, bundle);
								closeActivity();
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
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
			// Passes EXT_TYPE_USER_ADD under EXT_TO; this screen is not closed, so it stays
			// beneath the scan.
			bundle.putInt(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_USER_ADD);
			openActivity(ScanActivity.class, bundle);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
