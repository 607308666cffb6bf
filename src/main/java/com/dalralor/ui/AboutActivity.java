/*
 * Fetches the about text with SystemApi.about, parses the reply into ResultAboutEntity and keeps
 * its About in mData, then posts message 0 on mHandler; setData later writes the text into
 * tv_about. A failed request shows the empty view instead, and a reply that does not parse leaves
 * mData null, so setData changes nothing.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.api.SystemApi;
import com.dalralor.entity.ResultAboutEntity;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AboutActivity extends BaseActivity {
	private TextView mAboutTv;
	private ResultAboutEntity.About mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only delegates, so touch handling stays with the base class.
		return super.onTouchEvent(event);
	}

	@Override
	public void initHeaderView() {
		setTitle(R.string.about);
	}

	@Override
	public void initView() {
		mAboutTv = (TextView) findViewById(R.id.tv_about);
	}

	@Override
	public void loadData() {
		SystemApi.about(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultAboutEntity result = parseResult(ResultAboutEntity.class, content);
				mData = result == null ? null : result.getData();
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
		if(mData!=null){
			mAboutTv.setText(mData.getAbout());
		}
	}
}
