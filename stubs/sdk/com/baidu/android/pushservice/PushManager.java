package com.baidu.android.pushservice;

/*
 * Stand-in for the Baidu push SDK type PushManager (the SDK is not served by any registry):
 * only records whether push is on.
 */

import android.content.Context;

public class PushManager {

	private static boolean working;

	/**
	 * Only sets a flag, unlike the Baidu SDK, which starts binding to its push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}

	public static void unbind(Context context) {
		working = false;
	}
}
