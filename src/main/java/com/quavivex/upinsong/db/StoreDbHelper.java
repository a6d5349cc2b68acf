/*
 * Stores store id and name rows in a local SQLite table called store_msg and reads them back,
 * through one shared helper that opens a writable database when it is built. Callers get the
 * shared object from getInstance, add rows with intertStore, read the values of the last row with
 * selectStorId and selectStorName, clear the table with delete, and close with closeDb, after
 * which getInstance builds a fresh helper.
 */
package com.quavivex.upinsong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreDbHelper {

	private static StoreDbHelper instance = null;
	private SqlLiteHelper helper;
	private SQLiteDatabase db;

	
	public StoreDbHelper(Context context) {
		helper = new SqlLiteHelper(context);
		db = helper.getWritableDatabase();
	}

	public void closeDb(){
		db.close();
		helper.close();
		// Only the shared object clears the static, so closing a helper built separately leaves
		// the shared one in place.
		if (instance == this) {
			instance = null;
		}
	}
	public static StoreDbHelper getInstance(Context context){
		 if( instance == null ) {
			 instance = new StoreDbHelper(context);
		 }
	     return instance;
	}
	/**
	 * 插入数据
	 * @param storeId
	 * @param storeName
	 */
	public void  intertStore(int storeId,String storeName){
		ContentValues values = new ContentValues();
		values.put("storeId", storeId);
		values.put("storeName", storeName);
		db.insert("store_msg", "_id", values);
	}
	
	/**
	 * 查询
	 */
	public Integer selectStorId(){
		String sql = "select * from store_msg";
		// Columns come in CREATE TABLE order (_id, storeId, storeName), so index 1 is storeId.
		// Each row overwrites the value, which leaves the last row's value, or 0 when the table is
		// empty.
		int storeId = 0;
		Cursor cursor = db.rawQuery(sql, new String[] {});
        while(cursor.moveToNext()){
        	storeId=cursor.getInt(1);
       }
        cursor.close();
		return storeId;
	}
	public String selectStorName(){
		String sql = " select * from store_msg";
		// Same scan as selectStorId, but it reads index 2, storeName; an empty table gives "".
		String storeName = "";
		Cursor cursor = db.rawQuery(sql, new String[] {});
        while(cursor.moveToNext()){
        	storeName=cursor.getString(2);
       }
        cursor.close();
		return storeName;
	}
	public void delete(){
		String sql = " delete from store_msg";
		db.execSQL(sql, new String[] {});
	}
	
	private class SqlLiteHelper extends SQLiteOpenHelper {
		private final static String DB_NAME = "store";
		private final static int DB_VERSION = 1;

		public SqlLiteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE  IF NOT EXISTS store_msg"
					+ "( "
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "storeId integer , storeName text"
					+ " )";

			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, with all its rows, before recreating it.
			dropTable(db);
			onCreate(db);
		}

		private void dropTable(SQLiteDatabase db) {
			String sql = "DROP TABLE IF EXISTS store_msg";
			db.execSQL(sql);
		}

	}

}
