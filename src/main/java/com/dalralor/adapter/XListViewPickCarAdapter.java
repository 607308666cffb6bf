/*
 * Builds rows for picked-up car records showing brand, model and pick date formatted by
 * StringUtils.getFormatDate. Count and content come from the data list passed in rather than the
 * ArrayAdapter superclass list. Items are positions, and rows are recycled through a tagged
 * ViewHolder.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultPickCarListEntity.PickCar;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.sw.core.utils.StringUtils;

import java.util.List;

/**
 * 我捡的车：品牌、型号、拾到日期
 */
public class XListViewPickCarAdapter extends ArrayAdapter<Integer> {
	private LayoutInflater inflater;
	private List<PickCar> data;
	/**
	 * Scratch reference reset per getView call.
	 */
	private ViewHolder holder;

	/**
	 * The list is held by reference; changes show after notifyDataSetChanged.
	 */
	public XListViewPickCarAdapter(Context context, List<PickCar> data) {
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Integer getItem(int position) {
		// The item is the position, not the PickCar entry.
		return position;
	}

	// 条目没有id，用位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled view is given.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_pick_car, null);
			holder.brandTv = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.modelTv = (TextView) convertView.findViewById(R.id.tv_model);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PickCar entity = data.get(position);
		holder.brandTv.setText(entity.getBrandName());
		holder.modelTv.setText(entity.getModel());
		// The pick date goes through StringUtils.getFormatDate before it is shown.
		holder.dateTv.setText(StringUtils.getFormatDate(entity.getPickDate()));
		return convertView;
	}

	class ViewHolder {
		TextView brandTv;
		TextView modelTv;
		TextView dateTv;
	}

}
