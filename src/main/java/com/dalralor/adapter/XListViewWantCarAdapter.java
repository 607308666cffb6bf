/*
 * Builds rows for wanted-car requests showing brand, model and price. The count and content follow
 * the data list passed at construction, not the ArrayAdapter superclass list. Items are positions,
 * and rows are recycled with a tagged ViewHolder.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultWantCarListEntity.WantCar;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

/**
 * 求购的二手车：品牌、型号、期望价格
 */
public class XListViewWantCarAdapter extends ArrayAdapter<Integer> {
	private LayoutInflater inflater;
	private List<WantCar> data;
	/**
	 * Scratch reference reset on each getView call.
	 */
	private ViewHolder holder;

	/**
	 * The list is kept by reference; call notifyDataSetChanged after changing it.
	 */
	public XListViewWantCarAdapter(Context context, List<WantCar> data) {
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Integer getItem(int position) {
		// The item is its position.
		return position;
	}

	// 条目没有id，用位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is available.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_want_car, null);
			holder.brandTv = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.modelTv = (TextView) convertView.findViewById(R.id.tv_model);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WantCar entity = data.get(position);
		holder.brandTv.setText(entity.getBrandName());
		holder.modelTv.setText(entity.getModel());
		// The price string is displayed as stored.
		holder.priceTv.setText(entity.getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView brandTv;
		TextView modelTv;
		TextView priceTv;
	}

}
