/*
 * Base activity with shared helpers: it locks portrait, hides the keyboard at start, turns on the
 * action bar's up button, and maps that button and the back key to closeActivity. Other helpers
 * wrap starting and finishing activities, show toasts and dialogs, fill text views, read intent
 * extras, parse JSON responses with Gson and format messages. The most recent alert and progress
 * dialogs are kept in fields so that onDestroy can dismiss them.
 */
package com.sw.core.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.sw.core.utils.GsonUtils;
import com.sw.core.utils.StringUtils;

import java.lang.reflect.Type;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础Activity,所有的Activity继承于此抽象类
 *
 */
public abstract class SuperActivity extends ActionBarActivity {

    static {
        BaseActivity.class.getSimpleName();
    }

    /** 警告提示框 */
    protected AlertDialog mAlertDialog;
    /** 进度提示框 */
    protected ProgressDialog mProgressDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes the activity, then the item still goes to super, whose result
            // is returned.
            case android.R.id.home:
                closeActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 修正启动时键盘自动弹出的问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // getSupportActionBar is null under themes with no action bar, and the up-button setup is
        // skipped then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only on API 18, the theme's windowContentOverlay drawable becomes the foreground of the
        // content FrameLayout, and only if the attribute resolves to a real resource (id not 0).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View content = findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                TypedValue value = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, value, true)
                        && value.resourceId != 0) {
                    ((FrameLayout) content).setForeground(getResources().getDrawable(value.resourceId));
                }
            }
        }
    }

    /**
     * 打印短时间的toast
     *
     * @param resId
     */
    protected void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打印短时间的toast
     *
     * @param msg
     */
    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打印长时间的toast
     *
     * @param resId
     */
    protected void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 打印长时间的toast
     *
     * @param msg
     */
    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 打开Activity
     *
     * @param intent
     */
    protected void openActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 打开Activity
     *
     * @param clazz 目标Activity
     */
    protected void openActivity(Class<?> clazz) {
        // Delegates with no extras and the -1 sentinel that means no flags.
        openActivity(clazz, null, -1);
    }

    /**
     * 打开Activity
     *
     * @param clazz  目标Activity
     * @param bundle 附加数据
     */
    protected void openActivity(Class<?> clazz, Bundle bundle) {
        openActivity(clazz, bundle, -1);
    }

    /**
     * 打开Activity
     *
     * @param clazz 目标Activity
     * @param flags 启动模式
     */
    protected void openActivity(Class<?> clazz, int flags) {
        openActivity(clazz, null, flags);
    }

    /**
     * 打开Activity
     *
     * @param clazz  目标Activity
     * @param bundle 附加数据
     * @param flags  启动模式
     */
    protected void openActivity(Class<?> clazz, Bundle bundle, int flags) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // -1 is the sentinel the shorter overloads pass, so flags == -1 adds nothing; any other
        // value is added to the intent.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        startActivity(intent);
    }

    /**
     * 打开Activity
     *
     * @param clazz       目标Activity
     * @param requestCode 启动Activity标识
     */
    protected void openActivityForResult(Class<?> clazz, int requestCode) {
        openActivityForResult(clazz, requestCode, null);
    }

    /**
     * 打开Activity,处理返回结果
     *
     * @param clazz       目标Activity
     * @param requestCode 启动Activity标识
     * @param bundle      附加数据
     */
    protected void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        // Extras are attached only when a bundle is given; the result comes back through
        // onActivityResult with this requestCode.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Dismissing any dialog still showing before super.onDestroy keeps its window from
        // outliving the activity; only the latest alert and progress dialogs are tracked, since
        // each show call overwrites its field.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 关闭Activity
     */
    protected void closeActivity() {
        finish();
    }

    /**
     * 关闭Activity，返回值
     *
     * @param resultCode
     */
    protected void closeActivityForResult(int resultCode) {
        // setResult comes before finish so that the code is delivered to the calling activity.
        setResult(resultCode);
        finish();
    }

    /**
     * 关闭Activity，返回值
     *
     * @param resultCode
     * @param intent
     */
    protected void closeActivityForResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 默认提示框
     *
     * @param titleResId   标题资源id
     * @param messageResId 内容资源id
     * @return
     */
    protected AlertDialog showAlertDialog(int titleResId, int messageResId) {
        return showAlertDialog(getString(titleResId), getString(messageResId), null, null);
    }

    /**
     * 默认提示框
     *
     * @param title   标题
     * @param message 内容
     * @return
     */
    protected AlertDialog showAlertDialog(String title, String message) {
        return showAlertDialog(title, message, null, null);
    }

    /**
     * 默认提示框
     *
     * @param title               标题
     * @param message             内容
     * @param onPosButtonListener 点击确定按钮的监听事件
     * @return
     */
    protected AlertDialog showAlertDialog(String title, String message, DialogInterface.OnClickListener onPosButtonListener) {
        return showAlertDialog(title, message, onPosButtonListener, null);
    }

    /**
     * 默认提示框
     *
     * @param title               标题
     * @param message             内容
     * @param onPosButtonListener 点击确定按钮的监听事件
     * @param onNegButtonListener 点击取消按钮的监听事件
     * @return
     */
    protected AlertDialog showAlertDialog(String title, String message,
                                          DialogInterface.OnClickListener onPosButtonListener,
                                          DialogInterface.OnClickListener onNegButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // A button is added only when its listener is not null, so with no listeners the dialog
        // has no buttons and closes only by back or an outside touch.
        if (onPosButtonListener != null) {
            builder.setPositiveButton(android.R.string.ok, onPosButtonListener);
        }
        if (onNegButtonListener != null) {
            builder.setNegativeButton(android.R.string.cancel, onNegButtonListener);
        }
        // show both creates and displays the dialog; the result is stored so that onDestroy can
        // dismiss it.
        mAlertDialog = builder.show();
        mAlertDialog.setCanceledOnTouchOutside(true);
        return mAlertDialog;
    }

    /**
     * 默认提示框
     *
     * @param title               标题
     * @param message             内容
     * @param positive            确认按钮的内容
     * @param onPosButtonListener 点击确定按钮的监听事件
     * @param negative            取消按钮的内容
     * @param onNegButtonListener 点击取消按钮的监听事件
     * @return
     */
    protected AlertDialog showAlertDialog(String title, String message, String positive,
                                          DialogInterface.OnClickListener onPosButtonListener,
                                          String negative,
                                          DialogInterface.OnClickListener onNegButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Same as the four-argument form, but with labels from the caller; a label is ignored when
        // its listener is null.
        if (onPosButtonListener != null) {
            builder.setPositiveButton(positive, onPosButtonListener);
        }
        if (onNegButtonListener != null) {
            builder.setNegativeButton(negative, onNegButtonListener);
        }
        mAlertDialog = builder.show();
        mAlertDialog.setCanceledOnTouchOutside(true);
        return mAlertDialog;
    }

    /**
     * 显示无按钮的进度提示框
     *
     * @param titleResId      标题资源id
     * @param messageResId    内容资源id
     * @return
     */
    protected ProgressDialog showProgressDialog(int titleResId, int messageResId) {
        return showProgressDialog(getString(titleResId), getString(messageResId));
    }

    /**
     * 显示无按钮的进度提示框
     *
     * @param title           标题
     * @param message         内容
     * @return
     */
    protected ProgressDialog showProgressDialog(String title, String message) {
        // ProgressDialog.show creates and displays an indeterminate dialog; it is stored for
        // onDestroy, and touching outside cancels it.
        mProgressDialog = ProgressDialog.show(this, title, message);
        mProgressDialog.setCanceledOnTouchOutside(true);

        return mProgressDialog;
    }

    /**
     * 设置textview文本值
     *
     * @param textViewId         控件id
     * @param textViewValueResId 文本资源id
     * @return
     */
    protected TextView setTextValue(int textViewId, int textViewValueResId) {
        return setTextValue(textViewId, getString(textViewValueResId));
    }

    /**
     * 设置textview文本值
     *
     * @param textViewId    控件id
     * @param textViewValue 文本值
     * @return
     */
    protected TextView setTextValue(int textViewId, String textViewValue) {
        TextView textView = (TextView) findViewById(textViewId);
        // When the id is not in the current layout, nothing changes and null is returned.
        if (textView != null) {
            textView.setText(textViewValue);
        }

        return textView;
    }

    /**
     * 设置textview文本值
     *
     * @param textView      控件
     * @param textViewValue 文本值
     * @return
     */
    protected TextView setTextValue(TextView textView, String textViewValue) {
        if (textView != null) {
            textView.setText(textViewValue);
        }

        return textView;
    }

    /**
     * 设置editview文本值
     *
     * @param editViewId         控件id
     * @param editViewValueResId 文本资源id
     * @return
     */
    protected EditText setEditValue(int editViewId, int editViewValueResId) {
        return setEditValue(editViewId, getString(editViewValueResId));
    }

    /**
     * 设置editview文本值
     *
     * @param editViewId    控件id
     * @param editViewValue 文本值
     * @return
     */
    protected EditText setEditValue(int editViewId, String editViewValue) {
        EditText editView = (EditText) findViewById(editViewId);
        // A missing view gives null and nothing is set.
        if (editView == null) {
            return null;
        } else {
            editView.setText(editViewValue);

            return editView;
        }
    }

    /**
     * 根据键获取字符串值
     *
     * @param k 键
     * @return
     */
    protected String getStringExtra(String k) {
        // Reads from the intent that started this activity; an absent key gives null.
        return this.getIntent().getStringExtra(k);
    }

    /**
     * 根据键获得bool值
     *
     * @param k 键
     * @return
     */
    protected boolean getBooleanExtra(String k) {
        // A missing key reads as false.
        return this.getIntent().getBooleanExtra(k, false);
    }

    /**
     * 解析响应结果
     *
     * @param type   泛型类型
     * @param result 响应结果
     * @return 对象
     */
    protected <T> T parseResult(Class<T> type, String result) {
        T entity = null;
        try {
            // Any parse failure returns null and shows a short error toast, so callers must check
            // the result for null.
            entity = GsonUtils.getInstance().fromJson(result, type);
        } catch (Exception e) {
            System.out.println("result json parse error");
            showShortToast("数据错误");
        }
        return entity;
    }

    /**
     * 解析响应结果
     *
     * @param type    泛型类型
     * @param result  响应结果
     * @param isToast 是否提示错误
     * @return 对象
     */
    protected <T> T parseResult(Class<T> type, String result, Boolean isToast) {
        T entity = null;
        try {
            entity = GsonUtils.getInstance().fromJson(result, type);
        } catch (Exception e) {
            System.out.println("result json parse error");
            // With isToast false, the failure is only printed and null is returned without a
            // toast.
            if (isToast) {
                showShortToast("数据错误");
            }
        }
        return entity;
    }

    /**
     * 解析响应结果
     *
     * @param result 响应结果
     * @return 响应Json串
     */
    protected Object parseData(String result) {
        return parseData(result, null, null);
    }

    /**
     * 解析响应结果
     *
     * @param result 响应结果
     * @param key    Json串的键(判断data是数组还是对象)
     * @return 响应Json串
     */
    protected Object parseData(String result, String key) {
        return parseData(result, key, null);
    }

    /**
     * 解析响应结果
     *
     * @param result 响应结果
     * @param type   对象类型(判断data是数组还是对象)
     * @return 响应Json串
     */
    protected Object parseData(String result, Type type) {
        return parseData(result, null, type);
    }

    /**
     * 解析响应结果
     *
     * @param result 响应结果
     * @param key    Json串的键(判断data是数组还是对象)
     * @param type   对象类型(判断data是数组还是对象)
     * @return 响应Json串
     */
    protected Object parseData(String result, String key, Type type) {
        Object data = null;
        try {
            // trim strips surrounding whitespace and line breaks before parsing.
            result = result.trim(); // 去除空格和换行符号;
            // Without a key, the top-level data member is returned as a string; with a key, data
            // must be a JSON object and that key's value is returned as a string, e.g.
            // {"data":{"list":[1,2]}} with key list gives "[1,2]".
            data = StringUtils.isEmpty(key) ? new JSONObject(result).optString("data") : new JSONObject(result).getJSONObject("data").optString(key);
            // With a type, Gson converts that string again, e.g. "[1,2]" with a List<Integer> type
            // becomes a two-element list; without one, the string itself is returned.
            if (type != null) {
                data = GsonUtils.getInstance().fromJson(data.toString(), type);
            }
        } catch (JSONException | JsonParseException e) {
            System.out.println("result json parse error");
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /******************* 国际化 *************************************************************/

    /**
     * 信息的国际化
     *
     * @param message 格式串
     * @param parms   格式参数
     * @return
     */
    protected String messageFormat(String message, Object... parms) {
        // Placeholders are numbered, e.g. "{0} of {1}" with 3 and 5 gives "3 of 5".
        return MessageFormat.format(message, parms);
    }

    /**
     * 信息的国际化
     *
     * @param message 国际化资源名称
     * @param parms   国际化参数名称
     * @return
     */
    protected String messageFormat(Integer message, Integer... parms) {
        // Both the message and each parameter are string resource ids; every parameter is resolved
        // with getString before it is placed into the resolved message.
        StringBuffer parmBuffer = new StringBuffer();
        Object[] parmEntity = new Object[parms.length];
        if (parms != null) {
            for (int i = 0; i < parms.length; i++) {
                parmEntity[i] = getString(parms[i]);
            }
        }
        return messageFormat(getString(message), parmEntity);
    }

    @Override
    public void onBackPressed() {
        // With an empty fragment back stack the activity is finished, and super.onBackPressed
        // still runs afterwards; when fragments are stacked, only super runs and it pops the top
        // one.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            closeActivity();
        }
        super.onBackPressed();
    }
}
