/*
 * Lists the map points passed in the data_list_json extra as text rows, one per point. onCreate
 * builds the ListView and a shared adapter, and both onCreate and onNewIntent call showPoints,
 * which parses the current intent's JSON, clears the adapter and adds a row for each point.
 */
package com.dalralor.ui;

/*
 * Stand-in for the app's map screen: no map SDK can be had here, so the points are shown as a
 * plain list instead of a drawn map.
 */

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.sw.core.ui.base.SuperActivity;
import com.sw.core.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地图: 没有可用的地图SDK, 这里以列表代替画出的地图, 每个点列出名称/地址/电话、类型和经纬度.
 * 点来自 "data_list_json": [{latitude, longitude, name, type(dealer/fix/fcp)}].
 * 以 SINGLE_TOP 再次打开时 onNewIntent 换成新的点.
 */
public class MapActivity extends SuperActivity {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("地图");
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		setContentView(listView);
		showPoints();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so showPoints reads the new extras rather than those the
		// activity was created with.
		setIntent(intent);
		showPoints();
	}

	private void showPoints() {
		// The TypeToken keeps the generic List<Map<String, String>> type for parsing; a null
		// result leaves the list empty.
		List<Map<String, String>> points = GsonUtils.getInstance().fromJson(getIntent().getStringExtra("data_list_json"),
				new TypeToken<List<Map<String, String>>>() {}.getType());
		// Cleared before the null check, so a new intent without points also removes the old rows.
		adapter.clear();
		if (points == null) {
			return;
		}
		for (Map<String, String> point : points) {
			// Known codes become Chinese labels; an unknown type is shown as is, and a missing one
			// prints as "null".
			String type = point.get("type");
			if ("dealer".equals(type)) {
				type = "经销商";
			} else if ("fix".equals(type)) {
				type = "维修点";
			} else if ("fcp".equals(type)) {
				type = "充电站";
			}
			// Each row has three lines, e.g. a dealer reads its name, then 经销商, then 纬度：lat
			// 经度：lng.
			adapter.add(point.get("name") + "\n" + type + "\n纬度：" + point.get("latitude") + "  经度：" + point.get("longitude"));
		}
	}
}
