/*
 * Collects filter choices for a vehicle search: a brand from a picker activity, a model from a
 * list dialog and a price band from a second list dialog. Every choice updates its TextView, and
 * the brand and price choices also store brandId, minPrice and maxPrice. Taps on the three rows
 * are routed through onClick. onCreateDialog builds a fresh dialog for each tap, and
 * onActivityResult applies the brand picker's result.
 */
package com.dalralor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.ui.BrandListActivity;
import com.sw.core.fragment.base.SuperFragment;

public class ElectricFragment extends SuperFragment implements View.OnClickListener {
	/**
	 * Request code for BrandListActivity, checked again in onActivityResult.
	 */
	public static final int REQUEST_CODE_BRAND = 0;
	/**
	 * Dialog codes chosen in onClick and switched on in onCreateDialog. They must differ so that
	 * each row opens its own list.
	 */
	private static final int DIALOG_MODEL = 0;
	private static final int DIALOG_PRICE = 1;

	private View mView;
	private LinearLayout modelLl;
	private LinearLayout brandLl;
	private LinearLayout priceLl;
	private TextView modelTv;
	private TextView brandTv;
	private TextView priceTv;
	private Button listShowBtn;
	private EditText nameEt;

	private String brandId;
	/**
	 * Price bounds kept as strings. Both are null until a band is picked, and an empty string
	 * marks an open end.
	 */
	private String minPrice;
	private String maxPrice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent. initView depends on mView, so it runs only after this.
		mView = inflater.inflate(R.layout.fragment_electric, null);

		initView();

		return mView;
	}

	/**
	 * Looks up the rows, labels, button and name field in mView and routes their clicks to
	 * onClick. It must run after inflation, or findViewById has no view to search.
	 */
	public void initView() {
		modelLl = (LinearLayout) mView.findViewById(R.id.ll_model_layout);
		brandLl = (LinearLayout) mView.findViewById(R.id.ll_brand_layout);
		priceLl = (LinearLayout) mView.findViewById(R.id.ll_price_layout);

		modelTv = (TextView) mView.findViewById(R.id.tv_model_text);
		brandTv = (TextView) mView.findViewById(R.id.tv_brand_text);
		priceTv = (TextView) mView.findViewById(R.id.tv_price_text);

		listShowBtn = (Button) mView.findViewById(R.id.btn_list_show);

		nameEt = (EditText) mView.findViewById(R.id.et_name);

		modelLl.setOnClickListener(this);
		brandLl.setOnClickListener(this);
		priceLl.setOnClickListener(this);

		listShowBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_brand_layout:
			openActivityForResult(BrandListActivity.class, REQUEST_CODE_BRAND);
			break;
		case R.id.ll_model_layout:
			onCreateDialog(DIALOG_MODEL).show();
			break;
		case R.id.ll_price_layout:
			onCreateDialog(DIALOG_PRICE).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the brand picker changes state. brandId and the label are replaced
		// together, so they keep naming the same brand.
		if (requestCode == REQUEST_CODE_BRAND) {
			if (resultCode == Activity.RESULT_OK) {
				brandId = data.getStringExtra("ext_brand_id");
				brandTv.setText(data.getStringExtra("ext_brand_name"));
			}
		}
	}

	protected Dialog onCreateDialog(int dialogCode) {
		Dialog dialog = null;

		switch (dialogCode) {
		case DIALOG_MODEL:
			// The chosen model only changes the label; no field keeps it.
			final String[] items = new String[] { "电动自行车", "电动三轮车", "电动摩托车", "电动汽车", "电动清扫车" };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("车型");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					modelTv.setText(items[which]);
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_PRICE:
			final String[] items2 = new String[] { "1500元以下", "1500-2500元", "2500-3500元", "3500元以上" };
			AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
			builder2.setTitle("价格");
			builder2.setItems(items2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The label and the bounds are set in the same click, so they always describe
					// the same band. An index outside 0 to 3 changes only the label.
					priceTv.setText(items2[which]);
					// Each band maps to price bounds. Index 0 has only max 1500, index 3 only
					// min 3500, and indexes 1 and 2 both; an open bound is cleared.
					switch (which) {
					case 0:
						minPrice = "";
						maxPrice = "1500";
						break;
					case 1:
						minPrice = "1500";
						maxPrice = "2500";
						break;
					case 2:
						minPrice = "2500";
						maxPrice = "3500";
						break;
					case 3:
						minPrice = "3500";
						maxPrice = "";
						break;
					default:
						break;
					}
				}
			});
			dialog = builder2.create();
			break;
		default:
			break;
		}

		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}
}
