/*
 * Checks the server for a newer app build and offers to download it. checkAppUpdate calls
 * SystemApi.updateVersion, parses the reply into ResultVersionEntity and compares its versionCode
 * with the installed one from getVersionCode. It then either toasts that the app is current (only
 * when showLatest) or shows a dialog whose OK starts UpdateService with the apk name, url and app
 * name.
 */
package com.dalralor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.dalralor.R;
import com.dalralor.api.SystemApi;
import com.dalralor.service.UpdateService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.utils.GsonUtils;

/**
 * 检查新版本: 服务器版本号大于已安装的版本号时提示下载, 确定后由UpdateService下载安装.
 * 服务器返回 {"status":0,"info":"","data":{"versionCode":2,"versionName":"1.1","url":"http://.../x.apk"}}
 */
public class UpdateUtils {

	/**
	 * Created eagerly; it keeps no fields, so one instance serves every caller.
	 */
	private static UpdateUtils instance = new UpdateUtils();

	public static UpdateUtils getInstance() {
		return instance;
	}

	/**
	 * @param showLatest 已是最新版本时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showLatest) {
		SystemApi.updateVersion(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultVersionEntity result = GsonUtils.getInstance().fromJson(content, ResultVersionEntity.class);
				final Version version = result == null ? null : result.getData();
				// A null reply or missing data counts as already current; e.g. server 2 against
				// installed 2 is not newer, while 3 against 2 shows the dialog.
				if (version == null || version.versionCode <= getVersionCode(context)) {
					if (showLatest) {
						Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				new AlertDialog.Builder(context).setTitle("发现新版本 " + version.versionName)
						.setMessage("是否下载新版本？")
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(context, UpdateService.class);
								// The file name is the url's last path segment, e.g. a url ending
								// in /app-1.1.apk gives app-1.1.apk.
								intent.putExtra(UpdateService.EXT_APK_NAME, Uri.parse(version.url).getLastPathSegment());
								intent.putExtra(UpdateService.EXT_APK_URL, version.url);
								intent.putExtra(UpdateService.EXT_APP_NAME, context.getString(R.string.app_name));
								context.startService(intent);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}

			@Override
			public void onFailure(Throwable error) {
				// A network failure always shows this toast, even when showLatest is false.
				Toast.makeText(context, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields 0, so any server versionCode above 0 counts as newer.
			return 0;
		}
	}

	/** 版本信息 */
	static class Version {
		/**
		 * Package-private and read directly; the names must match the keys of the JSON data object
		 * for Gson to fill them.
		 */
		int versionCode;
		String versionName;
		String url;
	}

	static class ResultVersionEntity extends BaseResultEntity<Version> {
	}
}
