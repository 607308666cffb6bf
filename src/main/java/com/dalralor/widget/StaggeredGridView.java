/*
 * Lays out an adapter's views in two equal columns, always putting the next child under the column
 * that currently ends higher, with ties going to the left column. The data-set observer and
 * setAdapter rebuild every child from the adapter. onMeasure adds up the column heights to size
 * the view. onLayout repeats the same column choice from the same starting offsets, so positions
 * match the measured total. The two passes must keep an identical rule, or children would overlap
 * or be clipped.
 */
package com.dalralor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 两列瀑布流：每一项放进当前较短的一列
 */
public class StaggeredGridView extends ViewGroup {

	private ListAdapter mAdapter;
	/**
	 * Set in the constructor to 8dp converted to pixels. It is used as the outer margin on both
	 * sides, the gutter between columns, the top offset and the space under each child.
	 */
	private int mGap; // 格子间距

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	/**
	 * Every call drops all children and asks the adapter for fresh views, passing null as
	 * convertView, so no view is reused. An empty adapter or a null adapter leaves the view with
	 * no children.
	 */
	private void fillViews() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			addView(mAdapter.getView(i, null, this));
		}
	}

	private int columnWidth(int width) {
		// Three gaps (left, middle, right) come off the width and the rest is split in two. For
		// example, width 1000 with gap 24 gives (1000 - 72) / 2 = 464. A width too small for the
		// gaps is clamped to 0.
		return Math.max((width - mGap * 3) / 2, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
		int[] bottoms = { mGap, mGap };
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int h = child.getLayoutParams().height;
			// A fixed layout height (zero or more) is forced exactly. MATCH_PARENT and
			// WRAP_CONTENT are negative, so those children get UNSPECIFIED and choose their own
			// height.
			child.measure(childWidthSpec, h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// With bottoms {8, 8}, the first child goes to column 0 because ties pick the left. A
			// 100px child makes it {116, 8}, so the next child goes to column 1.
			bottoms[bottoms[0] <= bottoms[1] ? 0 : 1] += child.getMeasuredHeight() + mGap;
		}
		setMeasuredDimension(width, resolveSize(Math.max(bottoms[0], bottoms[1]), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int colWidth = columnWidth(r - l);
		int[] bottoms = { mGap, mGap };
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int col = bottoms[0] <= bottoms[1] ? 0 : 1;
			int left = mGap + col * (colWidth + mGap);
			child.layout(left, bottoms[col], left + colWidth, bottoms[col] + child.getMeasuredHeight());
			bottoms[col] += child.getMeasuredHeight() + mGap;
		}
	}
}
