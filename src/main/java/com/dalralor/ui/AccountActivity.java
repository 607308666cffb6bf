/*
 * Shows and edits the logged-in user's account, taking that user from AppApplication.loginUser.
 * onCreate picks one of three layouts by account type, and initView, which finds every view and
 * wires the listeners, relies on that layout already being set. Tapping the name, mobile or
 * address row opens a text dialog whose value goes through onUpdate to UserApi.updateAccount, and
 * loadData fetches the full account into data for setData. The submit button asks for
 * confirmation, then logs out, clears the stored autologin flag and closes with RESULT_OK.
 */
package com.dalralor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultAccountEntity;
import com.dalralor.entity.ResultEntity;
import com.dalralor.entity.ResultUserEntity;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private Button logoutBtn;
    /**
     * Taken from the application object, so the autologin flag written on logout lands in the
     * app-wide preferences.
     */
    protected SharedPreferences sharedPreferences;
    private Context context;

    private LinearLayout nameLl;
    private LinearLayout mobileLl;
    private LinearLayout addressLl;

    private TextView nameTv;
    private TextView mobileTv;
    private TextView addressTv;

    private ResultAccountEntity.Account data;
    /**
     * Cached once in onCreate; it supplies the account type and the name shown before loadData
     * returns.
     */
    private ResultUserEntity.User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharedPreferences = ((AppApplication) getApplication()).sharedPreferences;
        user = ((AppApplication) getApplication()).loginUser;
        // layout depends on the account type: user, dealer or company
        switch (user.getAccountType()) {
        case 0:
            setContentView(R.layout.activity_account_user);
            break;
        case 1:
            setContentView(R.layout.activity_account_dealer);
            break;
        case 2:
            setContentView(R.layout.activity_account_company);
            break;

        // Any other account type sets no layout here.
        default:
            break;
        }
    }

    @Override
    public void initView() {
        nameLl = (LinearLayout) findViewById(R.id.account_name_layout);
        mobileLl = (LinearLayout) findViewById(R.id.account_mobile_layout);
        addressLl = (LinearLayout) findViewById(R.id.account_address_layout);
        nameTv = (TextView) findViewById(R.id.account_name_text);
        // Fills the name from the cached user right away; setData overwrites it with the server
        // value once the account data arrives.
        nameTv.setText(user.getName());
        mobileTv = (TextView) findViewById(R.id.account_mobile_text);
        addressTv = (TextView) findViewById(R.id.account_address_text);

        nameLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh, empty EditText on each tap, so the dialog never shows the current value
                // and an empty string can be submitted.
                final EditText inputEt = new EditText(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Cancel has a null listener, so it only closes the dialog without sending any
                // request.
                builder.setTitle("姓名").setIcon(android.R.drawable.ic_dialog_info).setView(inputEt)
                        .setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The property key must be one that onUpdate recognises, or the request
                        // still goes out but no TextView is updated.
                        onUpdate("name", inputEt.getText().toString());

                    }
                });
                builder.show();

            }
        });

        mobileLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText inputEt = new EditText(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("手机号").setIcon(android.R.drawable.ic_dialog_info).setView(inputEt)
                        .setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUpdate("mobile", inputEt.getText().toString());

                    }
                });
                builder.show();
            }
        });

        addressLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText inputEt = new EditText(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("地址").setIcon(android.R.drawable.ic_dialog_info).setView(inputEt)
                        .setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUpdate("address", inputEt.getText().toString());
                    }
                });
                builder.show();
            }
        });
        logoutBtn = (Button) this.findViewById(R.id.btn_submit);
        logoutBtn.setOnClickListener(this);
    }

    /**
     * Sends one property change and updates the matching TextView only after the server answers
     * with a parsed, successful result; for example, property "mobile" with value "138" sets
     * mobileTv to "138". A failed request or an unsuccessful result leaves the view showing the
     * old value.
     */
    protected void onUpdate(final String property, final String value) {

        // Reads loginUser from the application again rather than using the cached user field.
        UserApi.updateAccount(((AppApplication) getApplication()).loginUser, property, value,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        ResultEntity result = parseResult(ResultEntity.class, content);
                        // Both checks are needed, because a null parse is treated as failure and a
                        // parsed reply can still report failure.
                        if (result != null && result.success()) {

                            if ("name".equals(property)) {
                                nameTv.setText(value);
                            } else if ("mobile".equals(property)) {
                                mobileTv.setText(value);
                            } else if ("address".equals(property)) {
                                addressTv.setText(value);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            // The positive action runs the logout steps; the negative one only dismisses the
            // dialog.
            showAlertDialog("温馨提示", "是否注销？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((AppApplication) getApplication()).logout();
                    // commit writes the preference synchronously, before the activity closes.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("autologin", false);
                    editor.commit();
                    // The caller receives RESULT_OK, which tells it that the user logged out.
                    closeActivityForResult(Activity.RESULT_OK);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        default:
            break;
        }

    }

    @Override
    public void initHeaderView() {
        setTitle("我的帐户");
    }

    @Override
    public void loadData() {
        // Loads the full account for the logged-in user; a failure switches to the empty view.
        UserApi.accountInfo(((AppApplication) getApplication()).loginUser, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                ResultAccountEntity result = parseResult(ResultAccountEntity.class, content);
                // A reply that does not parse leaves data null, and setData then keeps whatever
                // the views already show.
                data = result == null ? null : result.getData();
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
        // Replaces all three fields, including the name that was first set from the cached user.
        if (data != null) {
            nameTv.setText(data.getName());
            mobileTv.setText(data.getMobile());
            addressTv.setText(data.getAddress());
        }
    }

}
