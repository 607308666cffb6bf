/*
 * Builds one read-only text list of the user's reported dealers by chaining three
 * UserApi.myReported requests, one per review state, each started from the previous one's success.
 * Rows from all states collect in dataList, and message 0 goes to mHandler only after the last
 * state; setData then binds a plain ArrayAdapter over the strings. A null parse or a network
 * failure ends the chain with the empty view, and the states after it are not requested.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultReportDealerEntity.ReportDealer;
import com.dalralor.ui.base.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.common.Pageable;
import com.sw.core.entity.base.SuperPageableListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的汇报: 依次按审核状态 (check 0 待审核, 1 已通过, 2 未通过) 取用户上报的经销商, 每行显示名称和审核状态,
 * 未通过的加上原因
 */
public class MyReportedListActivity extends BaseActivity {

	/**
	 * Indexed by check, so its length also sets how many requests the chain makes.
	 */
	private static final String[] CHECK_NAMES = { "待审核", "已通过", "未通过" };

	private ListView listView;
	private List<String> dataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reported);

		initView();
	}

	@Override
	public void initHeaderView() {
		setTitle("我的汇报");
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lv_list);
		// tv_empty is shown while the list has no adapter or no rows.
		listView.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	public void loadData() {
		onLoadData(0);
	}

	private void onLoadData(final int check) {
		// Each state gets a fresh Pageable, and the state is sent as a string, e.g. "1".
		UserApi.myReported(((AppApplication) getApplication()).loginUser, new Pageable(), check + "", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				@SuppressWarnings("unchecked")
				SuperPageableListEntity<ReportDealer> resultList = (SuperPageableListEntity<ReportDealer>) parseData(content,
						new TypeToken<SuperPageableListEntity<ReportDealer>>() {}.getType());
				if (resultList == null) {
					initEmptyView();
					return;
				}
				for (ReportDealer dealer : resultList.getList()) {
					// Row text, e.g. for a rejected dealer A with reason R: "A  未通过：R". Other
					// states leave the reason out.
					dataList.add(dealer.getDealersName() + "  " + CHECK_NAMES[check]
							+ (check == 2 ? "：" + dealer.getCheckupFailedReason() : ""));
				}
				// After check 0 and 1 the next state is requested; after 2 the list is drawn.
				if (check + 1 < CHECK_NAMES.length) {
					onLoadData(check + 1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				initEmptyView();
			}
		});
	}

	@Override
	public void setData() {
		// A new adapter is built over dataList each time this runs.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataList));
	}
}
