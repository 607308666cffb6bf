package com.baidu.frontia.activity.share;

/*
 * Stand-in for the Baidu Frontia SDK type FrontiaWeixinShareActivity (the SDK is not served by
 * any registry): a plain Activity; there is no Weixin callback to handle here.
 */

import android.app.Activity;

public class FrontiaWeixinShareActivity extends Activity {

	protected boolean handleIntent() {
		return false;
	}
}
