/*
 * Shows the car brand list grouped under initial letters, with a side letter bar that jumps to a
 * letter's first row and flashes that letter in a floating overlay. loadData fetches the brands
 * through CommonApi, stores them in dataList and signals mHandler. setData passes the list to
 * setAdapter, whose ListAdapter constructor rebuilds alphaIndexer and sections; the letter
 * listener reads both. initView has to run before letter touches or data arrive, because it
 * creates the handler, the overlay window view and an empty alphaIndexer. A tapped row either
 * returns the brand to a calling activity or opens BrandDetailActivity.
 */
package com.dalralor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.api.CommonApi;
import com.dalralor.entity.ResultBrandListEntity;
import com.dalralor.entity.ResultBrandListEntity.Brand;
import com.dalralor.ui.base.BaseActivity;
import com.dalralor.widget.MyLetterListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 品牌
 *
 */
public class BrandListActivity extends BaseActivity {
	/**
	 * Result extras filled in the item click when this screen was started for a result.
	 */
	public static final String EXT_BRAND_ID = "ext_brand_id";
	public static final String EXT_BRAND_NAME = "ext_brand_name";
    private ListView listView;
    private MyLetterListView letterListView;
    private TextView overlay;
	/**
	 * Rebuilt by each new ListAdapter; a letter that appears in two separate runs keeps only the
	 * later run's start position.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Indexed by row position, not by letter: only the first row of each letter run gets an entry
	 * and the rest stay null, e.g. letters A, A, B give [A, null, B].
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	/**
	 * Kept as one Runnable instance so removeCallbacks can cancel a pending hide before a new one
	 * is posted.
	 */
	private OverlayThread overlayThread;
    private ArrayAdapter<Integer> adapter;
    /** 数据 */
    private List<Brand> dataList = new ArrayList<Brand>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
	}
	
    /**
     * Builds a whole new adapter rather than updating the old one, so the letter index always
     * matches the list passed here; a null list leaves the current adapter bound. The swing-in
     * wrapper is given the ListView and a 300 ms initial delay before it is attached.
     */
    private void setAdapter(List<Brand> list) {
        // 初始化Adapter
        if (list != null) {
            adapter = new ListAdapter(this, list);
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
            swingBottomInAnimationAdapter.setAbsListView(listView);

            listView.setAdapter(swingBottomInAnimationAdapter);
        }
    }
    
    /** 初始化参看控件 */
    private void initOverlay() {
        // The overlay is added as its own window rather than to the layout, so it floats above the
        // list; the not-focusable and not-touchable flags let the list and letter bar keep getting
        // input. It starts invisible and is only shown by letter touches.
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Removes the window view added by initOverlay; the null check covers a destroy that
        // happens before initView ran.
        if (overlay != null) windowManager.removeView(overlay);
    }
	
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no rows, or any letter before data has arrived while alphaIndexer is
            // still empty, are ignored. For letters A, A, B, touching B selects row 2 and shows
            // sections[2], which is B.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling first means only the latest touch's timer survives, so the overlay
                // stays up while letters keep changing and hides after the last one.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }

    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            // initOverlay starts the overlay INVISIBLE and this hides it with GONE; in both states
            // it draws nothing until the next letter touch sets it VISIBLE.
            overlay.setVisibility(View.GONE);
        }

    }

    /**
     * Items are row positions rather than Brand objects: getItem and getItemId both return the
     * position, and rows are read from list directly.
     */
    private class ListAdapter extends ArrayAdapter<Integer> {
        private List<Brand> list;
        private LayoutInflater inflater;

        public ListAdapter(Context context, List<Brand> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            // Expects rows with equal letters to be adjacent; a row starts a new group when its
            // letter differs from the previous row's. The first row is compared against a single
            // space, so it starts a group unless its own letter is that space.
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = list.get(i).getLetter();
                // 上一个汉语拼音首字母，如果不存在为" "
                String previousStr = ( i - 1) >= 0 ? list.get(i - 1).getLetter() : " ";
                if (!previousStr.equals(currentStr)) {
                    String name = list.get(i).getLetter();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Integer getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(list.get(position).getBrandLogo(), holder.imageView);

            holder.name.setText(list.get(position).getCarBrandName());

            // Uses the same group test as the constructor, so a letter heading appears on exactly
            // the rows that have a sections entry. The GONE branch matters because recycled views
            // would otherwise keep an old heading.
            String currentStr = list.get(position).getLetter();
            String previousStr = (position - 1) >= 0 ? list.get(position - 1).getLetter() : " ";
            if (!previousStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
            ImageView imageView;
        }

    }

	@Override
	public void initHeaderView() {
		setTitle("品牌");
	}

	@Override
	public void initView() {
        listView = (ListView) findViewById(R.id.lv_list);
        letterListView = (MyLetterListView) findViewById(R.id.lv_letter);//MyLetterListView
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        // Starts empty, so letter touches before the list loads find no match and are ignored.
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();
		listView.setOnItemClickListener(new ListOnItemClick());
	}

	@Override
	public void loadData() {
		CommonApi.brandList(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				final ResultBrandListEntity entity = parseResult(ResultBrandListEntity.class, arg0);
				// A reply that does not parse falls back to an empty list, and a parsed entity
				// with null data is replaced by an empty list in setData. Views are not touched
				// here; the update goes through mHandler.
				dataList = entity == null ? new ArrayList<ResultBrandListEntity.Brand>() : entity.getData();
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(Throwable arg0) {
				initEmptyView();
			}
		});
	}
	
	@Override
	public void setData() {
		if (dataList == null) {
			dataList = new ArrayList<ResultBrandListEntity.Brand>();
		}
		setAdapter(dataList);
	}

	class ListOnItemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// pos indexes dataList directly, with no header offset.
			Brand model = dataList.get(pos);
			// Started for a result (the brand pickers of ElectricFragment and DealerFragment), a tap
			// returns the brand instead of opening its page.
			if (getCallingActivity() != null) {
				Intent intent = new Intent();
				intent.putExtra(EXT_BRAND_ID, model.getId());
				intent.putExtra(EXT_BRAND_NAME, model.getCarBrandName());
				closeActivityForResult(RESULT_OK, intent);
				return;
			}
			// Otherwise the brand's detail page is opened with its id and name under the EXT_ID
			// and EXT_NAME keys.
			Bundle bundle = new Bundle();
			bundle.putString("EXT_ID", model.getId());
			bundle.putString("EXT_NAME", model.getCarBrandName());
			openActivity(BrandDetailActivity.class, bundle);
		}
	}
}
