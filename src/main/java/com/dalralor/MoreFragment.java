/*
 * Runs a settings screen with a push toggle, the cache size and cache clearing, a version check,
 * and links to the about, feedback and share screens. onCreate takes the activity, the application
 * and the "settings" preferences before onCreateView needs them, since initData reads the stored
 * push flag and the version name and then queries the package size. The size query and the cache
 * clearing both call hidden PackageManager methods by reflection. PkgSizeObserver receives the
 * sizes and posts the cache size text to the main looper. Clicks on the bound views go through a
 * single onClick switch on the view id.
 */
package com.dalralor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.dalralor.ui.AboutActivity;
import com.dalralor.ui.FeedbackActivity;
import com.dalralor.ui.ShareActivity;
import com.dalralor.utils.UpdateUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MoreFragment extends Fragment
		implements
			android.view.View.OnClickListener {

    /**
     * Host activity, taken in onCreate and used for dialogs, intents, preferences and the package
     * manager.
     */
    private Activity context;

	private static final int DIALOG_RANGE = 0;

	/* 分享文本 */
	private TextView shareTv;

	private TextView feedbackTv;

	// 关于页面
	private TextView aboutTv;

	private TextView cacheSizeTv;

	/* 清除缓存 */
	private LinearLayout clearCacheLl;

	/* 版本号 */
	private TextView versionTextTv;

	/* 版本更新 */
	private LinearLayout versionLl;

    private RelativeLayout pushLl;

    /**
     * Supplies versionName for the version text.
     */
    private AppApplication application;

	private View view;

	/**
	 * Sizes in bytes, written by PkgSizeObserver once a size query succeeds; they stay 0 until
	 * then.
	 */
	public long cacheSize = 0;
	public long dataSize = 0;
	public long codeSize = 0;
	public long totalSize = 0;

	private CheckBox pushCb;

	/**
	 * Private preferences file "settings"; only the key "setting_push" is read and written here.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		application = (AppApplication) context.getApplication();
		sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_more, null);

		initView();

		initData();

		return view;
	}

	private void initView() {
		pushLl = (RelativeLayout) view
				.findViewById(R.id.settings_push_layout);
		clearCacheLl = (LinearLayout) view
				.findViewById(R.id.settings_clear_cache_layout);
		versionLl = (LinearLayout) view.findViewById(R.id.settings_version_layout);
		aboutTv = (TextView) view.findViewById(R.id.settings_about_layout);
		cacheSizeTv = (TextView) view.findViewById(R.id.settings_cache_size);
		versionTextTv = (TextView) view.findViewById(R.id.settings_version_text);
		pushCb = (CheckBox) view.findViewById(R.id.settings_push_cb);
		feedbackTv = (TextView) view.findViewById(R.id.setting_feedback);
		shareTv = (TextView) view.findViewById(R.id.setting_share);

		// 推送
		pushLl.setOnClickListener(this);
		// 清除缓存
		clearCacheLl.setOnClickListener(this);
		// 版本更新
		versionLl.setOnClickListener(this);
		// 关于
		aboutTv.setOnClickListener(this);
		// 建议反馈
		feedbackTv.setOnClickListener(this);
		// 分享
		shareTv.setOnClickListener(this);
	}

	protected void initData() {
		// Push defaults to on when nothing has been stored yet.
		boolean isPush = sharedPreferences.getBoolean("setting_push",
				true);
		pushCb.setChecked(isPush);

		versionTextTv.setText("当前版本 v"+application.versionName);

		// 缓存大小
		try {
			// A failed reflective query is only printed here; the cache size text then keeps its
			// layout value.
			queryPacakgeSize(AppApplication.getInstance().packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.settings_push_layout :
				// The checkbox is flipped first; its new state is stored and the branch below acts on it.
				pushCb.setChecked(!pushCb.isChecked());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// commit writes synchronously, so initData reads the new value the next time the
				// view is created.
				editor.putBoolean("setting_push", pushCb.isChecked());
				editor.commit();
				if (pushCb.isChecked()) {
					// Turning push on starts the push service with the app key; turning it off
					// stops the service and unbinds.
					PushManager.startWork(context, 0, AppApplication.APIKEY);
					Toast.makeText(context, "已开启推送", Toast.LENGTH_SHORT).show();
				} else {
					PushManager.stopWork(context);
					PushManager.unbind(context);
					Toast.makeText(context, "已关闭推送", Toast.LENGTH_SHORT).show();
				}
				break;

				// 建议反馈
			case R.id.setting_feedback :
				startActivity(new Intent(context, FeedbackActivity.class));
				break;

				// 分享
			case R.id.setting_share :
				startActivity(new Intent(context, ShareActivity.class));
				break;

				// 清除缓存
			case R.id.settings_clear_cache_layout :
				// Clearing runs only after the OK button; Cancel, or a touch outside the dialog,
				// dismisses it.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("温馨提示");
				builder.setMessage("确定要清除缓存吗？");
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								clear();
							}
						});

				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.show();
				dialog.setCanceledOnTouchOutside(true);
				break;

			case R.id.settings_version_layout :
			    // Hands the update check to UpdateUtils with the host activity.
			    UpdateUtils.getInstance().checkAppUpdate(context, true);
				break;

				// 关于
			case R.id.settings_about_layout :
				startActivity(new Intent(context, AboutActivity.class));
				break;
		}
	}

	/**
	 * 通过反射调用 PackageManager 的隐藏方法 getPackageSizeInfo，
	 * 结果在 PkgSizeObserver 中返回（cache、code、data 大小）。
	 *
	 * @param pkgName
	 *            应用包名
	 */
	public void queryPacakgeSize(String pkgName) throws Exception {
		// A null name skips the query, leaving the size fields and the text unchanged.
		if (pkgName != null) {
			// 使用反射机制得到PackageManager 类的隐藏函数
			PackageManager pm = context.getPackageManager();

			try {
				// getMethod also finds the method where a superclass of pm declares it.
				Method getPackageSizeInfo =
						pm.getClass().getMethod("getPackageSizeInfo",
								String.class, IPackageStatsObserver.class);
				// 调用 getPackageSizeInfo 方法
				getPackageSizeInfo.invoke(pm, pkgName,
						new PkgSizeObserver());
			} catch (Exception ex) {
				// The failure is printed and rethrown to initData, which prints it again.
				ex.printStackTrace();
				throw ex;
			}
		}

	}

	/**
	 * Returns the data partition's total bytes; blockSize is a long, so the product is computed in
	 * long arithmetic: 1,000,000 blocks of 4096 bytes give 4,096,000,000 without int overflow.
	 */
	private long getEnvironmentSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		return stat.getBlockCount() * blockSize;
	}

	/**
	 * 通过反射调用 PackageManager 的隐藏方法 freeStorageAndNotify 清除缓存，
	 * 请求释放的大小为数据分区总大小减一。
	 */
	public void clear() {
		try {

			PackageManager pm = context.getPackageManager();
			Method mClearCache = pm.getClass().getMethod("freeStorageAndNotify",
					long.class, IPackageDataObserver.class);
			// Requests one byte less than the partition's total size as computed above.
			long freeStorageSize = getEnvironmentSize() - 1;

			mClearCache.invoke(pm, freeStorageSize,
					new IPackageDataObserver.Stub() {

						@Override
						public void onRemoveCompleted(
								final String packageName,
								final boolean succeeded)
								throws android.os.RemoteException {
						}
					});
			// The text is set to zero as soon as the call returns, without waiting for
			// onRemoveCompleted, whose body is empty.
			cacheSizeTv.setText("0.00 B");
		} catch (NoSuchMethodException e) {
			// Each reflection failure is only printed, and the line that resets the cache text is
			// skipped.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Logs share outcomes under the tag "Test", with the error code on failure.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
		}

		@Override
		public void onCancel() {
			Log.d("Test", "cancel ");
		}
	}

	/**
	 * Formats a byte count as a readable size string using the context.
	 */
	private String formateFileSize(long size) {
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * Receives the result of the reflective getPackageSizeInfo call.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {

		/*
		 * 调用远程服务之后，通过第二个参数pStats来获得缓存的大小
		 */
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			// pStats is only given when the sizes were read.
			if (!succeeded) {
				return;
			}
			// Stores the three sizes and their sum, then updates only the cache text; with 1,000
			// cache, 5,000 data and 20,000 code bytes, totalSize is 26,000.
			cacheSize = pStats.cacheSize;
			dataSize = pStats.dataSize;
			codeSize = pStats.codeSize;
			totalSize = cacheSize + dataSize + codeSize;
			// Posting through a Handler on the main looper means cacheSizeTv is changed on the UI
			// thread, whatever thread delivers this callback.
			new Handler(context.getMainLooper()).post(new Runnable() {
				public void run() {
					cacheSizeTv.setText(formateFileSize(cacheSize));
				}
			});

		}

	}
}
