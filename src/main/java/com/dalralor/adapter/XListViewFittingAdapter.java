/*
 * Lists Fitting records using the same list_item_electric row layout as the vehicle list. Each row
 * shows the fitting image, name, brand and a recommendation marker. getView reuses rows through a
 * ViewHolder tag and, on each call, writes these fields from the record at that position. getCount
 * reads the list directly, so the list passed in must not be null.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultFittingListEntity.Fitting;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XListViewFittingAdapter extends ArrayAdapter<Integer> {
	private Context context;
	private LayoutInflater inflater;
	private List<Fitting> data;
	private ViewHolder holder = null;

	public XListViewFittingAdapter(Context context, List<Fitting> data) {
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Each fitting id must be a numeric string within int range, or parseInt throws.
		return Integer.parseInt(data.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_electric, null);
			holder.logoIv = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.brandTv = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.machineTv = (TextView) convertView.findViewById(R.id.tv_machine);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
			holder.recommendIv = (ImageView) convertView.findViewById(R.id.iv_recommend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Fitting entity = data.get(position);
		// Loading the image into the reused logo view lets the loader replace any image left there
		// from a previous row.
		ImageLoader.getInstance().displayImage(entity.getFittingImageUrl(), holder.logoIv);
		holder.nameTv.setText(entity.getFittingName());
		holder.brandTv.setText(entity.getFittingBrand());
		// The marker shows only for the exact value 推荐款 (recommended model); both branches set
		// visibility so that recycled rows stay correct.
		if ("推荐款".equals(entity.getFittingIsRecommend())) {
			holder.recommendIv.setVisibility(View.VISIBLE);
		} else {
			holder.recommendIv.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView logoIv;
		TextView nameTv;
		TextView brandTv;
		TextView machineTv;
		TextView priceTv;
		ImageView recommendIv;
	}

}
