/*
 * Shows a brand picker list that starts with a single 不限 row whose id is empty and fills in the
 * rest by calling CommonApi.brandList from the constructor. mBrands and mAdapter grow in step, so
 * a row position indexes the same brand in both, and a tap reports that brand's id and name. Until
 * the response arrives only 不限 can be chosen, and an unparsable or empty response leaves it at
 * that.
 */
package com.dalralor.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalralor.api.CommonApi;
import com.dalralor.entity.ResultBrandListEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌筛选：自己加载品牌列表，第一项为不限（id为空），选中时回调品牌id和名称
 */
public class MiddleFilterView extends ListView {

	private OnSelectListener mOnSelectListener;
	private final List<ResultBrandListEntity.Brand> mBrands = new ArrayList<ResultBrandListEntity.Brand>();
	private final ArrayAdapter<String> mAdapter;

	public MiddleFilterView(Context context) {
		super(context);
		// Placeholder at index 0, matching the first adapter row; its empty id is what the
		// listener receives for no brand filter.
		mBrands.add(new ResultBrandListEntity.Brand("", "不限"));
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		mAdapter.add("不限");
		setAdapter(mAdapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnSelectListener != null) {
					ResultBrandListEntity.Brand brand = mBrands.get(position);
					mOnSelectListener.getValue(brand.getId(), brand.getCarBrandName());
				}
			}
		});

		CommonApi.brandList(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultBrandListEntity result = GsonUtils.getInstance().fromJson(content,
						ResultBrandListEntity.class);
				if (result == null || result.getData() == null) {
					return;
				}
				for (ResultBrandListEntity.Brand brand : result.getData()) {
					// Appended to both lists together to keep positions aligned; e.g. the first
					// loaded brand lands at index 1 in each.
					mBrands.add(brand);
					mAdapter.add(brand.getCarBrandName());
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener l) {
		mOnSelectListener = l;
	}

	public interface OnSelectListener {
		void getValue(String id, String showText);
	}
}
