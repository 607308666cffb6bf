/*
 * A dealer tab whose whole view is one TextView reading "c", built in code instead of inflated
 * from a layout.
 */
package com.dalralor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sw.core.fragment.base.SuperFragment;

public class MyDealerTabCFragment extends SuperFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs the superclass setup, but its returned view is dropped in favour of the TextView.
		super.onCreateView(inflater,container, savedInstanceState);
		TextView textView=new TextView(getActivity());
		textView.setText("c");
		return textView;
	}
}
