/*
 * Lays out recommended companies as grid cells that alternate between two layouts: even positions
 * show the company name with three product images, odd positions with four. Each product image
 * carries its product id as a tag and uses this adapter as its click listener. onClick reads the
 * tag back and opens ElectricDetailActivity with that id as the ext_id extra. Every getView call
 * inflates a fresh cell and ignores convertView. The one-argument constructor leaves the list
 * null, which getCount reports as zero items.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.entity.RecommendCompanyEntity;
import com.dalralor.ui.ElectricDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SGVGridViewHomeCompanyAdapter extends BaseAdapter implements OnClickListener{

    private LayoutInflater mInflater;
    private Context context;
    private List<RecommendCompanyEntity> dataList;
    

    public SGVGridViewHomeCompanyAdapter(Context ctx){
        this.context = ctx;
        mInflater = LayoutInflater.from(ctx);
    }

    public SGVGridViewHomeCompanyAdapter(Context ctx, List<RecommendCompanyEntity> list){
        this.context = ctx;
        mInflater = LayoutInflater.from(ctx);
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the company entity, so callers cannot get the entity
        // through getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewGroup.LayoutParams lp;

        RecommendCompanyEntity recommendCompany = dataList.get(position);
        TextView name = null;
        List<RecommendCompanyEntity.RecommendCompanyProduct> products = recommendCompany.getProducts();
        
        // The parity of the position picks the layout; for example, position 5 gives 5 % 2 = 1,
        // the four-image cell, and position 4 gives 0, the three-image cell.
        switch(position%2){
        case 0:
            v = mInflater.inflate(R.layout.element_item_three, parent, false);
            // Only width and height are copied from the parameters the parent supplied during
            // inflate, and they are set back at the end, so any extra fields of the parent's
            // parameter type are dropped.
            lp = new ViewGroup.LayoutParams(v.getLayoutParams());
            name = (TextView) v.findViewById(R.id.tv_title);
            name.setText(recommendCompany.getCompanyName());
            ImageView imageView1 = (ImageView)v.findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView)v.findViewById(R.id.imageView2);
            ImageView imageView3 = (ImageView)v.findViewById(R.id.imageView3);
            // A company at an even position needs at least three products, or products.get throws
            // IndexOutOfBoundsException.
            imageView1.setTag(products.get(0).getId());
            imageView2.setTag(products.get(1).getId());
            imageView3.setTag(products.get(2).getId());
            ImageLoader.getInstance().displayImage(products.get(0).getImage(), imageView1);
            ImageLoader.getInstance().displayImage(products.get(1).getImage(), imageView2);
            ImageLoader.getInstance().displayImage(products.get(2).getImage(), imageView3);
            imageView1.setOnClickListener(this);
            imageView2.setOnClickListener(this);
            imageView3.setOnClickListener(this);
            break;
        case 1:
            v = mInflater.inflate(R.layout.element_item_four, parent, false);
            lp = new ViewGroup.LayoutParams(v.getLayoutParams());
            name = (TextView) v.findViewById(R.id.tv_title);
            name.setText(recommendCompany.getCompanyName());
            ImageView image1 = (ImageView)v.findViewById(R.id.imageView1);
            ImageView image2 = (ImageView)v.findViewById(R.id.imageView2);
            ImageView image3 = (ImageView)v.findViewById(R.id.imageView3);
            ImageView image4 = (ImageView)v.findViewById(R.id.imageView4);
            // A company at an odd position needs at least four products for indexes 0 to 3.
            image1.setTag(products.get(0).getId());
            image2.setTag(products.get(1).getId());
            image3.setTag(products.get(2).getId());
            image4.setTag(products.get(3).getId());
            ImageLoader.getInstance().displayImage(products.get(0).getImage(), image1);
            ImageLoader.getInstance().displayImage(products.get(1).getImage(), image2);
            ImageLoader.getInstance().displayImage(products.get(2).getImage(), image3);
            ImageLoader.getInstance().displayImage(products.get(3).getImage(), image4);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
            image4.setOnClickListener(this);
            break;
        default:
            v = mInflater.inflate(R.layout.element_item_three, parent, false);
            lp = new ViewGroup.LayoutParams(v.getLayoutParams());
        }
        v.setLayoutParams(lp);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the product id set in getView, and the cast expects it to be a String.
        String id = (String)v.getTag();

        //启动电动车详情界面
        Intent intent = new Intent(context,ElectricDetailActivity.class);
        intent.putExtra("ext_id", id);
        context.startActivity(intent);
    }

}
