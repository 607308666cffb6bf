/*
 * Collects account fields and submits a new account through UserApi.register. On success it stores
 * the returned user in AppApplication, saves the credentials in the "settings" preferences and
 * opens IndexActivity. The radio group drives shared state: accountType (0 user, 1 dealer, 2
 * company) decides which type dialog tv_type opens and which field of the user receives the chosen
 * type. Each change of account type clears any earlier pick. Type choices are stored as single-bit
 * flags.
 */
package com.dalralor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.IndexActivity;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultUserEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.ui.base.SuperActivity;

public class RegisterActivity extends SuperActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final int DIALOG_DEALER_TYPE = 0;
	private static final int DIALOG_COMPANY_TYPE = 1;

	private RadioGroup accountTypeRg;
	private EditText usernameEt;
	private EditText passwordEt;
	private EditText contactsEt;
	private EditText mobileEt;
	private Button submitBtn;
	private TextView typeTv;
	private LinearLayout containerLl;
	private LinearLayout dealerCompanyLl;

	/**
	 * Bit value of the chosen dealer or company type, or null when nothing has been picked since
	 * the last change of account type.
	 */
	private Integer type;
	private float BALL_SIZE = 100f;
	/**
	 * Stays 0 until a radio button changes it; onClick, onRegister and the saved preferences all
	 * branch on this value.
	 */
	private Integer accountType = 0;

	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_register);
		setTitle(R.string.register);

		accountTypeRg = (RadioGroup) findViewById(R.id.rg_account_type);
		usernameEt = (EditText) findViewById(R.id.et_username);
		passwordEt = (EditText) findViewById(R.id.et_password);
		typeTv = (TextView) findViewById(R.id.tv_type);
		contactsEt = (EditText) findViewById(R.id.et_contacts);
		mobileEt = (EditText) findViewById(R.id.et_mobile);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		containerLl = (LinearLayout) findViewById(R.id.ll_container);
		dealerCompanyLl = (LinearLayout) findViewById(R.id.ll_dealer_company);

		accountTypeRg.setOnCheckedChangeListener(this);
		typeTv.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 注册
			onRegister();
			break;
		case R.id.tv_type:
			// An ordinary user account (0) has no type list, so a tap on the type field is
			// ignored.
			switch (accountType) {
			case 1:// 经销商
				onCreateDialog(DIALOG_DEALER_TYPE).show();
				break;
			case 2:// 企业
				onCreateDialog(DIALOG_COMPANY_TYPE).show();
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogCode) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (dialogCode) {
		case DIALOG_DEALER_TYPE:
			final String[] dealerTypeItems = { "整车经销商", "配件经销商", "整车+配件经销商", "二手车经销商", "整车+二手经销商", "配件+二手经销商",
					"整车+配件+二手车经销商" };
			builder.setTitle("经销商类型");
			builder.setItems(dealerTypeItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					typeTv.setText(dealerTypeItems[which]);
					// Each option maps to 2 to the power of its index: the third entry (which 2)
					// gives 4, and the seventh gives 64.
					type = (int) Math.pow(2, which);
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_COMPANY_TYPE:
			final String[] companyTypeItems = { "电动车企业", "配件企业", "加工企业" };
			builder.setTitle("企业类型");
			builder.setItems(companyTypeItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					typeTv.setText(companyTypeItems[which]);
					// Companies use the same flag scheme: indexes 0, 1 and 2 give 1, 2 and 4.
					type = (int) Math.pow(2, which);
				}
			});
			dialog = builder.create();
			break;
		default:
			break;
		}
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	private void onRegister() {
		final ResultUserEntity.User user = new ResultUserEntity.User();
		user.setAccountType(accountType);
		// Concatenating with an empty string turns each Editable into a String.
		user.setUsername(usernameEt.getText() + "");
		user.setPassword(passwordEt.getText() + "");
		user.setContacts(contactsEt.getText() + "");
		user.setMobile(mobileEt.getText() + "");
		// The type goes into the dealer or company field only; if no item was picked it stays
		// null.
		switch (accountType) {
		case 1:
			user.setDealerType(type);
			break;
		case 2:
			user.setCompanyType(type);
			break;
		default:
			break;
		}
		// The progress dialog cannot be closed by tapping outside, and both callbacks dismiss it
		// before doing anything else.
		final AlertDialog dialog = showAlertDialog(R.string.tips, R.string.tips_login);
		dialog.setCanceledOnTouchOutside(false);
		UserApi.register(user, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				dialog.dismiss();
				ResultUserEntity result = RegisterActivity.this.parseResult(ResultUserEntity.class, json, false);
				// A null parse result is reported with data_fail, and a failed result with the
				// server's info text; only success stores the user and continues.
				if (result == null) {
					showShortToast(R.string.data_fail);
				} else if (result.failed()) {
					showShortToast(result.getInfo());
				} else if (result.success()) {
					ResultUserEntity.User loginUser = result.getData();
					((AppApplication) RegisterActivity.this.getApplication()).setLoginUser(loginUser);
					showShortToast("注册成功");

					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Username and password are stored Base64-encoded together with accounttype
					// and autologin set to true; commit writes them synchronously before the
					// screen closes.
					editor.putString("username",
							Base64.encodeToString(user.getUsername().getBytes(), Base64.DEFAULT));
					editor.putString("password",
							Base64.encodeToString(user.getPassword().getBytes(), Base64.DEFAULT));
					editor.putInt("accounttype", accountType);
					editor.putBoolean("autologin", true);
					editor.commit();

					// Closes this screen with RESULT_OK for the caller, then opens IndexActivity.
					closeActivityForResult(Activity.RESULT_OK);
					openActivity(IndexActivity.class);
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				dialog.dismiss();
				showShortToast(R.string.connect_fail);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching account type discards any earlier pick, so a dealer flag cannot be sent as a
		// company flag.
		type = null;
		typeTv.setText("");
		switch (checkedId) {
		case R.id.rb_account_user:
			accountType = 0;
			usernameEt.setHint("用户名");
			dealerCompanyLl.setVisibility(View.GONE);
			break;
		case R.id.rb_account_dealer:
			accountType = 1;
			usernameEt.setHint("经销商全称");
			typeTv.setHint("经销商类型");
			dealerCompanyLl.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_account_company:
			accountType = 2;
			usernameEt.setHint("企业全称");
			typeTv.setHint("企业类型");
			dealerCompanyLl.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

}
