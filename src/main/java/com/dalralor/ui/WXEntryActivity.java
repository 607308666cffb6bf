/*
 * Serves as the WeChat share entry, keeping Frontia's intent handling unchanged.
 */
package com.dalralor.ui;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
}
