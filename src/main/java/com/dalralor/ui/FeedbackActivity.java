/*
 * Sends the user's feedback text and contact name to the server and lets the user dial the phone
 * number shown on screen. onCreate sets the layout, then initView binds the fields and the two
 * click handlers. Submitting passes the application's loginUser and a FeedbackEntity to
 * SystemApi.feedback.
 */
package com.dalralor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.SystemApi;
import com.dalralor.entity.FeedbackEntity;
import com.dalralor.entity.ResultStringEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.ui.base.SuperActivity;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends SuperActivity {
	
	private EditText contentEt;//内容
	private EditText contactsEt;//联系人
	private TextView phoneTv;//联系电话
	
	private RelativeLayout phoneRl;
	
	private Button submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle("意见反馈");
		initView();
	}
	
	private void initView() {
		contentEt=(EditText)findViewById(R.id.et_content);
		contactsEt=(EditText)findViewById(R.id.et_contacts);
		phoneTv=(TextView)findViewById(R.id.tv_phone_value);
		phoneRl=(RelativeLayout)findViewById(R.id.rl_phone);
		phoneRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number in phoneTv directly instead of opening the dialer,
				// which Android allows only with the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneTv.getText())));
			}
		});
		
		submitBtn=(Button)findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackEntity entity=new FeedbackEntity();
				// Appending "" turns each Editable into a String, so an empty field is sent as an
				// empty string.
				entity.setContacts(contactsEt.getText()+"");
				entity.setContent(contentEt.getText()+"");
				SystemApi.feedback(((AppApplication)getApplication()).loginUser,entity,new  AsyncHttpResponseHandler() {
					public void onSuccess(String json) {// 提交成功
						ResultStringEntity result = parseResult(ResultStringEntity.class, json);
						// A null result shows nothing; otherwise the server's info is toasted, and
						// the screen is closed only when success() holds.
						if (result != null) {
							if(result.success()){
								closeActivity();
							}
							showShortToast(result.getInfo());
						}
					}
                    // Failure only toasts, and the screen stays open with the typed text.
                    public void onFailure(Throwable error) { // 提交失败
                    	showShortToast("提交失败");
                    }
				});
			}
		});
		
	}

}
