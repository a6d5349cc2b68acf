/*
 * Key-value cache in the "image" database. key is the primary key and saveMsg uses replace, so
 * saving the same key twice overwrites the first value instead of adding a row. A missing key
 * reads as an empty string, and deleteAllMessage clears every key.
 */
package com.quavivex.upinsong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 首页图片缓存：1 新品、2 精选、3 特惠的图片地址，4 特惠倒计时秒数
 */
public class ImageDbHelper {

	private SQLiteDatabase db;

	public ImageDbHelper(Context context) {
		db = new SQLiteOpenHelper(context, "image", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS image (key text primary key, value text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public void saveMsg(int key, String value) {
		ContentValues values = new ContentValues();
		// Keys are stored as text, e.g. saveMsg(4, ...) is read back with getImageAddress("4").
		values.put("key", String.valueOf(key));
		values.put("value", value);
		db.replace("image", null, values);
	}

	/** 没有时返回 "" */
	public String getImageAddress(String key) {
		Cursor cursor = db.rawQuery("select value from image where key = ?", new String[] { key });
		String value = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return value;
	}

	public void deleteAllMessage() {
		db.delete("image", null, null);
	}
}
