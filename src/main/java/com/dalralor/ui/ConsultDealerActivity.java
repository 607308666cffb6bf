/*
 * Collects a contact name, phone number and message for a dealer and submits them through
 * DealerApi.consultDealer after the user confirms in a dialog. The dealer id comes from the EXT_ID
 * extra, which DealerDetailActivity fills with the dealer's id. A success reply shows the server's
 * info and closes the screen; any other outcome leaves it open for another try.
 */
package com.dalralor.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalralor.R;
import com.dalralor.api.DealerApi;
import com.dalralor.entity.ResultEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.ui.base.SuperActivity;
import com.sw.core.utils.StringUtils;

/**
 * 咨询经销商
 *
 */
public class ConsultDealerActivity extends SuperActivity {
    public static final String EXT_ID = "ext_id";
    private EditText contactEt;
    private EditText contactTelEt;
    private EditText msgEt;
    private Button submitBtn;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_dealer);
		// initView is called directly here, after setContentView, so its find calls see the
		// layout's views.
		initView();
	}

	private void initView() {
		contactEt = (EditText) findViewById(R.id.et_contact);
		contactTelEt = (EditText) findViewById(R.id.et_contact_tel);
		msgEt = (EditText) findViewById(R.id.et_msg);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are checked before the dialog opens, so the request is only built
				// from three non-empty values.
				if (validate()) {
					showAlertDialog("提交咨询信息", "是否提交咨询信息？", "提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {
									DealerApi.consultDealer(getStringExtra(EXT_ID), contactEt.getText().toString(), 
											contactTelEt.getText().toString(), msgEt.getText().toString(), 
											new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String json) {
											// Dismisses the confirmation dialog when the reply
											// arrives, before the result is inspected.
											dialog.dismiss();
											ResultEntity entity = parseResult(ResultEntity.class,json);
											// Three outcomes: success shows the info in a long
											// toast and closes; a failed result shows the server's
											// info; an unparsable reply, or one that is neither
											// success nor failed, shows the generic do_failed
											// text.
											if (entity != null && entity.success()) {
												showLongToast(entity.getInfo());
												closeActivity();
											} else if(entity != null && entity.failed()) {
												showShortToast(entity.getInfo());
											} else {
												showShortToast(R.string.do_failed);
											}
										}

										@Override
										public void onFailure(Throwable arg0) {
											showShortToast(R.string.do_failed);
										}
									});
								}
							}, "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}

			// Checks contact, phone and message in that order and reports only the first empty
			// one; with contact and message both empty, only the contact prompt appears.
			private boolean validate() {
				if(StringUtils.isEmpty(contactEt.getText().toString())) {
					showShortToast("请输入联系人");
					return false;
				} else if(StringUtils.isEmpty(contactTelEt.getText().toString())) {
					showShortToast("请输入联系电话");
					return false;
				} else if(StringUtils.isEmpty(msgEt.getText().toString())) {
					showShortToast("请输入咨询内容");
					return false;
				} else {
					return true;
				}
			}
		});
	}
}
