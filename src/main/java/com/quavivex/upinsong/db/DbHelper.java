/*
 * Caches category id and image pairs in the "category" database, grouped by a type stored as text.
 * saveMsg appends a row without checking for an existing one. getMsg reads one type's rows in
 * insertion order. deleteAllMessage removes only the given type, so saving a type again without
 * deleting it first doubles its rows.
 */
package com.quavivex.upinsong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmemex.android.ups.model.IndexCategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类缓存（按 type 存分类 id 和图片）
 */
public class DbHelper {

	private SQLiteDatabase db;

	public DbHelper(Context context) {
		db = new SQLiteOpenHelper(context, "category", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS category (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " type text, id integer, image text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public void saveMsg(int type, IndexCategoryInfo info) {
		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(type));
		values.put("id", info.getId());
		values.put("image", info.getImage());
		db.insert("category", null, values);
	}

	public List<IndexCategoryInfo> getMsg(String type) {
		List<IndexCategoryInfo> list = new ArrayList<IndexCategoryInfo>();
		// Rows come back in the order they were saved. An unknown type yields an empty list.
		Cursor cursor = db.rawQuery("select id, image from category where type = ? order by _id", new String[] { type });
		while (cursor.moveToNext()) {
			IndexCategoryInfo info = new IndexCategoryInfo();
			info.setId(cursor.getInt(0));
			info.setImage(cursor.getString(1));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void deleteAllMessage(String type) {
		db.delete("category", "type = ?", new String[] { type });
	}
}
