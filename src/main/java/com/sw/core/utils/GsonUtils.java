/*
 * One Gson instance, created when the class loads, is handed to every caller.
 */
package com.sw.core.utils;

import com.google.gson.Gson;

/**
 * 全局共用一个Gson
 */
public class GsonUtils {

	private static final Gson GSON = new Gson();

	public static Gson getInstance() {
		return GSON;
	}
}
