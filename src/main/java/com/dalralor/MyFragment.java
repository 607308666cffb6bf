/*
 * Shows the account tab: a login form when nobody is logged in, or a menu of shortcuts chosen by
 * the logged-in account's type (0 user, 1 dealer, 2 manufacturer). onCreateView hands off to
 * initView, which reads the login state from AppApplication and inflates and wires the matching
 * layout. Every clickable row routes to onClick, which opens the matching screen. Submitting the
 * form runs onLogin, which sends the credentials with the type picked in the radio group, stores
 * the result, then swaps in a fresh instance so initView builds the logged-in menu. The same
 * rebuild happens when a screen started with LOGIN_REQUEST_CODE returns RESULT_OK.
 */
package com.dalralor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralor.common.Constants;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultUserEntity;
import com.dalralor.ui.AccountActivity;
import com.dalralor.ui.CompanyProductListActivity;
import com.dalralor.ui.DealerAddProductActivity;
import com.dalralor.ui.DealerProductActivity;
import com.dalralor.ui.LoginActivity;
import com.dalralor.ui.MyElectricListActivity;
import com.dalralor.ui.MyLostCarActivity;
import com.dalralor.ui.MyPickCarActivity;
import com.dalralor.ui.MyReportedListActivity;
import com.dalralor.ui.MySecondCarActivity;
import com.dalralor.ui.MyWantCarActivity;
import com.dalralor.ui.RegisterActivity;
import com.dalralor.ui.RegisterElectricListActivity;
import com.dalralor.ui.ReportActivity;
import com.dalralor.ui.ScanActivity;
import com.dalralor.ui.ViewStoreActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.utils.GsonUtils;

