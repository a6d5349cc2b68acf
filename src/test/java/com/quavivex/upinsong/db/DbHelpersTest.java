/*
 * Exercises three SQLite helpers on Robolectric's database. ShoppingDbHelper holds cart rows with
 * quantity and stock, ProductDbHelper holds search history, and the shared StoreDbHelper holds the
 * chosen store. The cart test covers insert, the read-then-add update, the id list, per-id
 * lookups, the quantity sum and clear. The history test replays a delete-then-insert keyword loop
 * and reads the rows newest first. The store test checks that getInstance still works after
 * closeDb.
 */
package com.quavivex.upinsong.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import com.quavivex.upingsong.bean.ShoppingInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelpersTest {

	/**
	 * Names each row "p" + id so that row order can be checked by name; the price is stored as the
	 * string "2.5".
	 */
	private static ShoppingInfo item(long id, int number, int inventory) {
		ShoppingInfo info = new ShoppingInfo();
		info.setId(id);
		info.setName("p" + id);
		info.setNumber(number);
		info.setInventory(inventory);
		info.setPrice(String.valueOf(2.5));
		return info;
	}

	@Test
	public void cartSumsAndUpsert() {
		ShoppingDbHelper cart = new ShoppingDbHelper(RuntimeEnvironment.getApplication());
		// An empty cart sums to 0.
		assertEquals(0, cart.selectSum());
		cart.insert(item(30, 2, 10));
		cart.insert(item(7, 1, 5));
		// 已在购物车：按 CateDetail/MyOrder 的做法累加数量
		cart.updata(cart.selectNum(30) + 3, 100, 30);

		// Ids come back in insertion order, 30 before 7.
		assertEquals(Arrays.asList(30L, 7L), cart.selects());
		assertEquals(5, cart.selectnumberById("30"));
		assertEquals(100, cart.selectInventoryById("30"));
		// An id with no row yields 0.
		assertEquals(0, cart.selectnumberById("99"));
		// 5 units of id 30 plus 1 of id 7 gives 6.
		assertEquals(6, cart.selectSum());
		ShoppingInfo first = cart.select().get(0);
		assertEquals("p30", first.getName());
		assertEquals(2.5, Double.parseDouble(first.getPrice()), 0);

		cart.clear();
		assertEquals(0, cart.select().size());
		assertEquals(0, cart.selectSum());
	}

	/** SearchActivity: 已有的关键字先删再插，倒序遍历得到最新在前 */
	@Test
	public void searchHistoryNewestFirstWithoutDuplicates() {
		ProductDbHelper helper = new ProductDbHelper(RuntimeEnvironment.getApplication());
		helper.open();
		// On the third word, the loop deletes the earlier "milk" row before inserting again,
		// leaving egg then milk in insertion order.
		for (String word : new String[] { "milk", "egg", "milk" }) {
			Cursor c = helper.query();
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndex("name")).equals(word)) {
					helper.del(c.getInt(c.getColumnIndex("_id")));
				}
			}
			c.close();
			ContentValues values = new ContentValues();
			values.put("name", word);
			helper.insert(values);
		}
		List<String> names = new ArrayList<String>();
		Cursor c = helper.query();
		// Walks backwards from the last row until the cursor passes row 0; an empty cursor is
		// already before the first row, so the loop would not run.
		c.moveToLast();
		while (!c.isBeforeFirst()) {
			names.add(c.getString(c.getColumnIndex("name")));
			c.moveToPrevious();
		}
		c.close();
		assertEquals(Arrays.asList("milk", "egg"), names);
	}

	/** closeDb 之后再取共享实例：得到能用的实例 */
	@Test
	public void sharedStoreHelperWorksAfterClose() {
		// Closes the shared instance's database first; the next getInstance must still accept
		// writes.
		StoreDbHelper.getInstance(RuntimeEnvironment.getApplication()).closeDb();
		StoreDbHelper store = StoreDbHelper.getInstance(RuntimeEnvironment.getApplication());
		store.intertStore(7, "东直门店");
		// Casts to int so that assertEquals compares numbers rather than objects.
		assertEquals(7, (int) store.selectStorId());
	}
}
