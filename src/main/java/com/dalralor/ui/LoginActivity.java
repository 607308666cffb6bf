/*
 * Collects an account type, username and password and submits them with UserApi.login. A blocking
 * dialog stays up until the request succeeds or fails. On success the returned user becomes the
 * application's login user, the credentials, account type and an autologin flag are stored in the
 * "settings" preferences, and the activity closes with RESULT_OK. The radio group keeps
 * accountType in step with the checked button, and the register link opens RegisterActivity.
 */
package com.dalralor.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultUserEntity;
import com.dalralor.entity.ResultUserEntity.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.ui.base.SuperActivity;

public class LoginActivity extends SuperActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup accountTypeRg;
    private EditText usernameEt, passwordEt;
    private Button submitBtn;
    private TextView registerBtn, versionTv;

    /**
     * Account type sent with the login request: 0 user, 1 dealer, 2 company, as set by
     * onCheckedChanged; it stays 0 until another button is checked.
     */
    private Integer accountType = 0;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);

        accountTypeRg = (RadioGroup) findViewById(R.id.rg_account_type);
        usernameEt = (EditText) findViewById(R.id.et_login_username);
        passwordEt = (EditText) findViewById(R.id.et_login_password);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        registerBtn = (TextView) findViewById(R.id.btn_register);

        accountTypeRg.setOnCheckedChangeListener(this);
        submitBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 登录
                onLogin();
                break;
            case R.id.btn_register:// 注册
                openActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * 登录
     */
    private void onLogin() {
        final User user = new User();
        user.setAccountType(accountType);
        // Appending "" turns the Editable into a String, so an empty field is sent as an empty
        // username rather than null.
        user.setUsername(usernameEt.getText() + "");
        user.setPassword(passwordEt.getText() + "");

        final AlertDialog dialog = showAlertDialog(R.string.tips, R.string.tips_login);
        // The dialog cannot be dismissed by an outside tap, so it stays up until one of the
        // callbacks dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        UserApi.login(user, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // 关闭加载框
                dialog.dismiss();

                // The trailing false is passed through to parseResult; a null result is treated as
                // unparseable data.
                ResultUserEntity data = LoginActivity.this.parseResult(ResultUserEntity.class, content, false);
                if (data == null) {
                    showShortToast(R.string.data_fail);
                } else if (data.failed()) {
                    showShortToast(data.getInfo());
                } else if (data.success()) {
                    ((AppApplication) getApplication()).setLoginUser(data.getData());

                    // 记住密码
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("username", Base64.encodeToString(user.getUsername().getBytes(), Base64.DEFAULT));
                    editor.putString("password", Base64.encodeToString(user.getPassword().getBytes(), Base64.DEFAULT));
                    // Account type and the autologin flag are stored next to the credentials so
                    // later code can read them back from the same "settings" file.
                    editor.putInt("accounttype", accountType);
                    editor.putBoolean("autologin", true);
                    editor.commit();

                    // 登录成功后关闭页面并返回结果
                    LoginActivity.this.closeActivityForResult(RESULT_OK);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // 关闭加载框
                dialog.dismiss();

                // Only network-level failures reach here; server-side rejections arrive through
                // onSuccess.
                showShortToast(R.string.connect_fail);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_account_user:
                accountType = 0;
                break;
            case R.id.rb_account_dealer:
                accountType = 1;
                break;
            case R.id.rb_account_company:
                accountType = 2;
                break;
        }
    }
}
