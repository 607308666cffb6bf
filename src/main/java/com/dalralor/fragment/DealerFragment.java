/*
 * Lets the user set dealer search filters (city, dealer type and brand) and, from the map button,
 * fetches matching dealers and opens a map of them. City and brand come back from picker
 * activities through onActivityResult, matched by request code. The type comes from a list dialog
 * that stores a power-of-two string in typeValue. The chosen values live in the brandId and
 * typeValue fields and in the TextViews, and the map request reads them from there, so filters not
 * yet picked go out as null or as the initial label. The response is flattened into maps of
 * coordinates, a display name and a type tag, serialized to JSON and handed to MapActivity.
 */
package com.dalralor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.DealerApi;
import com.dalralor.entity.ResultDealerListEntity;
import com.dalralor.ui.BrandListActivity;
import com.dalralor.ui.CityListActivity;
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

public class DealerFragment extends SuperFragment implements View.OnClickListener {
	/**
	 * Request codes passed to openActivityForResult and matched again in onActivityResult. The two
	 * values must stay distinct so that brand and city results can be told apart.
	 */
	public static final int REQUEST_CODE_BRAND = 0;
	public static final int REQUEST_CODE_CITY = 1;
	private static final int DIALOG_TYPE = 0;

	private View mView;
	private LinearLayout cityLl;
	private LinearLayout typeLl;
	private LinearLayout brandLl;
	private TextView cityTv;
	private TextView typeTv;
	private TextView brandTv;
	private Button listShowBtn;
	private Button mapShowBtn;
	
	private EditText valueEt;
	
	/**
	 * Null until a type is picked in the dialog. After that it holds the power-of-two string for
	 * that choice, which the map request sends unchanged.
	 */
	private String typeValue;
	/**
	 * Null until BrandListActivity returns RESULT_OK, then set from its "ext_brand_id" extra.
	 */
	private String brandId;

	private String range = "3";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the range setting from the application's shared preferences under "setting_range",
		// falling back to "3" when nothing is stored.
		range = ((AppApplication) getActivity().getApplication()).sharedPreferences.getString("setting_range", "3");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no container supplies layout params for the root.
		// initView must run after this because it looks up every child inside mView.
		mView = inflater.inflate(R.layout.fragment_dealer, null);

		initView();

		return mView;
	}

	private void initView() {
		cityLl = (LinearLayout) mView.findViewById(R.id.ll_city_layout);
		typeLl = (LinearLayout) mView.findViewById(R.id.ll_type_layout);
		brandLl = (LinearLayout) mView.findViewById(R.id.ll_brand_layout);

		cityTv = (TextView) mView.findViewById(R.id.tv_city_text);
		typeTv = (TextView) mView.findViewById(R.id.tv_type_text);
		brandTv = (TextView) mView.findViewById(R.id.tv_brand_text);

		listShowBtn = (Button) mView.findViewById(R.id.btn_list_show);
		mapShowBtn = (Button) mView.findViewById(R.id.btn_map_show);

		valueEt = (EditText) mView.findViewById(R.id.et_name);
		
		cityLl.setOnClickListener(this);
		typeLl.setOnClickListener(this);
		brandLl.setOnClickListener(this);

		listShowBtn.setOnClickListener(this);
		mapShowBtn.setOnClickListener(this);

		// Shows the app's current city, or the fixed placeholder label when StringUtils.isEmpty
		// reports crtCity empty. Whatever this label holds is later sent as the city filter.
		cityTv.setText(StringUtils.isEmpty(((AppApplication)getActivity().getApplication()).crtCity) ? "不限" : ((AppApplication)getActivity().getApplication()).crtCity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_layout:
			openActivityForResult(CityListActivity.class, REQUEST_CODE_CITY);
			break;
		case R.id.ll_type_layout:
			// A new dialog is built on every tap, so no dialog instance is kept between clicks.
			onCreateDialog(DIALOG_TYPE).show();
			break;
		case R.id.ll_brand_layout:
			openActivityForResult(BrandListActivity.class, REQUEST_CODE_BRAND);
			break;
		case R.id.btn_map_show:
			// Sends the name field, the city label, brandId, typeValue and the app's current
			// longitude and latitude with a fixed Pageable(1, 100). Each value becomes a string by
			// concatenation, while an unpicked brand or type is passed as null.
			DealerApi.dealerList(
					new Pageable(1, 100), 
					"" + valueEt.getText(), 
					"" + cityTv.getText(), 
					brandId, 
					typeValue, 
					((AppApplication)getActivity().getApplication()).crtLon + "", 
					((AppApplication)getActivity().getApplication()).crtLat + "", 
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String arg0) {
							// Parses the body with Gson and walks data.list. Each dealer becomes
							// one map holding its coordinates, a multi-line name that joins name,
							// address and phone, and the type tag "dealer".
							ResultDealerListEntity result = GsonUtils.getInstance().fromJson(arg0, ResultDealerListEntity.class);
							ResultDealerListEntity.DealerList resultList = result.getData();
							List<ResultDealerListEntity.Dealer> resultDataList = resultList.getList();
							
							final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
							
							for (ResultDealerListEntity.Dealer entity : resultDataList) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("latitude", entity.getLatitude());
								map.put("longitude", entity.getLongitude());
								map.put("name", entity.getName() + "\n地址：" + entity.getFullAddress() + "\n电话：" + entity.getTelephone());
								map.put("type", "dealer");
								dataList.add(map);
							}
							
							// The launch is posted to the current thread's looper, so it runs
							// after onSuccess returns. The whole list travels as one JSON string
							// under "data_list_json", with FLAG_ACTIVITY_SINGLE_TOP set.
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

	protected Dialog onCreateDialog(int dialogCode) {
		Dialog dialog = null;

		switch (dialogCode) {
		case DIALOG_TYPE:
			final String[] items = new String[] { "整车经销商", "配件经销商", "整车+配件经销商", "二手车经销商", "整车+二手经销商", "配件+二手经销商", "整车+配件+二手车经销商" };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("经销商类型");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// For example, index 2 stores "4". The int cast keeps the text as "4" instead
					// of the "4.0" that concatenating Math.pow's double result would give.
					typeTv.setText(items[which]);
					// the dealer type is sent as a bit flag: 2^index
					typeValue = (int) Math.pow(2, which) + "";
				}
			});
			dialog = builder.create();
			break;
		default:
			break;
		}

		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are matched by request code and applied only on RESULT_OK, so a cancelled picker
		// leaves the earlier choice in place.
		if (requestCode == REQUEST_CODE_BRAND) {
			if (resultCode == Activity.RESULT_OK) {
				// The brand id and display name arrive as separate extras. The id goes into later
				// requests and the name only into the label.
				brandId = data.getStringExtra("ext_brand_id");
				brandTv.setText(data.getStringExtra("ext_brand_name"));
			}
		} else if (requestCode == REQUEST_CODE_CITY) {
			if (resultCode == Activity.RESULT_OK) {
				cityTv.setText(data.getStringExtra("ext_city"));
			}
		}
	}
}
