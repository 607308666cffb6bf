/*
 * Builds a horizontal filter bar: setValue pairs each title with a view, creating an equal-width
 * ToggleButton and a focusable PopupWindow for it, kept at the same index in mButtons and mPopups.
 * Checking a button closes any other open popup through onPressBack, measures its view to at most
 * half the screen height and drops it below the bar; unchecking the button or dismissing the popup
 * unchecks it. setTitle and getTitle address buttons by that same index.
 */
package com.dalralor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * 筛选栏：一排按钮，每个按钮在栏下方弹出自己的筛选视图
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<ToggleButton> mButtons = new ArrayList<ToggleButton>();
	private ArrayList<PopupWindow> mPopups = new ArrayList<PopupWindow>();

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * views needs at least as many entries as titles, or views.get throws; extra views are
	 * ignored, and each call rebuilds the bar from scratch.
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		removeAllViews();
		mButtons.clear();
		mPopups.clear();
		for (int i = 0; i < titles.size(); i++) {
			final View view = views.get(i);
			final ToggleButton button = new ToggleButton(getContext());
			final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			// A background drawable together with outside-touchable lets a touch outside dismiss
			// the popup, which fires the listener below.
			popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popup.setOutsideTouchable(true);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					button.setChecked(false);
				}
			});
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!button.isChecked()) {
						popup.dismiss();
						return;
					}
					// Closing open popups first keeps at most one shown; their dismiss listeners
					// uncheck the other buttons.
					onPressBack();
					// 最高半屏
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// e.g. on a 1080x1920 screen the view is measured exactly 1080 wide and at
					// most 960 tall, and that height is given to the popup.
					view.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(dm.heightPixels / 2, MeasureSpec.AT_MOST));
					popup.setHeight(view.getMeasuredHeight());
					popup.showAsDropDown(ExpandTabView.this);
				}
			});
			mButtons.add(button);
			mPopups.add(popup);
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			setTitle(titles.get(i), i);
		}
	}

	public void setTitle(String title, int position) {
		ToggleButton button = mButtons.get(position);
		// Setting the on, off and current text keeps the title the same in either checked state.
		button.setTextOn(title);
		button.setTextOff(title);
		button.setText(title);
	}

	public String getTitle(int position) {
		return mButtons.get(position).getText().toString();
	}

	/** 关闭打开的筛选视图，有则返回true */
	public boolean onPressBack() {
		// Checks every popup rather than stopping at the first, so all open ones are closed.
		boolean closed = false;
		for (PopupWindow popup : mPopups) {
			if (popup.isShowing()) {
				popup.dismiss();
				closed = true;
			}
		}
		return closed;
	}
}
