/*
 * A ListView with a pull-down refresh header and a load-more footer. While row 0 is visible,
 * onTouchEvent grows the header content by the finger distance divided by PULL_RATIO. Letting go
 * at full height calls onRefresh; letting go earlier collapses the header. A tap on the footer
 * hint, or the scroll stopping at the last row, calls onLoadMore once. The owner must call
 * stopRefresh or stopLoadMore to allow the next call. The view is its own scroll listener and also
 * hides or shows the host ActionBar as the user scrolls.
 */
package com.dalralor.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.R;

/**
 * 下拉刷新、加载更多的列表。头部是第0行（列表数据从第1行开始），底部只在可加载更多时显示。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final float PULL_RATIO = 1.8f; // 手指移动距离与头部增高之比

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Read once from the layout's declared height in the constructor, before setHeaderHeight(0)
	 * overwrites that value.
	 */
	private int mHeaderHeight; // 头部完整高度，拉过它松手即刷新
	private TextView mFooterHint;

	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mHideActionBar = true;
	/**
	 * -1 means no gesture is being tracked. It is reset on ACTION_UP or ACTION_CANCEL.
	 */
	private float mLastY = -1;
	/**
	 * The first visible position seen by the previous onScroll. Comparing against it tells the
	 * scroll direction.
	 */
	private int mLastFirst;
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The order matters: mHeaderHeight must be captured before the header is collapsed to 0.
		setHeaderHeight(0);
		// The header is added as not selectable with null data, so it takes position 0 and adapter
		// rows start at 1.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		// A later call to setOnScrollListener would replace this listener, which would stop both
		// load-on-idle and the ActionBar toggling.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public boolean getPullLoadEnable() {
		return mPullLoadEnable;
	}

	/** 是否在列表上滑时隐藏所在界面的ActionBar（下滑时再显示），默认隐藏 */
	public void setHideActionBar(boolean hide) {
		mHideActionBar = hide;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// mRefreshing is cleared first, so setHeaderHeight resets the hint text to the pull
			// label.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This is the header height as it stood before this event. Both the MOVE step and the
		// release step work from it.
		int height = mHeaderContent.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no recorded DOWN starts tracking here with a delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 第一行可见时下拉，头部随之增高
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// For example, a 90px drag downward grows the header by 50px. An upward drag
				// shrinks a header that is already open, and setHeaderHeight clamps the result at
				// 0.
				setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
				// Keeps the list scrolled to the top so the growing header stays in view.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && height > 0) {
				// Without a listener, even a full pull only collapses the header. With one, the
				// header is held at full height until stopRefresh is called.
				if (height >= mHeaderHeight && mListener != null) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeaderHint.setText("正在加载...");
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event also reaches ListView, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// 停在最后一行（底部）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只跟随手指滑动：布局引起的首行变化不算，否则隐藏ActionBar改变列表高度又改变首行，来回切换
		if (mHideActionBar && mScrollState != SCROLL_STATE_IDLE && firstVisibleItem != mLastFirst) {
			// The first row moving to a lower index means the content moved down, which shows the
			// bar; a higher index hides it.
			showActionBar(firstVisibleItem < mLastFirst);
		}
		mLastFirst = firstVisibleItem;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		if (!mRefreshing) {
			// The hint is left alone while refreshing, so "正在加载..." stays until stopRefresh is
			// called.
			mHeaderHint.setText(lp.height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
	}

	// 加载中不重复调用，直到 stopLoadMore
	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading && mListener != null) {
			mLoading = true;
			mFooterHint.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	private void showActionBar(boolean show) {
		Context context = getContext();
		// Unwraps ContextWrapper layers, such as a themed wrapper, until an AppCompatActivity is
		// found or the chain ends.
		while (!(context instanceof AppCompatActivity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		ActionBar actionBar = context instanceof AppCompatActivity
				? ((AppCompatActivity) context).getSupportActionBar() : null;
		// If the host is not an AppCompatActivity, or it has no support ActionBar, nothing
		// happens.
		if (actionBar == null) {
			return;
		}
		if (show) {
			actionBar.show();
		} else {
			actionBar.hide();
		}
	}

	/**
	 * Both callbacks run on the UI thread, from touch, scroll or click handling.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
