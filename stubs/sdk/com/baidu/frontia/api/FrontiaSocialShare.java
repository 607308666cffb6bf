package com.baidu.frontia.api;

/*
 * Stand-in for the Baidu Frontia SDK type FrontiaSocialShare (the SDK is not served by any
 * registry): share() opens Android's own share chooser (ACTION_SEND) with the content's title,
 * text and link, then tells the listener it succeeded. Client ids/names are not needed here.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FrontiaSocialShare {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String mediaType, String appId) {
	}

	public void setClientName(String mediaType, String name) {
	}

	/**
	 * Unlike the SDK, this ignores mediaType and reports success once the chooser opens; onCancel
	 * and onFailure never fire.
	 */
	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		send.putExtra(Intent.EXTRA_TEXT, content.title + "\n" + content.content + "\n" + content.linkUrl);
		Intent chooser = Intent.createChooser(send, content.title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
		listener.onSuccess();
	}
}
