/*
 * Shows one dealer's logo, phone and address along with the dealer's products, and offers calling,
 * mapping and consulting that dealer. loadData starts two independent requests keyed by the EXT_ID
 * extra, one for the dealer and one for the first page of its products; each success stores its
 * data, sets its flag and signals mHandler. setData fills in whichever parts have arrived, and
 * isShow reports true only once both flags are set. Taps on the phone, address and consult views
 * read dealerData.
 */
package com.dalralor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.adapter.XListViewElectricAdapter;
import com.dalralor.api.DealerApi;
import com.dalralor.entity.ResultDealerEntity;
import com.dalralor.entity.ResultDealerListEntity.Dealer;
import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.entity.ResultElectricListEntity.Electric;
import com.dalralor.entity.ResultElectricListEntity.ElectricList;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sw.core.common.Pageable;
import com.sw.core.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经销商详细
 *
 */
public class DealerDetailActivity extends BaseActivity implements OnClickListener {
	public static final String EXT_ID = "EXT_ID";
	public static final String EXT_NAME = "EXT_NAME";
    /**
     * Replaced whole by the product reply, so setData binds a new adapter instead of notifying the
     * old one.
     */
    private List<Electric> electricDataList = new ArrayList<Electric>();
    private Dealer dealerData;
    
    private ImageView imageIv;
    private TextView phoneTv;
    private TextView addressTv;
    private TextView consultTv;
    private ListView listView;
    private XListViewElectricAdapter adapter;
    
    /**
     * Each flag is set only by its own request in loadData and is never set back to false.
     */
    private Boolean dealerFlag = false;
    private Boolean electricFlag = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_detail);
	}

	@Override
	public void initHeaderView() {
		String name = getStringExtra(EXT_NAME);
		setTitle(name);
	}

	@Override
	public void initView() {
	    imageIv = (ImageView) findViewById(R.id.iv_image);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        addressTv = (TextView) findViewById(R.id.tv_address);
        consultTv = (TextView) findViewById(R.id.tv_consult);
        adapter = new XListViewElectricAdapter(this, electricDataList);
	    listView = (ListView) findViewById(R.id.lv_listview);
	    listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Accepts positions 1 to size; with 3 products, positions 1 to 3 map to indexes 0
                // to 2.
                if (position < electricDataList.size() + 1 && position > 0) {
                    // 取选中的产品（列表有头部，位置减一）
                    ResultElectricListEntity.Electric e = electricDataList.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("ext_id", e.getId());
                    bundle.putString("ext_name", e.getProductionName());
                    openActivity(ElectricDetailActivity.class, bundle);
                }
            }

        });
	    
	    phoneTv.setOnClickListener(this);
	    addressTv.setOnClickListener(this);
	    consultTv.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// 加载详细信息
		DealerApi.dealerDetail(getStringExtra(EXT_ID), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				ResultDealerEntity entity = parseResult(ResultDealerEntity.class, json);
				dealerData = entity == null ? null : entity.getData();
				// Without the dealer this flag stays false, as for the product list below: the
				// phone, address and consult taps need dealerData.
				if (dealerData == null) {
					initEmptyView();
				} else {
					dealerFlag = true;
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		// Runs alongside the dealer request. new Pageable() asks for the initial page only, and
		// this screen has no load-more.
		DealerApi.dealerElectricList(getStringExtra(EXT_ID), new Pageable(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                ResultElectricListEntity entity = parseResult(ResultElectricListEntity.class, json);
                ElectricList list = entity == null ? null : entity.getData();
                if(list == null) {
                    initEmptyView();
                } else {
                    // The two replies can arrive in either order, and each one sends its own
                    // message.
                    electricDataList = list.getList();
                    electricFlag = true;
                    mHandler.sendEmptyMessage(0);
                }
            }
		});
	}

	@Override
	public void setData() {
		// Runs after each reply, so either part may still be missing; the null checks skip
		// whatever has not arrived.
		if (dealerData != null) {
			ImageLoader.getInstance().displayImage(dealerData.getLogo(), imageIv);
			phoneTv.setText(dealerData.getTelephone());
			addressTv.setText(dealerData.getFullAddress());
		}

		if(electricDataList != null) {
			// 数据列表已被替换，重新绑定适配器
			adapter = new XListViewElectricAdapter(this, electricDataList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected boolean isShow() {
		return dealerFlag && electricFlag;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone: {
			// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dealerData.getTelephone()));
			startActivity(intent);
			break;
		}
		case R.id.tv_address: {
			// Builds the JSON list of marker maps passed to MapActivity under data_list_json. It
			// holds a single dealer marker whose name text spans three lines: name, address and
			// telephone.
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("latitude", dealerData.getLatitude());
			item.put("longitude", dealerData.getLongitude());
			// String.valueOf turns a null name into the text "null" instead of failing.
			item.put("name", new StringBuilder(String.valueOf(dealerData.getName())).append("\n地址：").append(dealerData.getFullAddress()).append("\n电话：").append(dealerData.getTelephone()).toString());
			item.put("type", "dealer");

			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(item);

			Bundle bundle = new Bundle();
			bundle.putString("data_list_json", GsonUtils.getInstance().toJson(list));
			openActivity(MapActivity.class, bundle);
			break;
		}
		case R.id.tv_consult: {
			Bundle bundle = new Bundle();
			// ConsultDealerActivity reads this id back from its EXT_ID extra as the dealer the
			// consultation goes to.
			bundle.putString(ConsultDealerActivity.EXT_ID, dealerData.getId());
			openActivity(ConsultDealerActivity.class, bundle);
			break;
		}
		default:
			break;
		}
	}
}
