/*
 * Lets the user pick a city from a bundled SQLite database and returns it to the caller. DBManager
 * is opened and closed first, then the database file under DBManager.DB_PATH is opened directly,
 * every CityName is read in NameSort order into cities, and that list backs a plain ListView. A
 * tap returns the chosen name as the ext_city extra with RESULT_OK.
 */
package com.dalralor.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalralor.db.DBManager;
import com.sw.core.ui.base.SuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: 列出城市库 T_city 的城市, 点击后以 "ext_city" 返回城市名
 */
public class CityListActivity extends SuperActivity {

	private List<String> cities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择城市");

		DBManager dbManager = new DBManager(this);
		// The direct open below relies on the file already existing; otherwise
		// openOrCreateDatabase would create an empty one with no T_city table, and the query would
		// throw.
		dbManager.openDateBase();
		dbManager.closeDatabase();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "china_city_name.db", null);
		Cursor cursor = database.rawQuery("SELECT CityName FROM T_city ORDER BY NameSort", null);
		while (cursor.moveToNext()) {
			cities.add(cursor.getString(0));
		}
		cursor.close();
		database.close();

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes cities directly because the adapter was built from this same
				// list in the same order.
				intent.putExtra("ext_city", cities.get(position));
				closeActivityForResult(Activity.RESULT_OK, intent);
			}
		});
		setContentView(listView);
	}
}
