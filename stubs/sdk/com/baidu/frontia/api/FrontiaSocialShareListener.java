package com.baidu.frontia.api;

/*
 * Stand-in for the Baidu Frontia SDK type FrontiaSocialShareListener (the SDK is not served by
 * any registry): the outcome callback of FrontiaSocialShare.share().
 */
public interface FrontiaSocialShareListener {

	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
