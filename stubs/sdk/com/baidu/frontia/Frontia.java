package com.baidu.frontia;

/*
 * Stand-in for the Baidu Frontia SDK type Frontia (the SDK is not served by any registry):
 * hands out the one FrontiaSocialShare.
 */

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	private static FrontiaSocialShare socialShare = new FrontiaSocialShare();

	public static FrontiaSocialShare getSocialShare() {
		return socialShare;
	}
}
