/*
 * Binds a list of parts-replacement records to the rows of an Android list, one record per row.
 * getCount sizes the list from the supplied records. getView inflates a new row or reuses an old
 * one, caches the row's four TextViews in a ViewHolder stored as the row's tag, and fills them
 * from the record at that position. The records list is only read here, never changed.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.ResultPartsReplacementListEntity;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.sw.core.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 配件更换记录Adapter
 *
 */
public class XListViewReplaceElectricPartsHistoryAdapter extends ArrayAdapter<Integer> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Source records, read by position in getView and getItemId; it may be null, which getCount
     * treats as an empty list.
     */
    private List<ResultPartsReplacementListEntity.PartsReplacement> data;
    private ViewHolder holder = null;

    public XListViewReplaceElectricPartsHistoryAdapter(Context context, List<ResultPartsReplacementListEntity.PartsReplacement> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Integer getItem(final int position) {
        // Returns the position itself rather than the record, which matches the Integer element
        // type of the base adapter.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        // The record id is parsed as a decimal int and widened to long, so "42" gives 42 and a
        // non-numeric id throws NumberFormatException.
        return Integer.parseInt(this.data.get(position).getId());
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View layoutView = null;
        if (convertView == null) {
            this.holder = new ViewHolder();
            layoutView = inflater.inflate(R.layout.list_item_replace_electric_parts_history, null);
            this.holder.partTypeTv = (TextView) layoutView.findViewById(R.id.tv_partType);
            this.holder.oldNumberTv = (TextView) layoutView.findViewById(R.id.tv_oldNumber);
            this.holder.newNumberTv = (TextView) layoutView.findViewById(R.id.tv_newNumber);
            this.holder.dateTv = (TextView) layoutView.findViewById(R.id.tv_date);
            layoutView.setTag(this.holder);
        } else {
            layoutView = convertView;
            // A recycled row already carries the holder that was set when it was inflated, so its
            // views are found without another findViewById.
            this.holder = (ViewHolder) layoutView.getTag();
        }
        ResultPartsReplacementListEntity.PartsReplacement partsReplacement = this.data.get(position);
        // Part type 0 shows "电机"; every other value, not only 1, shows "车架".
        String partType = partsReplacement.getPartType()==0 ? "电机" : "车架";
        holder.partTypeTv.setText(partType);
        holder.oldNumberTv.setText(partsReplacement.getOldNumber());
        holder.newNumberTv.setText(partsReplacement.getNewNumber());
        // addDate holds epoch milliseconds as text, so "0" formats as 1970-01-01 00:00:00 UTC,
        // shown in the device's default time zone; a non-numeric value throws
        // NumberFormatException.
        if (StringUtils.isNotEmpty(partsReplacement.getAddDate())) {
            holder.dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(partsReplacement.getAddDate()))));
        } else {
            // Clearing the text is needed because a recycled row would otherwise keep the previous
            // record's date.
            holder.dateTv.setText("");
        }
        return layoutView;
    }

    class ViewHolder {
        TextView partTypeTv;
        TextView oldNumberTv;
        TextView newNumberTv;
        TextView dateTv;
    }

}
