/*
 * Stores second-level category rows in the "secate" SQLite database, each tagged with its parent
 * key as text. saveMsg appends one row per call with no duplicate check. getMsg returns one key's
 * rows in insertion order. deleteAllMessage empties the whole table. The database is opened
 * writable in the constructor and kept for the object's life.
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
 * 二级分类缓存，key 为所属一级分类 id
 */
public class CateDbHelper {

	private SQLiteDatabase db;

	public CateDbHelper(Context context) {
		db = new SQLiteOpenHelper(context, "secate", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS secate (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " parentKey text, id integer, name text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public void saveMsg(int key, IndexCategoryInfo.SecateInfo info) {
		ContentValues values = new ContentValues();
		// The int key is stored as text, so getMsg must be given the same decimal string, e.g. key
		// 5 is read back with "5".
		values.put("parentKey", String.valueOf(key));
		values.put("id", info.getId());
		values.put("name", info.getName());
		db.insert("secate", null, values);
	}

	public List<IndexCategoryInfo.SecateInfo> getMsg(String key) {
		List<IndexCategoryInfo.SecateInfo> list = new ArrayList<IndexCategoryInfo.SecateInfo>();
		Cursor cursor = db.rawQuery("select id, name from secate where parentKey = ? order by _id", new String[] { key });
		while (cursor.moveToNext()) {
			IndexCategoryInfo.SecateInfo info = new IndexCategoryInfo.SecateInfo();
			info.setId(cursor.getInt(0));
			info.setName(cursor.getString(1));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void deleteAllMessage() {
		db.delete("secate", null, null);
	}
}
