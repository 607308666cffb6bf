/*
 * Lists the logged-in user's electric vehicles and lets each be viewed, deleted or added. The list
 * is fetched again in every onResume through UserApi.myElectrics. A tap or a long press stores the
 * row in selectedData, and onView and onDelete read it later, so a row must be picked before
 * either runs. Deleting asks for confirmation first and reloads the list only when the server
 * reports success. The options menu opens either the scanner, told through its bundle that it is
 * adding for this user, or the manual add screen.
 */
package com.dalralor.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.adapter.ListViewMyElectricAdapter;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultEntity;
import com.dalralor.entity.ResultMyElectricEntity;
import com.dalralor.entity.ResultMyElectricListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class MyElectricListActivity extends BaseActivity {

	private ListView listView;

	/**
	 * loadData assigns the parsed rows here, or a new empty list when parsing gives null.
	 */
	private List<ResultMyElectricEntity.MyElectric> dataList = new ArrayList<ResultMyElectricEntity.MyElectric>();
	private ListViewMyElectricAdapter adapter;
	/**
	 * The row last tapped or long-pressed; onView and onDelete both use its id.
	 */
	private ResultMyElectricEntity.MyElectric selectedData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_electric_list);
	}

	@Override
	public void initHeaderView() {
		setTitle("我的电动车");
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lv_list);
		adapter = new ListViewMyElectricAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedData = (ResultMyElectricEntity.MyElectric) listView.getItemAtPosition(position);
				onView();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedData = (ResultMyElectricEntity.MyElectric) listView.getItemAtPosition(position);
				// 为ListView添加选择菜单
				listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("操作");
						// Item ids 0 and 1 are the cases matched in onContextItemSelected.
						menu.add(0, 0, 0, "查看电动车");
						menu.add(0, 1, 0, "删除电动车");
					}
				});
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the list on coming back from the detail, add or scan
		// screens.
		loadData();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				onView();
				break;
			case 1:
				onDelete();
				break;
		}
		return super.onContextItemSelected(item);
	}

	private void onDelete() {
		showAlertDialog("提示", "确定要删除该电动车吗？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Runs only on the confirming button. The id is read from selectedData at this
				// moment, so the row picked when the menu opened is the one deleted.
				UserApi.delMyElectric(((AppApplication) getApplication()).loginUser, selectedData.getId(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						ResultEntity result = parseResult(ResultEntity.class, content);
						// A null parse and a network failure both end in the generic failure
						// toast. Otherwise the server's own message is shown whether or not the
						// delete worked.
						if (result == null) {
							showShortToast(R.string.do_failed);
						} else {
							showShortToast(result.getInfo());
							if (result.success()) {
								loadData();
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						showShortToast(R.string.do_failed);
					}
				});
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void onView() {
		Bundle bundle = new Bundle();
		// The detail screen receives the vehicle id under the key "id".
		bundle.putString("id", selectedData.getId());
		openActivity(MyElectricDetailActivity.class, bundle);
	}

	@Override
	public void loadData() {
		UserApi.myElectrics(((AppApplication) getApplication()).loginUser, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResultMyElectricListEntity result = parseResult(ResultMyElectricListEntity.class, content);
				// A null parse gives an empty list rather than null. result.getData() may still be
				// null, and setData covers that case.
				dataList = result == null ? new ArrayList<ResultMyElectricEntity.MyElectric>() : result.getData();
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(Throwable error) {
				initEmptyView();
			}
		});
	}

	@Override
	public void setData() {
		// Puts an empty list in place of a null one before the adapter is told the data changed.
		if (dataList == null) {
			dataList = new ArrayList<ResultMyElectricEntity.MyElectric>();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_electric, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_add_electric_scan :
				Bundle bundle = new Bundle();
				// The scanner is told, through EXT_TO, that it was opened to add a vehicle for
				// this user.
				bundle.putInt(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_USER_ADD);
				openActivity(ScanActivity.class, bundle);
				break;
			case R.id.action_add_electric_manual :
				openActivity(AddMyElectricActivity.class);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