public class MyFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Captured in onCreate and used for every toast, dialog and intent; onLogin and
     * onActivityResult also cast it to IndexActivity to swap this fragment out.
     */
    private FragmentActivity context;
    private AppApplication application;
    private SharedPreferences sharedPreferences;
    /**
     * Set by onCheckedChanged, sent with the login request and saved under "accounttype"; initView
     * resets it to 0 each time it builds a view.
     */
    private Integer accountType = 0; //0:用户 1：专卖店 2:制造商
    /**
     * Kept from onCreateView because initView inflates its layout through this field.
     */
    private LayoutInflater inflater;
    /**
     * Holds whichever layout initView inflated; onCreateView returns it and onLogin takes its
     * window token to hide the keyboard.
     */
    private View view;
    private RadioGroup accountTypeRg;
    private EditText usernameEt, passwordEt;
    private Button submitBtn;
    private TextView registerBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Preferences file where a successful login writes the encoded credentials, the account
        // type and the autologin flag.
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        application = (AppApplication) context.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.activity_login, null);
        // initView reassigns view, so the value returned below is the layout initView chose, not
        // the one inflated just above.
        initView();
        return view;
    }

    /**
     * 绑定事件
     */
    private void initView() {
        accountType = 0;
        // Login state is read every time the view is built, which is why swapping in a new
        // MyFragment is enough to refresh this tab.
        if (application.isLogin()) {
            //已经登录
            switch (application.getLoginUser().getAccountType()) {
                case 0: //0:用户
                    view = inflater.inflate(R.layout.fragment_setting_user, null);
                    view.findViewById(R.id.settings_my_electrics_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_reported_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_lostcar_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_pickcar_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_secendcar_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_want_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_report_layout).setOnClickListener(this);
                    break;
                case 1: //1：专卖店
                    view = inflater.inflate(R.layout.fragment_setting_dealer, null);
                    view.findViewById(R.id.settings_register_electric_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_registed_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_reported_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_replace_electric_parts_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_supply_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_add_product_layout).setOnClickListener(this);
                    break;
                case 2: //2：制造商
                    view = inflater.inflate(R.layout.fragment_setting_company, null);
                    view.findViewById(R.id.settings_view_stock_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_my_reported_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_companyinfo_layout).setOnClickListener(this);
                    view.findViewById(R.id.settings_productmodel_layout).setOnClickListener(this);
                    break;
            }
            ((TextView) view.findViewById(R.id.tv_name)).setText((application.loginUser.getCheckup() ? "" : "（未审核）") + application.loginUser.getUsername());
            // The header opens AccountActivity for result, so a RESULT_OK return rebuilds this tab
            // through onActivityResult.
            view.findViewById(R.id.rl_user).setOnClickListener(this);
        } else {
            view = inflater.inflate(R.layout.activity_login, null);
            accountTypeRg = (RadioGroup) view.findViewById(R.id.rg_account_type);
            usernameEt = (EditText) view.findViewById(R.id.et_login_username);
            passwordEt = (EditText) view.findViewById(R.id.et_login_password);
            submitBtn = (Button) view.findViewById(R.id.btn_submit);
            registerBtn = (TextView) view.findViewById(R.id.btn_register);
            // Keeps accountType in step with the chosen radio button until the form is submitted.
            accountTypeRg.setOnCheckedChangeListener(this);
            submitBtn.setOnClickListener(this);
            registerBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Row ids from all three menu layouts and the login form share this dispatch; an id with
        // no case does nothing.
        switch (v.getId()) {
            case R.id.btn_submit:
                onLogin();
                break;
            case R.id.btn_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.btn_login:
                // Started for result under LOGIN_REQUEST_CODE so onActivityResult can rebuild the
                // tab after a successful login.
                startActivityForResult(new Intent(context, LoginActivity.class), Constants.LOGIN_REQUEST_CODE);
                break;
            case R.id.rl_user:
                startActivityForResult(new Intent(context, AccountActivity.class), Constants.LOGIN_REQUEST_CODE);
                break;
            case R.id.settings_view_stock_layout: //查看库存
                startActivity(new Intent(context, ViewStoreActivity.class));
                break;
            case R.id.settings_my_reported_layout: //我上报的
                startActivity(new Intent(context, MyReportedListActivity.class));
                break;
            case R.id.settings_companyinfo_layout: //企业信息
                // This row only shows a toast with its label; no screen is opened.
                Toast.makeText(context, "企业信息", Toast.LENGTH_SHORT).show();
                break;
            case R.id.settings_productmodel_layout: //产品型号
                startActivity(new Intent(context, CompanyProductListActivity.class));
                break;
            case R.id.settings_register_electric_layout: //登记电机
                // Both scan rows open ScanActivity and differ only in the EXT_TO extra, which
                // selects register or replace mode.
                Intent intent1 = new Intent(context, ScanActivity.class);
                intent1.putExtra(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_DEALER_REGISTER);
                startActivity(intent1);
                break;
            case R.id.settings_replace_electric_parts_layout: //更换电机配件
                Intent intent = new Intent(context, ScanActivity.class);
                intent.putExtra(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_DEALER_REPLACE);
                startActivity(intent);
                break;
            case R.id.settings_my_registed_layout: //我登记的
                startActivity(new Intent(context, RegisterElectricListActivity.class));
                break;
            case R.id.settings_my_supply_layout: //我供应的
                startActivity(new Intent(context, DealerProductActivity.class));
                break;
            case R.id.settings_add_product_layout: //供应别车型
                startActivity(new Intent(context, DealerAddProductActivity.class));
                break;
            case R.id.settings_my_electrics_layout: //我的车型
                startActivity(new Intent(context, MyElectricListActivity.class));
                break;
            case R.id.settings_my_secendcar_layout: //我买的二手车
                startActivity(new Intent(context, MySecondCarActivity.class));
                break;
            case R.id.settings_my_lostcar_layout: //我丢的车
                startActivity(new Intent(context, MyLostCarActivity.class));
                break;
            case R.id.settings_my_pickcar_layout: //我捡的车
                startActivity(new Intent(context, MyPickCarActivity.class));
                break;
            case R.id.settings_my_want_layout: //我想买的二手车
                startActivity(new Intent(context, MyWantCarActivity.class));
                break;
            case R.id.settings_my_report_layout: //我上报的二手车
                startActivity(new Intent(context, ReportActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 用户登录
     */
    private void onLogin() {
        // Builds the request from accountType and the field text; concatenating with "" turns each
        // Editable into a String, so empty fields are sent as empty strings.
        final ResultUserEntity.User user = new ResultUserEntity.User();
        user.setAccountType(accountType);
        user.setUsername(usernameEt.getText() + "");
        user.setPassword(passwordEt.getText() + "");
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.tips_login);
        // Shown before the request starts; setCanceledOnTouchOutside(false) stops outside taps
        // from closing it, so it stays until one of the callbacks dismisses it.
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        UserApi.login(user, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing so every response closes it, including an unparsable
                // body where result is null and nothing else is shown.
                dialog.dismiss();
                ResultUserEntity result = GsonUtils.getInstance().fromJson(response, ResultUserEntity.class);
                if (result != null) {
                    // A failed result shows the server's info text, a successful one logs in, and
                    // a result reporting neither is dropped silently.
                    if (result.failed())
                        Toast.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();
                    else if (result.success()) {
                        // Storing the user on the application is what makes isLogin true for the
                        // next initView.
                        application.setLoginUser(result.getData());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Username and password are written Base64-encoded along with the account
                        // type and autologin true; commit writes synchronously, before the
                        // fragment is replaced.
                        editor.putString("username", Base64.encodeToString(user.getUsername().getBytes(), Base64.DEFAULT));
                        editor.putString("password", Base64.encodeToString(user.getPassword().getBytes(), Base64.DEFAULT));
                        editor.putInt("accounttype", accountType);
                        editor.putBoolean("autologin", true);
                        editor.commit();
                        //刷新我的页面
                        ((IndexActivity) context).switchContent(new MyFragment());
                        // Once replaced, this fragment can be detached and getActivity can return
                        // null, so the keyboard is hidden only while it is still attached.
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏软键盘
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dialog.dismiss();
                Toast.makeText(context, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to the same numbers initView switches on; an unknown id keeps the
        // previous value.
        switch (checkedId) {
            case R.id.rb_account_user: // 用户
                accountType = 0;
                break;
            case R.id.rb_account_dealer: // 专卖店
                accountType = 1;
                break;
            case R.id.rb_account_company: // 制造商
                accountType = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from a screen started with LOGIN_REQUEST_CODE rebuilds the tab;
        // a cancelled screen leaves it unchanged.
        if (requestCode == Constants.LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ((IndexActivity) this.context).switchContent(new MyFragment());
            }
        }
    }
}
