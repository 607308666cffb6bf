/*
 * Shows dealers in rows of list_item_dealer: the logo through the shared ImageLoader, then name,
 * type name, full address and a distance label. Rows are reused through a ViewHolder tag. getView
 * rewrites every field on each call, so a recycled row never shows an earlier dealer's values.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultDealerListEntity.Dealer;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sw.core.utils.StringUtils;

import java.util.List;

public class XListViewDealerAdapter extends ArrayAdapter<Integer> {
	private Context context;
	private LayoutInflater inflater;
	private List<Dealer> data;
	private ViewHolder holder = null;

	public XListViewDealerAdapter(Context context, List<Dealer> data) {
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must not be null, because size is called on it with no check.
		return data.size();
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Each dealer id must parse as an int.
		return Integer.parseInt(data.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_dealer, null);
			holder.logoIv = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.distanceTv = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Dealer entity = data.get(position);
		ImageLoader.getInstance().displayImage(entity.getLogo(), holder.logoIv);
		holder.nameTv.setText(entity.getName());
		holder.typeTv.setText(entity.getTypeName());
		holder.addressTv.setText(entity.getFullAddress());
		try{
			// An empty distance hides the label; GONE also removes its space from the row layout.
			if(StringUtils.isEmpty(entity.getDistance())){
				holder.distanceTv.setText("");
                holder.distanceTv.setVisibility(View.GONE);
            }else{
                // The distance is parsed as a number, divided by 1000 and rounded to a whole
                // number with the 公里 (kilometre) unit; for example, 2450 gives 2.45, which rounds
                // to 2, and 1500 gives 1.5, which rounds to 2.
                holder.distanceTv.setText(Math.round(Double.parseDouble(entity.getDistance()) / 1000) + "公里");
                holder.distanceTv.setVisibility(View.VISIBLE);
            }
		}catch(NumberFormatException e){
			// A value that parseDouble rejects ends up here and is handled the same way as an
			// empty distance.
			holder.distanceTv.setText("");
            holder.distanceTv.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	class ViewHolder {
		ImageView logoIv;
		TextView nameTv;
		TextView typeTv;
		TextView distanceTv;
		TextView addressTv;
	}

}
