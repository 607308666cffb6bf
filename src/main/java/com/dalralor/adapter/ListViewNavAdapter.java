/*
 * Supplies a fixed strip of seven navigation rows, each showing one icon chosen by position, with
 * no backing data list. getView inflates list_item_nav or reuses a recycled row through its
 * ViewHolder tag. It then picks the icon for that position in this order: home, dealer, fast
 * charge, fix, electric, scan and setting. Each position has a plain drawable and a hover
 * drawable, and the hover one is used when the position equals currentPosition.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralor.R;

public class ListViewNavAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public ListViewNavAdapter(Context context){
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// This count must match the cases 0 to 6 in getView; any extra row would match no case and
		// keep whatever icon its view already had.
		return 7;
	}

	@Override
	public Object getItem(int position) {
		// The item and the id are both just the position, since the rows carry no data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_nav, null);
            holder.iconIv = (ImageView)convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
		
		// currentPosition is fixed at 0, so row 0 shows navhome_hover and rows 1 to 6 show their
		// plain icons; for example, position 3 fails the check and gets navfix.
		int currentPosition = 0;
        switch (position) {
        case 0:
            if(position == currentPosition){
                holder.iconIv.setImageResource(R.drawable.navhome_hover);
            }else{
                holder.iconIv.setImageResource(R.drawable.navhome);
            }
            break;
        case 1:
            if(position == currentPosition){
                holder.iconIv.setImageResource(R.drawable.navdealer_hover);
            }else{
                holder.iconIv.setImageResource(R.drawable.navdealer);
            }
            break;
        case 2:
            if(position == currentPosition){
                holder.iconIv.setImageResource(R.drawable.navfastcharge_hover);
            }else{
                holder.iconIv.setImageResource(R.drawable.navfastcharge);
            }
            break;
        case 3:
            if(position == currentPosition){
                holder.iconIv.setImageResource(R.drawable.navfix_hover);
            }else{
                holder.iconIv.setImageResource(R.drawable.navfix);
            }
            break;
        case 4:
            if(position == currentPosition){
                holder.iconIv.setImageResource(R.drawable.navelectric_hover);
            }else{
                holder.iconIv.setImageResource(R.drawable.navelectric);
            }
            break;
        case 5:
            if(position == currentPosition){
                holder.iconIv.setImageResource(R.drawable.navscan_hover);
            }else{
                holder.iconIv.setImageResource(R.drawable.navscan);
            }
            break;
        case 6:
            if(position == currentPosition){
                holder.iconIv.setImageResource(R.drawable.navsetting_hover);
            }else{
                holder.iconIv.setImageResource(R.drawable.navsetting);
            }
            break;
        }
		return convertView;
	}
	
	class ViewHolder{
		ImageView iconIv;
	}

}
