/*
 * Presents a grid of share targets and sends the same fixed promotional content to whichever one
 * is tapped. initView, called from onCreate after the layout is set, builds parallel icon and
 * title arrays for the grid adapter, then configures the Frontia social share object with
 * per-platform client ids and fills in the content's title, text and link. onItemClick maps the
 * tapped grid position to a media type and shares, and one listener reports the outcome as a short
 * toast.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.dalralor.R;
import com.dalralor.adapter.GridViewShareAdapter;
import com.sw.core.ui.base.SuperActivity;

public class ShareActivity extends SuperActivity implements
		AdapterView.OnItemClickListener {
	private GridView gridView;
	private GridViewShareAdapter adapter;
	/**
	 * Parallel arrays: index i of each describes the same grid cell, and that index is the
	 * position onItemClick switches on.
	 */
	private Integer[] iconArray;
	private String[] titleArray;

	/**
	 * Set in initView, which onCreate runs before the grid can be tapped, so onItemClick always
	 * finds it assigned.
	 */
	private FrontiaSocialShare mSocialShare; // 分享

	/**
	 * One content object is reused for every target, so all targets get the same title, text and
	 * link.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	/**
	 * Shared by all targets, so the toasts do not say which platform succeeded, failed or was
	 * cancelled.
	 */
	private FrontiaSocialShareListener frontiaSocialShareListener = new FrontiaSocialShareListener() {

		@Override
		public void onSuccess() {
			showShortToast("分享成功");
		}

		@Override
		public void onFailure(int arg0, String arg1) {
			showShortToast("分享失败");
		}

		@Override
		public void onCancel() {
			showShortToast("已取消");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
	}

	private void initView() {
		// This order (SMS, Weibo, QQ, QQ zone) fixes grid positions 0 to 3 and must match
		// titleArray and the cases in onItemClick.
		iconArray = new Integer[] { R.drawable.ic_social_share_120_sms,
				R.drawable.ic_social_share_120_weibo,
				R.drawable.ic_social_share_120_qq,
				R.drawable.ic_social_share_120_qq_zone };

		titleArray = new String[] { "短信", "新浪微博", "QQ", "QQ空间" };

		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new GridViewShareAdapter(this, iconArray, titleArray);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(this);
		// Client ids and the QQ client name are registered under the same media-type strings that
		// share() is later given.
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO
				.toString(), "YOUR_SINA_WEIBO_APP_ID");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(),
				"YOUR_QQ_APP_ID");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
				"YOUR_QQ_APP_ID");
		mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
				"电动车之家");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"YOUR_WEIXIN_APP_ID");
		mImageContent.setTitle("我在用电动车之家手机客户端");
		mImageContent.setContent("随时随地查看周边电动车经销商、维修点、快充点等相关信息");
		mImageContent.setLinkUrl("http://api.shop.example:8080/");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 2 shares to QQ friends and position 3 to QQ zone; any position outside 0 to 3
		// does nothing.
		switch (position) {
		case 0:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.SMS.toString(),
					frontiaSocialShareListener);
			break;
		case 1:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
					frontiaSocialShareListener);
			break;
		case 2:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.QQFRIEND
							.toString(), frontiaSocialShareListener);
			break;
		case 3:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.QZONE.toString(),
					frontiaSocialShareListener);
			break;
		}
	}
}
