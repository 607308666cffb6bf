/*
 * Draws a vertical strip of A to Z and # in equal bands; touching or dragging maps the finger's y
 * to a band and reports that letter to the listener. mChoose remembers the last reported band, so
 * a drag within one band fires once, and it is reset on release or cancel so the next touch
 * reports even the same letter again.
 */
package com.dalralor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排字母索引条，按住或滑过字母时回调该字母
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mChoose = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Band height, e.g. 540 px over 27 letters gives 20 px; each baseline sits at the band's
		// top plus half of band height plus text size.
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			return true;
		}
		// e.g. y 250 on a 540 px view gives 250 / 540 * 27 = 12.5, truncated to 12, which is M; a
		// y slightly above the top still truncates to 0, while values further out fall outside
		// 0..26 and are skipped.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		if (i != mChoose && i >= 0 && i < LETTERS.length) {
			mChoose = i;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[i]);
			}
		}
		// Always consuming the event keeps the move events of the same gesture coming to this
		// view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}
}
