/*
 * Binds the user's MyElectric records to rows of list_item_my_electric, one row per record in list
 * order. getView either inflates a new row or reuses a recycled one, keeping its child views in a
 * ViewHolder stored as the row's tag. It then fills the logo through the shared ImageLoader, the
 * machine and VIN text, a registration label and a formatted add date. The holder field is
 * overwritten on every getView call, so it only refers to the current row while that call runs.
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
import com.dalralor.entity.ResultMyElectricEntity.MyElectric;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sw.core.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListViewMyElectricAdapter extends BaseAdapter {
	
	private Context context;
	private List<MyElectric> data;
	private LayoutInflater inflater;
	private ViewHolder holder = null;
	
	public ListViewMyElectricAdapter(Context context,List<MyElectric> data){
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be attached before data arrives.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each record id must be a numeric string within int range, or parseInt throws
		// NumberFormatException.
		return Integer.parseInt(data.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_my_electric, null);
			holder.logoIv = (ImageView)convertView.findViewById(R.id.iv_logo);
			holder.machineTv = (TextView)convertView.findViewById(R.id.tv_machine);
			holder.frameTv = (TextView)convertView.findViewById(R.id.tv_frame);
			holder.registerStateTv = (TextView)convertView.findViewById(R.id.tv_registerState);
			holder.addDateTv = (TextView)convertView.findViewById(R.id.tv_addDate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		MyElectric entity = data.get(position);
		ImageLoader.getInstance().displayImage(entity.getImageUrl(), holder.logoIv);
		holder.machineTv.setText(entity.getMachine());
		holder.frameTv.setText(entity.getVin());
		// A true register state shows 已注册 (registered) and false shows 未注册 (not registered).
		holder.registerStateTv.setText(entity.getRegisterState() ? "已注册":"未注册");
		// addDate is a string of epoch milliseconds, formatted in the device's default time zone;
		// a non-numeric value makes parseLong throw out of getView. The empty branch clears the
		// text so a recycled row does not keep an earlier record's date.
		if(StringUtils.isNotEmpty(entity.getAddDate())){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.addDateTv.setText(sdf.format(new Date(Long.parseLong(entity.getAddDate()))));
		}else{
			holder.addDateTv.setText("");
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView logoIv;
		TextView machineTv;
		TextView frameTv;
		TextView registerStateTv;
		TextView addDateTv;
	}
}
