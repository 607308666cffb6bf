/*
 * Wraps a fixed string array in a ListView and reports the tapped row's index and text to one
 * OnSelectListener; taps before a listener is set are ignored.
 */
package com.dalralor.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 筛选列表：选中一项时回调其位置和文字
 */
public class LeftFilterView extends ListView {

	private OnSelectListener mOnSelectListener;

	public LeftFilterView(Context context, final String[] items) {
		super(context);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnSelectListener != null) {
					// The click handler captures items, so the text reported is the array entry at
					// that position, e.g. tapping row 2 of {a, b, c} reports 2 and c.
					mOnSelectListener.getValue(position, items[position]);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener l) {
		mOnSelectListener = l;
	}

	public interface OnSelectListener {
		void getValue(Integer position, String showText);
	}
}
