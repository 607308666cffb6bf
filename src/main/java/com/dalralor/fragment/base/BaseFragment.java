/*
 * Base for fragments that start loading in onCreate and, once any message reaches mHandler, build
 * their header, views and data and then fade out a loading overlay found in the host activity. The
 * three overlays (rl_load, rl_loading, rl_empty) are looked up only inside that message handler.
 * Until the first message arrives they stay null, so initLoadingView and initEmptyView change
 * nothing on screen. initEmptyView makes the empty panel tappable to show the spinner again and
 * repeat loadData.
 */
package com.dalralor.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalralor.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sw.core.fragment.base.BaseFragmentListener;
import com.sw.core.fragment.base.SuperFragment;

public abstract class BaseFragment extends SuperFragment implements BaseFragmentListener {

	protected static final int FIRST = 0;
	protected static final int REFRESH = 1;
	protected static final int LOADMORE = 2;

	private RelativeLayout loadRl;
	private RelativeLayout loadingRl;
	private RelativeLayout emptyRl;

	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment; the message's
	 * what and payload are ignored, so any message runs the full setup sequence.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// isShow returns true here, so a subclass overriding it can skip the whole setup and
			// the fade.
			if (isShow()) {
				initHeaderView();
				initView();
				setData();
				if (getActivity() != null) {
					loadRl = (RelativeLayout) getActivity().findViewById(
							R.id.rl_load);
					loadingRl = (RelativeLayout) getActivity().findViewById(
							R.id.rl_loading);
					emptyRl = (RelativeLayout) getActivity().findViewById(
							R.id.rl_empty);
					if (loadRl != null) {
						// Keyframes 1, 0, 0 over 500 ms drop alpha to 0 by about the midpoint and
						// hold it there. The end listener then sets GONE, so the invisible overlay
						// also stops taking layout space and touches.
						ObjectAnimator objectAnimator = ObjectAnimator
								.ofFloat(loadRl, "alpha", 1f, 0f, 0f)
								.setDuration(500);
						objectAnimator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								loadRl.setVisibility(View.GONE);
							}
						});
						objectAnimator.start();
					}
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	protected boolean isShow() {
		return true;
	}

	protected void initLoadingView() {
		if (getActivity() != null) {
			if (loadRl != null) {
				loadRl.setVisibility(View.VISIBLE);
			}
			if (loadingRl != null) {
				loadingRl.setVisibility(View.VISIBLE);
			}
			if (emptyRl != null)
				emptyRl.setVisibility(View.GONE);
			initHeaderView();
		}
	}

	/**
	 * Shows the overlay with the empty panel in place of the spinner; every call installs a fresh
	 * click listener, which replaces the previous one.
	 */
	protected void initEmptyView() {
		if (getActivity() != null) {
			if (loadRl != null) {
				loadRl.setVisibility(View.VISIBLE);
			}
			if (loadingRl != null) {
				loadingRl.setVisibility(View.GONE);
			}
			if (emptyRl != null) {
				emptyRl.setVisibility(View.VISIBLE);
				emptyRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						initLoadingView();
						loadData();
					}
				});
			}
			initHeaderView();
		}
	}

}
