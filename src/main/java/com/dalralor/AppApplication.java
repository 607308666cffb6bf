/*
 * Holds app-wide state in one process-wide instance: package and version info, the settings
 * preferences, the logged-in user and the last reported location. onCreate fills these in a fixed
 * order. It then starts the Baidu location client, whose listener keeps crtLon, crtLat and crtCity
 * current. Last, it tries an automatic login whose asynchronous reply sets loginUser. Other code
 * reaches this state through getInstance, which returns null until onCreate has run.
 */
package com.dalralor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dalralor.api.UserApi;
import com.dalralor.common.Constants;
import com.dalralor.entity.ResultUserEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sw.core.utils.GsonUtils;

/**
 * 全局Application: 登录用户、当前位置、配置
 */
public class AppApplication extends Application {

	/** 百度推送的apiKey */
	public static final String APIKEY = "";

	/**
	 * Assigned in onCreate, so getInstance returns null if it is called before the application has
	 * been created.
	 */
	private static AppApplication instance;

	public String packageName;

	/**
	 * Set to an empty string when the package info lookup fails, so it is never null once onCreate
	 * has finished.
	 */
	public String versionName;

	/** 配置文件 settings */
	public SharedPreferences sharedPreferences;

	/** 当前登录用户, 未登录为null */
	public ResultUserEntity.User loginUser;

	/**
	 * Created and started in onCreate; its listener is the only code shown that writes the crt
	 * fields.
	 */
	public LocationClient mLocationClient;

	/** 当前位置 */
	public Double crtLon;

	/**
	 * Like crtLon, this stays null until the first non-null fix arrives, so readers must handle
	 * null.
	 */
	public Double crtLat;

	/**
	 * Keeps the last city reported; a later fix without a city does not clear it.
	 */
	public String crtCity;

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		packageName = getPackageName();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		// Opened before autoLogin runs, because autoLogin reads the remembered credentials from
		// it.
		sharedPreferences = getSharedPreferences(Constants.PREF_SETTING_FILE, Context.MODE_PRIVATE);
		// ImageLoader must be initialised here, before any adapter calls displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored, so the previous coordinates stay in place.
				if (location == null) {
					return;
				}
				crtLon = location.getLongitude();
				crtLat = location.getLatitude();
				// Only overwrites when the fix carries a city, so the last known city survives
				// fixes that lack one.
				if (location.getCity() != null) {
					crtCity = location.getCity();
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		// start alone waits for the client's own schedule; requestLocation asks for a fix right
		// away.
		mLocationClient.start();
		mLocationClient.requestLocation();

		// Runs last because it depends on sharedPreferences being opened above.
		autoLogin();
	}

	/**
	 * 上次登录时选择了记住, 用保存的账号重新登录
	 */
	private void autoLogin() {
		// The remembered-login flag defaults to false, so nothing happens on a fresh install.
		if (!sharedPreferences.getBoolean(Constants.PREF_LOGIN_AUTOLOGIN, false)) {
			return;
		}
		ResultUserEntity.User user = new ResultUserEntity.User();
		// Username and password are kept Base64-encoded in preferences and decoded here with the
		// platform default charset.
		user.setUsername(new String(Base64.decode(sharedPreferences.getString(Constants.PREF_LOGIN_USERNAME, ""), Base64.DEFAULT)));
		user.setPassword(new String(Base64.decode(sharedPreferences.getString(Constants.PREF_LOGIN_PASSWORD, ""), Base64.DEFAULT)));
		user.setAccountType(sharedPreferences.getInt(Constants.PREF_LOGIN_ACCOUNT_TYPE, 0));
		UserApi.login(user, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultUserEntity result = GsonUtils.getInstance().fromJson(content, ResultUserEntity.class);
				// A failed or unparseable reply leaves loginUser null, so isLogin stays false and
				// the user logs in by hand.
				if (result != null && result.success()) {
					setLoginUser(result.getData());
				}
			}
		});
	}

	public ResultUserEntity.User getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(ResultUserEntity.User loginUser) {
		this.loginUser = loginUser;
	}

	/**
	 * Login state is only the null check on loginUser; logout clears it locally and sends nothing
	 * to the server.
	 */
	public boolean isLogin() {
		return loginUser != null;
	}

	public void logout() {
		loginUser = null;
	}
}
