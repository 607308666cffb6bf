/*
 * Binds Article records to rows of list_item_article for a list built on the listviewanimations
 * ArrayAdapter, showing title, summary, source and a formatted date. The count, the ids and the
 * row views all come from this adapter's own article list, while getItem just returns the position
 * as an Integer. getView reuses rows through a ViewHolder stored as the view tag. The holder field
 * only refers to the current row while a call is running.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultArticleListEntity.Article;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.sw.core.utils.StringUtils;

import java.util.List;

public class XListViewArticleAdapter extends ArrayAdapter<Integer>{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Article> dataList;
	private ViewHolder holder;
	
	public XListViewArticleAdapter(Context context,List<Article> dataList){
		this.dataList = dataList;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null article list is treated as having no rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Here the id is parsed as a long, so each article id must be a numeric string within long
		// range.
		return Long.parseLong(dataList.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_article, null);
            holder.titleTv = (TextView)convertView.findViewById(R.id.tv_title);
            holder.summaryTv = (TextView)convertView.findViewById(R.id.tv_summary);
            holder.sourceTv = (TextView)convertView.findViewById(R.id.tv_source);
            holder.dateTv = (TextView)convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        Article entity = dataList.get(position);
        holder.titleTv.setText(entity.getTitle());
        holder.summaryTv.setText(entity.getSummary());
        holder.sourceTv.setText(entity.getSource());
        // The raw intime value is passed to StringUtils.getFormatDate, which produces the
        // displayed date text.
        holder.dateTv.setText(StringUtils.getFormatDate(entity.getIntime()));
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView summaryTv;
		TextView sourceTv;
		TextView dateTv;
	}

}
