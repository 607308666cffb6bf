/*
 * Builds repair-shop list rows showing name, full address and phone. Count and content come from
 * the data list given at construction, not from the ArrayAdapter superclass list, and items are
 * just positions. Rows are recycled through a ViewHolder tag.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultFixListEntity.Fix;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

/**
 * 维修点列表：名称、地址、电话
 */
public class XListViewFixAdapter extends ArrayAdapter<Integer> {
	private LayoutInflater inflater;
	private List<Fix> data;
	/**
	 * Scratch reference overwritten per getView call.
	 */
	private ViewHolder holder;

	/**
	 * The list is held by reference; appended entries appear after notifyDataSetChanged.
	 */
	public XListViewFixAdapter(Context context, List<Fix> data) {
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Integer getItem(int position) {
		// The item is its position, not the Fix entry.
		return position;
	}

	// 条目没有id，用位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has none to recycle.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_fix, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name, address and phone come from the getStopName, getFullAddress and getStopTel
		// getters.
		Fix entity = data.get(position);
		holder.nameTv.setText(entity.getStopName());
		holder.addressTv.setText(entity.getFullAddress());
		holder.phoneTv.setText(entity.getStopTel());
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView addressTv;
		TextView phoneTv;
	}

}
