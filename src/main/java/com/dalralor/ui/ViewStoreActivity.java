/*
 * Lets the logged-in user pick a model from an action bar drop-down and view its stock page in a
 * full-screen web view. loadData asks UserApi.allModels for the model list of the application's
 * loginUser; on success the parsed array goes into data and mHandler is signalled, on failure
 * initEmptyView is called. setData either shows a toast for a null or empty list or switches the
 * action bar to list navigation, and each selection builds a stock URL that loadUrl opens behind a
 * progress dialog.
 */
package com.dalralor.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;

import com.dalralor.AppApplication;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultArrayEntity;
import com.dalralor.entity.ResultUserEntity;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ViewStoreActivity extends BaseActivity {

	private WebView webView;
	private Dialog dialog;
	private ActionBar actionBar;

	/**
	 * Starts as an empty array rather than null, so setData run before any response shows the
	 * no-data toast.
	 */
	private String[] data = new String[]{};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		// Built in code and set as the whole content view, so no layout file is involved.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog stored by loadUrl is dismissed half a second after the page finishes.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 500);
			}
		});
		setContentView(webView);
	}

	protected void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			// The dialog is kept in a field so that onPageFinished can dismiss it.
			dialog = showProgressDialog("温馨提示", "页面加载中，请稍后...");
		}
	}

	@Override
	public void initView() {
		setTitle("查看库存");
	}

	@Override
	public void initHeaderView() {

	}

	@Override
	public void loadData() {
		UserApi.allModels(((AppApplication) getApplication()).loginUser,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						ResultArrayEntity result = parseResult(
								ResultArrayEntity.class, json);
						// A null parse result sets data to null, which setData handles the same as
						// an empty list.
						data = result == null ? null : result.getData();
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(Throwable arg0) {
						initEmptyView();
					}
				});
	}

	@Override
	public void setData() {
		if (data == null || data.length == 0) {
			showShortToast("没有数据");
		} else {
			// The title is hidden so that the model drop-down takes its place in the action bar.
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ArrayAdapter dropDownAdapter = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, data);
			actionBar.setListNavigationCallbacks(dropDownAdapter,
					new ActionBar.OnNavigationListener() {
						public boolean onNavigationItemSelected(int itemPosition, long itemId) {
							return true;
						}
					});
			// This listener replaces the one set just above and is the one that handles
			// selections.
			actionBar.setListNavigationCallbacks(dropDownAdapter,
					new ActionBar.OnNavigationListener() {
						@Override
						public boolean onNavigationItemSelected(int itemPosition, long itemId) {
							ResultUserEntity.User loginUser = ((AppApplication) getApplication()).loginUser;
							// Only the model name is URI-encoded for the query string, so a model
							// "A 1" is sent as "A%201"; id and sub-account are appended as they
							// are.
							String url = "http://api.shop.example:8080/"
									+ "viewStore?model=" + Uri.encode(data[itemPosition])
									+ "&compId=" + loginUser.getId()
									+ "&subAccount=" + loginUser.getSubAccount();
							loadUrl(url);
							return true;
						}
					});
		}
	}
}
