/*
 * Supplies share-option grid cells that pair an icon resource with a title from two parallel
 * arrays. Only iconArray sets the count, so titleArray needs at least as many entries. Cells are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralor.R;

/**
 * 分享方式格子：图标和标题
 */
public class GridViewShareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Integer[] iconArray;
	private String[] titleArray;
	/**
	 * Scratch reference overwritten on each getView call.
	 */
	private ViewHolder holder;

	public GridViewShareAdapter(Context context, Integer[] iconArray, String[] titleArray) {
		this.iconArray = iconArray;
		this.titleArray = titleArray;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null icon array yields zero cells.
		return iconArray == null ? 0 : iconArray.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are positions; the caller maps a position to a share method.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New views are inflated only when none is recycled; otherwise the tagged holder is
		// reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_item_share, null);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.iconIv.setImageResource(iconArray[position]);
		holder.titleTv.setText(titleArray[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView titleTv;
	}

}
