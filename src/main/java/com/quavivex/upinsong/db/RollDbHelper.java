/*
 * Caches carousel entries (image, title, url) in the "roll" database. insert appends one row,
 * select returns every row in insertion order as RollingInfo objects, and delete empties the
 * table. Because insert never checks for duplicates, refreshing the list without calling delete
 * first leaves old rows in place.
 */
package com.quavivex.upinsong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmemex.android.ups.model.product.RollingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播广告缓存
 */
public class RollDbHelper {

	private SQLiteDatabase db;

	public RollDbHelper(Context context) {
		db = new SQLiteOpenHelper(context, "roll", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS roll (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " image text, title text, url text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public void insert(RollingInfo info) {
		ContentValues values = new ContentValues();
		values.put("image", info.getImage());
		values.put("title", info.getTitle());
		values.put("url", info.getUrl());
		db.insert("roll", null, values);
	}

	public List<RollingInfo> select() {
		List<RollingInfo> list = new ArrayList<RollingInfo>();
		// The column order here fixes the indexes 0 to 2 read below, so changing one means
		// changing the other.
		Cursor cursor = db.rawQuery("select image, title, url from roll order by _id", null);
		while (cursor.moveToNext()) {
			RollingInfo info = new RollingInfo();
			info.setImage(cursor.getString(0));
			info.setTitle(cursor.getString(1));
			info.setUrl(cursor.getString(2));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void delete() {
		db.delete("roll", null, null);
	}
}
