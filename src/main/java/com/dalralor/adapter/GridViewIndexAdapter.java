/*
 * Builds the home grid cells for electric vehicles, each showing an image, a name and a price
 * range from one Electric entry. The list is held by reference, so changes show after
 * notifyDataSetChanged. Cells are recycled with a ViewHolder tag, and images load asynchronously
 * through the ImageLoader set up in AppApplication.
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
import com.dalralor.entity.ResultElectricListEntity.Electric;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页电动车格子：图片、名称、价格
 */
public class GridViewIndexAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Electric> data;
	/**
	 * Scratch reference reset on every getView call.
	 */
	private ViewHolder holder;

	public GridViewIndexAdapter(Context context, List<Electric> data) {
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid rather than a crash.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are positions; callers read data themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; otherwise the tagged holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_item_index, null);
			holder.logoIv = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Electric entity = data.get(position);
		// The image arrives asynchronously into whichever view currently holds this position.
		ImageLoader.getInstance().displayImage(entity.getProductionImageUrl(), holder.logoIv);
		holder.nameTv.setText(entity.getProductionName());
		// The price shown is the entity's price range string, as stored, with no formatting.
		holder.priceTv.setText(entity.getProductionPrizeZone());
		return convertView;
	}

	class ViewHolder {
		ImageView logoIv;
		TextView nameTv;
		TextView priceTv;
	}

}
