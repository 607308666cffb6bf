/*
 * Home screen with two parts: a ViewPager carousel of slide images over a row of dot indicators,
 * and a grid of electrics where a tap opens a detail screen. onCreateView inflates the layout, and
 * initView binds both adapters to the slideDataList and dataList fields. loadData fetches both
 * lists in one request and posts a message to mHandler. setData swaps any null list for an empty
 * one and then notifies both adapters. When a page is selected, its position goes into pageIndex
 * and resetPage repaints the dots so only that one is highlighted.
 */
package com.dalralor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalralor.R;
import com.dalralor.adapter.GridViewIndexAdapter;
import com.dalralor.adapter.ViewPagerIndexAdapter;
import com.dalralor.api.ElectricApi;
import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.entity.SlideImageEntity;
import com.dalralor.fragment.base.BaseFragment;
import com.dalralor.ui.ElectricDetailActivity;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	
	/**
	 * Root view inflated in onCreateView; initView looks up every child through it, so it must be
	 * set first.
	 */
	private View view;
	
	//轮播部分
	private ViewPager viewPager;
	private ViewPagerIndexAdapter slideAdapter;
	/**
	 * Starts empty and is handed to slideAdapter in initView; loadData later points this field at
	 * the parsed list instead.
	 */
	private List<SlideImageEntity> slideDataList = new ArrayList<SlideImageEntity>();
	/**
	 * Index of the highlighted dot; resetPage reads it as a child index of pageLl.
	 */
	private int pageIndex = 0;
	/**
	 * Holds one ImageView dot per slide, in slide order, so child i stands for page i.
	 */
	private LinearLayout pageLl;

	
	//方格电器部分
	private GridView gridView;
	private GridViewIndexAdapter adapter;
	/**
	 * Grid items; the click handler reads this field at tap time, so it uses whatever list is
	 * current then.
	 */
	private List<ResultElectricListEntity.Electric> dataList = new ArrayList<ResultElectricListEntity.Electric>();
	


	/** 尽量在onCreateView中完成所有对UI的访问 ，而且最好在这里取好所有数据，因为其它很多回调都是根据UI来的*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied against a
		// container.
		view = inflater.inflate(R.layout.fragment_index, null);
		initView();
		return view;
	}

	@Override
	public void initHeaderView() {
		
	}

	/** 初始化视图  对所有UI对象进行初始化**/
	@Override
	public void initView() { 
		// If the fragment is not attached, nothing is wired and view, viewPager, gridView and
		// pageLl stay null.
		if(getActivity()==null){
			return;
		}
		
		slideAdapter = new ViewPagerIndexAdapter(getActivity(), slideDataList);
		adapter=new GridViewIndexAdapter(getActivity(), dataList);

		viewPager = (ViewPager) view.findViewById(R.id.vp_images);
		viewPager.setAdapter(slideAdapter);
		viewPager.setOnPageChangeListener(this);	
		
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent = new Intent(getActivity(), ElectricDetailActivity.class);
				// pos is the grid position, matched by index into dataList; the electric's id
				// travels under the key "ext_id".
				intent.putExtra("ext_id",dataList.get(pos).getId());
				getActivity().startActivity(intent);
			}
		});
		
		pageLl = (LinearLayout) view.findViewById(R.id.ll_page);
		// The number of dots equals the slide count at this moment, e.g. 3 slides give 3 dots.
		for (int i = 0; i < slideDataList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Adds 5 px on the left and right, so adjacent dots sit 10 px apart.
			layoutParams.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setImageResource(R.drawable.page);
			pageLl.addView(imageView);
		}
		
		// Highlights the dot at pageIndex, which is 0 on first build.
		resetPage();		 
	}
	
	private void resetPage() {
		// Nothing is repainted before the dot row exists or while there are no slides.
		if (pageLl == null||slideDataList==null||slideDataList.size()==0) {
			return;
		}
		// Resets every dot to the plain image; the next step then marks only the one at pageIndex,
		// e.g. page 2 of 4 leaves dots 0, 1 and 3 plain.
		for (int i = 0; i < pageLl.getChildCount(); i++) {
			ImageView imageView = (ImageView) pageLl.getChildAt(i);
			imageView.setImageResource(R.drawable.page);
		}
		((ImageView) pageLl.getChildAt(pageIndex)).setImageResource(R.drawable.page_now);
	}

	@Override
	public void loadData() {	 
		// Both lists come back in one response: slides under "slideList" and grid items under
		// "list".
		ElectricApi.index("4", "8", new AsyncHttpResponseHandler() { 
			@Override
			public void onSuccess(String json) {
				// parseData can return null, which is why setData checks both fields for null.
				slideDataList = (List) parseData(json, "slideList", new TypeToken<List<SlideImageEntity>>() {}.getType());
				dataList = (List) parseData(json, "list", new TypeToken<List<ResultElectricListEntity.Electric>>() {}.getType());
				// Only signals mHandler here; no view is touched inside the network callback.
				mHandler.sendEmptyMessage(0);
			}			
			@Override
			public void onFailure(Throwable error) {
				// On a failed request the lists keep their old contents and the empty view is
				// shown.
				initEmptyView();
			}
		});
	}
	

	@Override
	public void setData() {
		// A null result becomes an empty list so the adapters and the click handler never meet a
		// null field.
		if(slideDataList==null)
			slideDataList=new ArrayList<SlideImageEntity>();
		slideAdapter.notifyDataSetChanged();
		
		if(dataList==null)
			dataList=new ArrayList<ResultElectricListEntity.Electric>();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Called on each page change; the stored position drives which dot resetPage lights.
		pageIndex = position;
		resetPage();
	}
}
