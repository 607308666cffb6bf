/*
 * Shows home carousel images, one ImageView per SlideImageEntity, created when the pager needs a
 * page and removed when it drops one. Each page's object is its own view, which lets
 * isViewFromObject use identity.
 */
package com.dalralor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalralor.entity.SlideImageEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图，每页一张图片
 */
public class ViewPagerIndexAdapter extends PagerAdapter {
	private Context context;
	private List<SlideImageEntity> dataList;

	public ViewPagerIndexAdapter(Context context, List<SlideImageEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list shows an empty pager.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a new ImageView; the image URL loads asynchronously.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(dataList.get(position).getImageUrl(), imageView);
		// The adapter adds the view to the container itself before returning it.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem returned for this page.
		container.removeView((View) object);
	}

}
