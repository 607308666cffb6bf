/*
 * Builds list rows for fast-charging points, each showing name, address and phone. It extends the
 * listviewanimations ArrayAdapter typed Integer, but count, items and views come from the data
 * list passed in, not from the superclass list. Items are only positions, and rows reuse a
 * ViewHolder stored in the tag.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultFastChargingPointListEntity.FastChargingPoint;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

/**
 * 快充点列表：名称、地址、电话
 */
public class XListViewFastChargingPointAdapter extends ArrayAdapter<Integer> {
	private LayoutInflater inflater;
	private List<FastChargingPoint> data;
	/**
	 * Scratch reference reset on each getView call.
	 */
	private ViewHolder holder;

	/**
	 * The list is kept by reference, so the caller can add entries and then call
	 * notifyDataSetChanged.
	 */
	public XListViewFastChargingPointAdapter(Context context, List<FastChargingPoint> data) {
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view.
		return data == null ? 0 : data.size();
	}

	@Override
	public Integer getItem(int position) {
		// Returns the position rather than the entity; callers look up data themselves.
		return position;
	}

	// 条目没有id，用位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is supplied.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_fastchargingpoint, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Throws if the list was null or shrank without a data change notification, because
		// getCount no longer matches.
		FastChargingPoint entity = data.get(position);
		holder.nameTv.setText(entity.getPointName());
		holder.addressTv.setText(entity.getAddress());
		holder.phoneTv.setText(entity.getLinkTel());
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView addressTv;
		TextView phoneTv;
	}

}
