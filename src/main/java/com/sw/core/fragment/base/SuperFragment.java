package com.sw.core.fragment.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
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
 * Fragment基础类
 * 
 */
public abstract class SuperFragment extends Fragment {

	protected AlertDialog mAlertDialog;
	protected ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 短时间在屏幕显示
	 * 
	 * @param resId
	 */
	protected void showShortToast(int resId) {
		// Every helper that needs a Context returns early, or returns null, when getActivity() is
		// null because the fragment is detached.
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间在屏幕显示
	 * 
	 * @param msg
	 */
	protected void showShortToast(String msg) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 较长时间在屏幕显示
	 * 
	 * @param resId
	 */
	protected void showLongToast(int resId) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 较长时间在屏幕显示
	 * 
	 * @param msg
	 */
	protected void showLongToast(String msg) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 打开其他activity
	 * 
	 * @param clazz
	 */
	protected void openActivity(Class<?> clazz) {
		// -1 means "no flag"; the flags loop skips it.
		openActivity(clazz, null, -1);
	}

	/**
	 * 打开其他activity
	 * 
	 * @param clazz
	 * @param bundle
	 *            需要传递的参数
	 */
	protected void openActivity(Class<?> clazz, Bundle bundle) {
		openActivity(clazz, bundle, -1);
	}

	/**
	 * 打开其他activity
	 * 
	 * @param clazz
	 * @param flags
	 *            标识位
	 */
	protected void openActivity(Class<?> clazz, int... flags) {
		openActivity(clazz, null, flags);
	}

	/**
	 * 打开其他activity
	 * 
	 * @param clazz
	 * @param bundle
	 *            需要传递的参数
	 * @param flags
	 *            标识位
	 */
	protected void openActivity(Class<?> clazz, Bundle bundle, int... flags) {
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Each value other than -1 is added. addFlags combines flags with bitwise OR, so their
		// order does not matter.
		if (flags.length > 0) {
			for (int i : flags) {
				if (i != -1) {
					intent.addFlags(i);
				}
			}
		}
		startActivity(intent);
	}

	/**
	 * 打开其他activity
	 * 
	 * @param intent
	 */
	protected void openActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 打开其他activity
	 * 
	 * @param clazz
	 * @param requestCode
	 */
	protected void openActivityForResult(Class<?> clazz, int requestCode) {
		startActivityForResult(new Intent(getActivity(), clazz), requestCode);
	}

	/**
	 * 打开其他activity
	 * 
	 * @param clazz
	 * @param bundle
	 * @param requestCode
	 */
	protected void openActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
		Intent intent = new Intent(getActivity(), clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 关闭当前activity
	 */
	protected void closeActivity() {
		if (getActivity() == null) {
			return;
		}
		getActivity().finish();
	}

	/**
	 * 设置信息框
	 * 
	 * @param title
	 * @param msg
	 */
	protected AlertDialog showAlertDialog(int title, int msg) {
		return showAlertDialog(getString(title), getString(msg), null, null);
	}

	/**
	 * 设置信息框
	 * 
	 * @param title
	 * @param msg
	 * @param okClickListener
	 * @param cancelClickListener
	 */
	protected AlertDialog showAlertDialog(int title, int msg,
			DialogInterface.OnClickListener okClickListener,
			DialogInterface.OnClickListener cancelClickListener) {
		return showAlertDialog(getString(title), getString(msg), okClickListener, cancelClickListener);
	}

	/**
	 * 设置信息框
	 * 
	 * @param title
	 * @param msg
	 */
	protected AlertDialog showAlertDialog(String title, String msg) {
		return showAlertDialog(title, msg, null, null);
	}

	/**
	 * 设置信息框
	 * 
	 * @param title
	 * @param msg
	 * @param listener
	 */
	protected AlertDialog showAlertDialog(String title, String msg,
			DialogInterface.OnClickListener listener) {
		return showAlertDialog(title, msg, listener, null);
	}

	/**
	 * 设置信息框
	 * 
	 * @param title
	 * @param msg
	 * @param okClickListener
	 * @param cancelClickListener
	 */
	protected AlertDialog showAlertDialog(String title, String msg,
			DialogInterface.OnClickListener okClickListener,
			DialogInterface.OnClickListener cancelClickListener) {
		if (getActivity() == null) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(msg);
		if (okClickListener != null) {
			// A button is added only when its listener is not null. The two-argument forms show a
			// dialog with no buttons, closed by back or by touching outside.
			builder.setPositiveButton(android.R.string.ok, okClickListener);
		}
		if (cancelClickListener != null) {
			builder.setNegativeButton(android.R.string.cancel, cancelClickListener);
		}
		mAlertDialog = builder.show();
		// mAlertDialog keeps only the latest dialog.
		mAlertDialog.setCanceledOnTouchOutside(true);
		return mAlertDialog;
	}

	/**
	 * 设置信息框
	 * 
	 * @param title
	 * @param msg
	 * @param okText
	 * @param okClickListener
	 * @param cancelText
	 * @param cancelClickListener
	 */
	protected AlertDialog showAlertDialog(String title, String msg, String okText,
			DialogInterface.OnClickListener okClickListener, String cancelText,
			DialogInterface.OnClickListener cancelClickListener) {
		if (getActivity() == null) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(msg);
		if (okClickListener != null) {
			builder.setPositiveButton(okText, okClickListener);
		}
		if (cancelClickListener != null) {
			builder.setNegativeButton(cancelText, cancelClickListener);
		}
		mAlertDialog = builder.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
		return mAlertDialog;
	}

	/**
	 * 显示进度
	 * 
	 * @param title
	 * @param msg
	 */
	protected ProgressDialog showProgressDialog(int title, int msg) {
		return showProgressDialog(getString(title), getString(msg));
	}

	/**
	 * 显示进度
	 * 
	 * @param title
	 * @param msg
	 */
	protected ProgressDialog showProgressDialog(String title, String msg) {
		if (getActivity() == null) {
			return null;
		}
		mProgressDialog = ProgressDialog.show(getActivity(), title, msg);
		// Touching outside dismisses the progress dialog, so callers cannot rely on it staying up
		// until they close it.
		mProgressDialog.setCanceledOnTouchOutside(true);
		return mProgressDialog;
	}

	/**
	 * 设置TextView文本
	 * 
	 * @param id
	 * @param value
	 */
	protected TextView setTextValue(int id, int value) {
		return setTextValue(id, getString(value));
	}

	/**
	 * 设置TextView文本
	 * 
	 * @param id
	 * @param value
	 */
	protected TextView setTextValue(int id, String value) {
		if (getActivity() == null) {
			return null;
		}
		// Searches the whole activity layout, not just this fragment's view. Returns null when the
		// id is not found.
		TextView tv = (TextView) getActivity().findViewById(id);
		if (tv == null) {
			return null;
		}
		tv.setText(value);
		return tv;
	}

	/**
	 * 设置EditText文本
	 * 
	 * @param id
	 * @param value
	 */
	protected EditText setEditValue(int id, int value) {
		return setEditValue(id, getString(value));
	}

	/**
	 * 设置EditText文本
	 * 
	 * @param id
	 * @param value
	 */
	protected EditText setEditValue(int id, String value) {
		if (getActivity() == null) {
			return null;
		}
		// Same lookup as setTextValue; the cast throws ClassCastException if the view is not an
		// EditText.
		EditText et = (EditText) getActivity().findViewById(id);
		if (et == null) {
			return null;
		}
		et.setText(value);
		return et;
	}

	/**
	 * 获取String类型的参数
	 * 
	 * @param name
	 * @return
	 */
	protected String getStringExtra(String name) {
		// Null when the fragment is detached or when the extra is missing.
		return getActivity() == null ? null : getActivity().getIntent().getStringExtra(name);
	}

	/**
	 * 获取boolean类型的参数
	 * 
	 * @param name
	 * @return
	 */
	protected boolean getBooleanExtra(String name) {
		// A missing extra and a detached fragment both give false.
		return getActivity() == null ? false : getActivity().getIntent().getBooleanExtra(name, false);
	}

	/**
	 * 数据解析
	 * 
	 * @param clazz
	 * @param json
	 * @return
	 */
	protected <T> T parseResult(Class<T> clazz, String json) {
		T t = null;
		try {
			// Any parse exception gives null plus a short toast, so callers must check for null.
			t = GsonUtils.getInstance().fromJson(json, clazz);
		} catch (Exception e) {
			System.out.println("result json parse error");
			showShortToast("数据错误");
		}

		return t;
	}

	/**
	 * 数据解析
	 * 
	 * @param clazz
	 * @param json
	 * @param isNotPrompt
	 *            true提示，false不提示
	 * @return
	 */
	protected <T> T parseResult(Class<T> clazz, String json, Boolean isNotPrompt) {
		T t = null;
		try {
			t = GsonUtils.getInstance().fromJson(json, clazz);
		} catch (Exception e) {
			System.out.println("result json parse error");
			// The toast shows only when the flag is true; a parse error still returns null.
			if (isNotPrompt) {
				showShortToast("数据错误");
			}
		}

		return t;
	}

	/**
	 * JSON Data 解析
	 * 
	 * @param json
	 * @param type
	 * @return
	 */
	protected Object parseData(String json, String type) {
		return parseData(json, type, null);
	}

	/**
	 * JSON Data 解析
	 * 
	 * @param type
	 * @param json
	 * @return
	 */
	protected Object parseData(String json, Type type) {
		return parseData(json, null, type);
	}

	/**
	 * JSON Data 解析
	 * 
	 * @param type
	 * @param json
	 * @return
	 */
	protected Object parseData(String json, String type, Type t) {
		Object obj = null;
		// Null input returns null. A JSONException, a missing "data" object or data that does not
		// fit t also returns null after it is logged.
		if (json != null) {
			json = json.trim();
			try {
				String dataStr = "";
				// With no type key this reads the top-level "data" field; otherwise it reads the
				// field named by type inside the "data" object. Example: for {"data":{"list":[1]}}
				// and type "list", dataStr is "[1]".
				if (StringUtils.isEmpty(type)) {
					dataStr = new JSONObject(json).optString("data");
				} else {
					dataStr = new JSONObject(json).getJSONObject("data").optString(type);
				}
				// Without a Type the raw string is returned, so the String-key overload always
				// gives a String or null.
				if (t == null) {
					obj = dataStr;
				} else {
					obj = GsonUtils.getInstance().fromJson(dataStr, t);
				}
			} catch (JSONException | JsonParseException e) {
				System.out.println("result json parse error");
				e.printStackTrace();
			}
		}

		return obj;
	}

	/**
	 * 字符串格式化
	 * 
	 * @param formatId
	 * @param argIds
	 * @return
	 */
	protected String messageFormat(Integer formatId, Integer... argIds) {
		StringBuffer msg = new StringBuffer();
		Object[] objs = new Object[argIds.length];
		if (argIds != null) {
			for (int i = 0; i < argIds.length; i++) {
				objs[i] = getString(argIds[i]);
			}
		}

		// Example: a format "{0} of {1}" with argument ids whose strings are "3" and "7" gives "3
		// of 7".
		return messageFormat(getString(formatId), objs);
	}

	/**
	 * 字符串格式化
	 * 
	 * @param format
	 * @param args
	 * @return
	 */
	protected String messageFormat(String format, Object... args) {
		// MessageFormat treats single quotes as escapes, so a literal apostrophe in the format
		// must be written as two.
		return MessageFormat.format(format, args);
	}

}
