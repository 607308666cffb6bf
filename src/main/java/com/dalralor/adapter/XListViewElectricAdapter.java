/*
 * Lists electric vehicle products in rows of list_item_electric: product image, name, brand, price
 * range and a recommendation marker. Rows are reused through a ViewHolder tag, and each getView
 * call writes all of these fields from the product at that position. getCount reads the list
 * directly, so the list passed to the constructor must not be null.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultElectricListEntity.Electric;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XListViewElectricAdapter extends ArrayAdapter<Integer> {
	private Context context;
	private LayoutInflater inflater;
	private List<Electric> data;
	private ViewHolder holder = null;
	
	public XListViewElectricAdapter(Context context,List<Electric> data){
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
		// Each product id must be a numeric string within int range.
		return Integer.parseInt(data.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_electric, null);
			holder.logoIv = (ImageView)convertView.findViewById(R.id.iv_logo);
			holder.nameTv = (TextView)convertView.findViewById(R.id.tv_name);
			holder.brandTv = (TextView)convertView.findViewById(R.id.tv_brand);
			holder.priceTv = (TextView)convertView.findViewById(R.id.tv_price);
			holder.recommendIv = (ImageView)convertView.findViewById(R.id.iv_recommend);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Electric entity = data.get(position);
		ImageLoader.getInstance().displayImage(entity.getProductionImageUrl(), holder.logoIv);
		holder.nameTv.setText(entity.getProductionName());
		holder.brandTv.setText(entity.getProductionBrand());
		// The price-range text is shown exactly as it comes from the product.
		holder.priceTv.setText(entity.getProductionPrizeZone());
		// The marker appears only when the recommend field equals 推荐款 (recommended model) exactly;
		// null or any other text hides it. Setting visibility in both branches stops a recycled
		// row from keeping the previous product's marker.
		if("推荐款".equals(entity.getProductionIsRecommend())){
			holder.recommendIv.setVisibility(View.VISIBLE);
		}else{
			holder.recommendIv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView logoIv;
		TextView nameTv;
		TextView brandTv;
		TextView priceTv;
		ImageView recommendIv;
	}

}
