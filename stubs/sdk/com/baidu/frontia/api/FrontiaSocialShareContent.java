package com.baidu.frontia.api;

/*
 * Stand-in for the Baidu Frontia SDK type FrontiaSocialShareContent (the SDK is not served by any
 * registry): the title, text and link FrontiaSocialShare puts into the share intent.
 */
public class FrontiaSocialShareContent {

	String title;
	String content;
	String linkUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
