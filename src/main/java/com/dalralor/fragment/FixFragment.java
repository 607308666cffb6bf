/*
 * Lets the user pick a city and then either opens a list of repair points or fetches them for that
 * city and shows them on a map. The city label starts as the app's current city or a placeholder,
 * is replaced by CityListActivity's result through onActivityResult, and is read when the map is
 * requested. The map response is turned into a list of maps, one per point, each tagged "fix",
 * serialized to JSON and handed to MapActivity.
 */
package com.dalralor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.ElectricApi;
import com.dalralor.entity.ResultFixListEntity;
import com.dalralor.ui.CityListActivity;
import com.dalralor.ui.FixListActivity;
import com.dalralor.ui.MapActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.fragment.base.SuperFragment;
import com.sw.core.utils.GsonUtils;
import com.sw.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FixFragment extends SuperFragment implements View.OnClickListener {
	public static final String EXT_CITY = "ext_city";
	/**
	 * Request code for CityListActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_CITY = 1;

	private View mView;

	private LinearLayout cityLl;
	private TextView cityTv;

	private Button listShowBtn;
	private Button mapShowBtn;
	
	/**
	 * Replaced in onCreate by the "setting_range" preference, with "3" as the default.
	 */
	private String range = "3";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		range = ((AppApplication) getActivity().getApplication()).sharedPreferences.getString("setting_range", "3");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent. initView runs afterwards because it searches mView for
		// every child.
		mView = inflater.inflate(R.layout.fragment_fix, null);

		initView();

		return mView;
	}

	private void initView() {
		cityLl = (LinearLayout) mView.findViewById(R.id.ll_city_layout);

		cityTv = (TextView) mView.findViewById(R.id.tv_city_text);

		listShowBtn = (Button) mView.findViewById(R.id.btn_list_show);
		mapShowBtn = (Button) mView.findViewById(R.id.btn_map_show);

		cityLl.setOnClickListener(this);

		listShowBtn.setOnClickListener(this);
		mapShowBtn.setOnClickListener(this);

		// Shows crtCity, or the placeholder label when StringUtils.isEmpty reports it empty. The
		// map request sends this label as the city.
		cityTv.setText(StringUtils.isEmpty(((AppApplication)getActivity().getApplication()).crtCity) ? "不限" : ((AppApplication)getActivity().getApplication()).crtCity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_layout:
			openActivityForResult(CityListActivity.class, REQUEST_CODE_CITY);
			break;
		case R.id.btn_list_show:
			// The list screen is opened with an empty bundle, so the chosen city is not passed to
			// it.
			Class<FixListActivity> activityClass = FixListActivity.class;
			Bundle bundle = new Bundle();
			openActivity(activityClass, bundle);
			break;
		case R.id.btn_map_show:
			// The page is fixed at Pageable(1, 100). No brand is given (null); the city text,
			// crtLon and crtLat are sent as strings.
			ElectricApi.fixList(new Pageable(1, 100), 
					"" + cityTv.getText(), 
					null,
					((AppApplication)getActivity().getApplication()).crtLon + "", 
					((AppApplication)getActivity().getApplication()).crtLat + "", 
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String arg0) {
							// Parses with Gson and walks data.list. Each point becomes a map with
							// its coordinates, a multi-line name joining stop name, full address
							// and stop phone, and the tag "fix".
							ResultFixListEntity result = GsonUtils.getInstance().fromJson(arg0, ResultFixListEntity.class);
							ResultFixListEntity.FixList resultList = result.getData();
							List<ResultFixListEntity.Fix> resultDataList = resultList.getList();
							
							final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
							
							for (ResultFixListEntity.Fix entity : resultDataList) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("latitude", entity.getLatitude());
								map.put("longitude", entity.getLongitude());
								map.put("name", entity.getStopName() + "\n地址：" + entity.getFullAddress() + "\n电话：" + entity.getStopTel());
								map.put("type", "fix");
								dataList.add(map);
							}
							
							// Posted to the current thread's looper so the launch happens after
							// onSuccess returns. The list travels as JSON under "data_list_json",
							// with FLAG_ACTIVITY_SINGLE_TOP.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("data_list_json", GsonUtils.getInstance().toJson(dataList));
									openActivity(MapActivity.class, bundle, new int[] {Intent.FLAG_ACTIVITY_SINGLE_TOP});
								}
							});
						}
					}
			);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for the city request updates the label. A cancelled pick keeps the
		// previous city for the next map request.
		if (requestCode == REQUEST_CODE_CITY) {
			if (resultCode == Activity.RESULT_OK) {
				cityTv.setText(data.getStringExtra("ext_city"));
			}
		}
	}
}
