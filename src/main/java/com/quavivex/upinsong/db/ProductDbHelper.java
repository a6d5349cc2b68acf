/*
 * Stores search history in the SQLite database "product", table history, through an
 * SQLiteOpenHelper. open sets the db field that query, insert and del use, so it must run before
 * them. close closes the helper.
 */
package com.quavivex.upinsong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史（_id 自增，name 关键字）
 */
public class ProductDbHelper {

	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public ProductDbHelper(Context context) {
		helper = new SQLiteOpenHelper(context, "product", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database file is first created.
				db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/** 全部历史，按插入先后排列 */
	public Cursor query() {
		return db.query("history", null, null, null, null, null, "_id");
	}

	public void insert(ContentValues values) {
		// values should carry name. SQLite assigns _id, and AUTOINCREMENT keeps new ids rising,
		// which gives query its insertion order.
		db.insert("history", null, values);
	}

	public void del(int id) {
		// An id with no matching row deletes nothing.
		db.delete("history", "_id = ?", new String[] { String.valueOf(id) });
	}
}
