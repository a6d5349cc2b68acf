/*
 * Keeps cart rows in the "shopping" database, holding product id, image, stock, name, quantity and
 * a text price. select and selects read rows in insertion order, and the count lookups go through
 * queryInt. updata changes quantity and stock on every row with the given product id. insert never
 * merges, so a product inserted twice gets two rows and selectSum counts both.
 */
package com.quavivex.upinsong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivex.upingsong.bean.ShoppingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地购物车（未登录时加入的商品）
 */
public class ShoppingDbHelper {

	private SQLiteDatabase db;

	public ShoppingDbHelper(Context context) {
		db = new SQLiteOpenHelper(context, "shopping", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS shopping (_id INTEGER PRIMARY KEY AUTOINCREMENT, id integer,"
						+ " img text, inventory integer, name text, number integer, price text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public void insert(ShoppingInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getId());
		values.put("img", info.getImg());
		values.put("inventory", info.getInventory());
		values.put("name", info.getName());
		values.put("number", info.getNumber());
		values.put("price", info.getPrice());
		db.insert("shopping", null, values);
	}

	public List<ShoppingInfo> select() {
		List<ShoppingInfo> list = new ArrayList<ShoppingInfo>();
		Cursor cursor = db.rawQuery("select id, img, inventory, name, number, price from shopping order by _id", null);
		while (cursor.moveToNext()) {
			ShoppingInfo info = new ShoppingInfo();
			info.setId(cursor.getLong(0));
			info.setImg(cursor.getString(1));
			info.setInventory(cursor.getInt(2));
			info.setName(cursor.getString(3));
			info.setNumber(cursor.getInt(4));
			info.setPrice(cursor.getString(5));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/** 所有商品 id */
	public List<Long> selects() {
		List<Long> list = new ArrayList<Long>();
		Cursor cursor = db.rawQuery("select id from shopping order by _id", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getLong(0));
		}
		cursor.close();
		return list;
	}

	/** 商品总数量 */
	public int selectSum() {
		// Adds the quantity of every row, e.g. rows with 2 and 3 give 5.
		return queryInt("select sum(number) from shopping", null);
	}

	/**
	 * Converts the long id to decimal text because the query binds strings, e.g. 1024L becomes
	 * "1024".
	 */
	public int selectNum(long id) {
		return selectnumberById(String.valueOf(id));
	}

	public int selectnumberById(String id) {
		// When the id appears in several rows, only the first row the query returns is used. A
		// missing id gives 0.
		return queryInt("select number from shopping where id = ?", id);
	}

	public int selectInventoryById(String id) {
		return queryInt("select inventory from shopping where id = ?", id);
	}

	/** 修改数量和库存 */
	public void updata(int number, int inventory, long id) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("inventory", inventory);
		db.update("shopping", values, "id = ?", new String[] { String.valueOf(id) });
	}

	public void clear() {
		db.delete("shopping", null, null);
	}

	/** 第一行第一列，无结果为 0 */
	private int queryInt(String sql, String id) {
		// A null id runs the query with no bind arguments, which is how the sum query, having no ?
		// placeholder, is passed.
		Cursor cursor = db.rawQuery(sql, id == null ? null : new String[] { id });
		int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return value;
	}
}
