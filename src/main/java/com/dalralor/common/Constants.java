/*
 * Gathers compile-time constants: the name of the settings preference file and the keys stored in
 * it, a login request code, a boolean flag and a base URL string.
 */
package com.dalralor.common;

public class Constants {
	/**
	 * The only key here outside the settings and login groups.
	 */
	public static final String DATA = "data";
	/**
	 * 登录的请求码
	 */
	public static final int LOGIN_REQUEST_CODE = 99;	
	/** 配置文件名称 */
	public static final String PREF_SETTING_FILE = "settings";
	public static final String PREF_SETTING_RANGE="setting_range";
	public static final String PREF_SETTING_VERSION_CODE="setting_version_code";
	public static final String PREF_SETTING_PUSH = "setting_push";
	/**登录相关**/
	public static final String PREF_LOGIN_AUTOUPDATE = "autoupdate";
	public static final String PREF_LOGIN_USERNAME = "username";
	public static final String PREF_LOGIN_PASSWORD = "password";
	public static final String PREF_LOGIN_CHECKUPDATETIME = "updatetime";
	public static final String PREF_LOGIN_AUTOLOGIN = "autologin";
	public static final String PREF_LOGIN_ACCOUNT_TYPE="accounttype";
	
	/**开启引导页**/
	public static final Boolean PREF_SETTING_SHOW_GUIDE=true;
	
	/**
	 * Unlike Urls.HOST this has no port and no trailing slash, so a path appended to it needs its
	 * own leading slash.
	 */
	public static final String BASE_URL = "http://www.service.example";

}
