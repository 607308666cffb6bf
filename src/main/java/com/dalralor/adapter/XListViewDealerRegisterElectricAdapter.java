/*
 * Lists electric vehicles registered through a dealer, one row of
 * list_item_dealer_register_electric per record. Each row shows the product picture, the owner's
 * real name, mobile number, motor number and frame number. getView inflates a row only when the
 * list passes no recycled view, caches its child views in a ViewHolder set as the row's tag, and
 * then writes every field from the record at that position. A null list counts as empty.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultRegisterElectricListEntity.RegisterElectric;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XListViewDealerRegisterElectricAdapter extends ArrayAdapter<Integer> {
	private Context context;
	private LayoutInflater inflater;
	private List<RegisterElectric> data;
	private ViewHolder holder = null;

	public XListViewDealerRegisterElectricAdapter(Context context,List<RegisterElectric> data){
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Each record id must be a numeric string within int range, or parseInt throws.
		return Integer.parseInt(data.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_dealer_register_electric, null);
			holder.logoIv = (ImageView)convertView.findViewById(R.id.iv_logo);
			holder.realNameTv = (TextView)convertView.findViewById(R.id.tv_realName);
			holder.mobileTv = (TextView)convertView.findViewById(R.id.tv_mobile);
			holder.machineTv = (TextView)convertView.findViewById(R.id.tv_machine);
			holder.frameTv = (TextView)convertView.findViewById(R.id.tv_frame);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		RegisterElectric entity = data.get(position);
		// The picture is loaded by the global ImageLoader instance, which must be configured
		// before the first row is drawn.
		ImageLoader.getInstance().displayImage(entity.getProductPicture(), holder.logoIv);
		holder.realNameTv.setText(entity.getRealname());
		holder.mobileTv.setText(entity.getMobile());
		// The motor number goes into the tv_machine view and the frame number into tv_frame.
		holder.machineTv.setText(entity.getMotorNumber());
		holder.frameTv.setText(entity.getFrameNumber());
		
		return convertView;
	}

	class ViewHolder{
		ImageView logoIv;
		TextView realNameTv;
		TextView mobileTv;
		TextView machineTv;
		TextView frameTv;
	}
}
