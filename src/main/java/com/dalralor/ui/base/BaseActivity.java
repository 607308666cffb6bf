/*
 * Base screen for activities that show a window-level loading spinner while data loads and then
 * build their page. onCreate locks portrait, keeps the soft keyboard hidden, adds the spinner
 * overlay through the WindowManager and calls loadData. When mHandler receives a message and
 * isShow() allows it, the header, views and data are set up and the spinner fades out.
 * initEmptyView instead adds a full-screen retry layer and, with no network, a dialog offering
 * settings or a retry. Either retry path re-adds the spinner and calls loadData again.
 */
package com.dalralor.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalralor.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sw.core.ui.base.BaseListener;
import com.sw.core.ui.base.SuperActivity;
import com.sw.core.utils.NetworkUtils;

public abstract class BaseActivity extends SuperActivity implements BaseListener {

	/** 定义加载标记 */
	protected static final int FIRST = 0;

	protected static final int REFRESH = 1;

	protected static final int LOADMORE = 2;

	/**
	 * 加载进度条
	 */
	private ImageView loadingIv;

	private RelativeLayout emptyRl;

	private LayoutInflater inflater;

	/**
	 * 初始化当Activity显示
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 当页面显示的时候才初始化页面和数据
			if (isShow()) {
				// Header and views are built before setData runs, and the spinner fades only after
				// all three steps.
				initHeaderView();
				initView();
				setData();
				removeLoadingView();
			}
		};
	};

	/**
	 * The default lets every handler message build the page; a subclass can return false to skip
	 * it.
	 */
	protected boolean isShow() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inflater = LayoutInflater.from(this);
		// The overlay is added before loadData so it is on screen for the whole load.
		initLoadingView();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The spinner lives in the WindowManager rather than the content view, so it has to be
		// detached explicitly when the activity goes away.
		wManager.removeView(loadingIv);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示进度条
	 */
	protected void initLoadingView() {
		// A retry shows a new overlay, so the one shown before is detached first.
		if (loadingIv != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(loadingIv);
		}
		// Inflated with no parent because it is attached to the window manager directly, not to
		// the layout.
		loadingIv = (ImageView) inflater.inflate(R.layout.my_loading, null);
		// Starting the frame animation in a posted runnable defers it until the view has been
		// attached and laid out.
		loadingIv.post(new Runnable() {
			@Override
			public void run() {
				((AnimationDrawable) loadingIv.getDrawable()).start();
			}
		});
		// WRAP_CONTENT sizes the overlay to its drawable, and TRANSLUCENT lets the screen behind
		// show through.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, 24, PixelFormat.TRANSLUCENT);
		WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		wManager.addView(loadingIv, layoutParams);
		// The header is built as soon as the spinner shows, and again when the handler builds the
		// page.
		initHeaderView();
	}

	private Runnable loadingThread = new Runnable() {
		@Override
		public void run() {
			if (loadingIv != null) {
				loadingIv.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 移除进度条.
	 */
	protected void removeLoadingView() {
		if (loadingIv != null) {
			// With three evenly spaced values over 1000 ms, alpha drops from 1 to 0 in the first
			// 500 ms and stays at 0 for the last 500 ms.
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingIv, "alpha", 1.0f, 0.0f, 0.0f).setDuration(
					1000);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (loadingIv != null) {
						// Hidden rather than removed, so onDestroy or the next initLoadingView can
						// still detach it from the window manager.
						loadingIv.setVisibility(View.GONE);
					}
				}
			});
			objectAnimator.start();
		}
	}

	/**
	 * 显示加载失败
	 */
	protected void initEmptyView() {
		// Hides the spinner at once, with no fade.
		loadingIv.setVisibility(View.GONE);
		emptyRl = (RelativeLayout) inflater.inflate(R.layout.load_empty, null);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, 24, PixelFormat.TRANSLUCENT);
		// Unlike the spinner, this layer is added to the activity's content view, filling it.
		addContentView(emptyRl, layoutParams);
		if (null != emptyRl) {
			emptyRl.setVisibility(View.VISIBLE);
			// Tapping the layer hides it and restarts loading with a new spinner.
			emptyRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emptyRl.setVisibility(View.GONE);
					initLoadingView();
					loadData();
				}
			});
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showAlertDialog("温馨提示", "网络不可用，请检查你的网络设置", "设置网络", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// API levels above 10 open the general settings screen; older ones open
					// wireless settings.
					if (Build.VERSION.SDK_INT > 10) {
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}
			}, "重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					emptyRl.setVisibility(View.GONE);
					initLoadingView();
					loadData();
				}
			});
		}
	}
}
