package com.baidu.frontia.api;

/*
 * Stand-in for the Baidu Frontia SDK type FrontiaAuthorization (the SDK is not served by any
 * registry): only holds the MediaType names the share calls take.
 */
public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO, QZONE, QQFRIEND, WEIXIN, SMS
	}
}
