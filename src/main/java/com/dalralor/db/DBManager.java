/*
 * Opens a SQLite database of city names, building it on first use from a raw text resource.
 * openDateBase checks for the file, creates and fills T_city when it is absent, then opens it.
 * closeDatabase releases the connection. Only the file's existence decides whether to rebuild, so
 * the table is filled once until the file is removed.
 */
package com.dalralor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalralor.AppApplication;
import com.dalralor.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 城市数据库 china_city_name.db (表 T_city: CityName, NameSort).
 * 第一次打开时由 res/raw/china_city_name.txt (每行 "城市名,拼音首字母") 生成.
 */
public class DBManager {

	private static final String DB_NAME = "china_city_name.db";

	/** 数据库目录: 应用的 databases 目录 (手机上为 /data/data/com.dalralor/databases) */
	public static final String DB_PATH = AppApplication.getInstance().getDatabasePath(DB_NAME).getParent();

	private Context context;

	/**
	 * Null until openDateBase runs.
	 */
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDateBase() {
		File file = new File(DB_PATH, DB_NAME);
		// Only a missing file triggers a build.
		if (!file.exists()) {
			createDatabase(file);
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public void closeDatabase() {
		// The null check makes a close before any open a no-op.
		if (database != null) {
			database.close();
		}
	}

	private void createDatabase(File file) {
		// Creates the databases directory in case it does not exist yet.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			db.execSQL("CREATE TABLE T_city (CityName TEXT, NameSort TEXT)");
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources()
					.openRawResource(R.raw.china_city_name), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Only lines that split into exactly two parts are inserted. For example,
					// "A,b" adds one row, while "A" and "A,b,c" are skipped. "A," is also skipped,
					// because split drops the trailing empty part and leaves length 1.
					String[] values = line.trim().split(",");
					if (values.length == 2) {
						// Bound arguments keep quotes in a city name from breaking the SQL.
						db.execSQL("INSERT INTO T_city (CityName, NameSort) VALUES (?, ?)", new Object[] {
								values[0], values[1] });
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read failure is rethrown unchecked, so openDateBase fails instead of returning
			// normally.
			throw new RuntimeException(e);
		} finally {
			// The build connection is always closed; openDateBase opens its own afterwards.
			db.close();
		}
	}
}
