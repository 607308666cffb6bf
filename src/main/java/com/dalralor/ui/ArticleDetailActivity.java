/*
 * Shows one article whose id comes from the EXT_ID extra: loadData fetches it with
 * ArticleApi.articleDetail, and setData fills in the title, source and formatted date and renders
 * the HTML body in a WebView with JavaScript enabled. The layout is set in initHeaderView rather
 * than onCreate, so the view lookups in initView depend on the header setup running first.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.api.ArticleApi;
import com.dalralor.entity.ResultArticleEntity;
import com.dalralor.entity.ResultArticleListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.utils.StringUtils;

public class ArticleDetailActivity extends BaseActivity {
	
	protected final static String EXT_ID = "EXT_ID";
	protected final static String EXT_NAME = "EXT_NAME";
	
	private static final String encoding = "utf-8";
	private static final String mimeType = "text/html";
	
	private TextView titleTv;
	private TextView sourceTv;
	private TextView dateTv;
	private WebView contentWv;
	
	private ResultArticleListEntity.Article article;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initHeaderView() {
		setContentView(R.layout.activity_article_detail);
		setTitle("资讯详情");
	}

	@Override
	public void initView() {
		titleTv = (TextView) findViewById(R.id.tv_title);
		sourceTv = (TextView) findViewById(R.id.tv_source);
		dateTv = (TextView) findViewById(R.id.tv_date);
		contentWv = (WebView) findViewById(R.id.wv_content);
		contentWv.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void loadData() {
		ArticleApi.articleDetail(getStringExtra(EXT_ID), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultArticleEntity result = parseResult(ResultArticleEntity.class, content);
				// A reply that does not parse leaves article null, and setData then shows nothing.
				article = result == null ? null : result.getData();
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(Throwable error) {
				initEmptyView();
			}
		});
	}

	@Override
	public void setData() {
		if (article != null) {
			titleTv.setText(article.getTitle());
			sourceTv.setText(article.getSource());
			dateTv.setText(StringUtils.getFormatDate(article.getIntime()));
			// Loads the body as an HTML string using the utf-8 and text/html constants, with a
			// null base URL and a null history URL.
			contentWv.loadDataWithBaseURL(null, article.getContent(), mimeType, encoding, null);
		}
	}
}
