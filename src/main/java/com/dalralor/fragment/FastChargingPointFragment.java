/*
 * Lets the user pick a city and then either opens a list of charging points for it or fetches them
 * and shows them on a map. The city TextView holds the shared filter state: it starts as the app's
 * current city or a placeholder, is replaced by CityListActivity's result, and is read by both
 * buttons. The map path sends the city, the app's current longitude and latitude and a range read
 * from preferences. It then turns each result into a map entry tagged "fcp" and passes the JSON
 * list to MapActivity.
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
import com.dalralor.entity.ResultFastChargingPointListEntity;
import com.dalralor.ui.CityListActivity;
import com.dalralor.ui.FastChargingPointListActivity;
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

public class FastChargingPointFragment extends SuperFragment implements View.OnClickListener {
	/**
	 * Request code for CityListActivity. It is the only code handled in onActivityResult.
	 */
	public static final int REQUEST_CODE_CITY = 1;

	private View mView;

	private LinearLayout cityLl;
	private TextView cityTv;

	private Button listShowBtn;
	private Button mapShowBtn;
	
	/**
	 * Search range sent with each map request. onCreate replaces it with the "setting_range"
	 * preference, which defaults to "3".
	 */
	private String range = "3";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		range = ((AppApplication) getActivity().getApplication()).sharedPreferences.getString("setting_range", "3");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent. initView needs mView, so it must follow this call.
		mView = inflater.inflate(R.layout.fragment_fastchargingpoint, null);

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

		// Shows crtCity, or the placeholder label when StringUtils.isEmpty reports it empty. Both
		// buttons later send this label unchanged.
		cityTv.setText(StringUtils.isEmpty(((AppApplication)getActivity().getApplication()).crtCity) ? "不限" : ((AppApplication)getActivity().getApplication()).crtCity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_layout:
			openActivityForResult(CityListActivity.class, REQUEST_CODE_CITY);
			break;
		case R.id.btn_list_show:
			// Opens the list screen with the city label under "ext_city", the same key
			// CityListActivity uses for its result.
			Class<FastChargingPointListActivity> activityClass = FastChargingPointListActivity.class;
			Bundle bundle = new Bundle();
			bundle.putString("ext_city", "" + cityTv.getText());
			openActivity(activityClass, bundle);
			break;
		case R.id.btn_map_show:
			// Sends the city label, the app's current longitude and latitude as strings, and
			// range, with a fixed Pageable(1, 100).
			ElectricApi.fastChargingPointList(
					new Pageable(1, 100), 
					"" + cityTv.getText(), 
					((AppApplication)getActivity().getApplication()).crtLon + "", 
					((AppApplication)getActivity().getApplication()).crtLat + "", 
					range,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String arg0) {
							// Parses with Gson and walks data.list. Each point becomes a map with
							// its coordinates, a multi-line name joining point name, address and
							// contact phone, and the tag "fcp".
							ResultFastChargingPointListEntity result = GsonUtils.getInstance().fromJson(arg0, ResultFastChargingPointListEntity.class);
							ResultFastChargingPointListEntity.FastChargingPointList resultList = result.getData();
							List<ResultFastChargingPointListEntity.FastChargingPoint> resultDataList = resultList.getList();
							
							final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
							
							for (ResultFastChargingPointListEntity.FastChargingPoint entity : resultDataList) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("latitude", entity.getLatitude());
								map.put("longitude", entity.getLongitude());
								map.put("name", entity.getPointName() + "\n地址：" + entity.getAddress() + "\n电话：" + entity.getLinkTel());
								map.put("type", "fcp");
								dataList.add(map);
							}
							
							// Posting defers the launch until after onSuccess returns. The list is
							// passed as a single JSON string under "data_list_json", with
							// FLAG_ACTIVITY_SINGLE_TOP.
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
		// A cancelled city pick leaves the label, and so the next request, unchanged.
		if (requestCode == REQUEST_CODE_CITY) {
			if (resultCode == Activity.RESULT_OK) {
				cityTv.setText(data.getStringExtra("ext_city"));
			}
		}
	}
}
