/*
 * Drives the app's browsing screens as a user would, from a fresh launch near 东直门店. Each test uses
 * the device and server inherited from AppTest: it clicks, types, pulls and presses keys by view
 * id or visible text, then checks the top activity against the seeded shop state. The private
 * helpers read a TextView's text, an adapter's item count, or one row's text built straight from
 * the adapter, so checks do not depend on what is scrolled into view. online switches the shadowed
 * ConnectivityManager's active network to null and back, keeping the earlier NetworkInfo in a
 * field. Several tests change server state or the locally saved store before acting. Camera codes
 * are cleared in finally blocks so they do not carry into later tests.
 */
package com.quavivex.upinsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavivex.upinsong.AppTest;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.stub.CameraStandIn;
import com.quavivex.upinsong.stub.Device;
import com.quavivex.upinsong.stub.ShopState;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Browsing from the start, near 东直门店, and the list and detail rules it rests on. */
public class BrowseJobsTest extends AppTest {

	/** Starts the app near 东直门店 and closes the update notice. */
	private void start() {
		// Device.locate is called statically before launch, so the first home load already sees
		// these coordinates and picks 东直门店.
		Device.locate(39.9400, 116.4350);
		device.launch();
		device.click("取消");
	}

	/**
	 * Reads from whichever activity is on top at call time, so callers must navigate first; an id
	 * missing from that activity gives null and then a NullPointerException.
	 */
	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/**
	 * Counts the adapter's items, not the visible children, so rows scrolled off screen are
	 * counted too.
	 */
	private int rows(int listId) {
		return ((AdapterView<?>) device.top().findViewById(listId)).getAdapter().getCount();
	}

	/** The text a row of a list shows in the view with this id. */
	private String row(int listId, int position, int textId) {
		AdapterView<?> list = device.top().findViewById(listId);
		// getView with a null convertView inflates a fresh row on every call, so the text read is
		// independent of scrolling and row recycling.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	/**
	 * Holds the network that was active before going offline, so online(true) can restore it; it
	 * is null until online(false) has run once.
	 */
	private NetworkInfo network;

	/** Takes the phone off the network, or puts it back on. */
	private void online(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the offline step records the current network; calling online(true) first would set
		// the active network to null, which leaves the phone offline.
		if (!on) {
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(on ? network : null);
	}

	private void logIn() {
		device.type("edit_user", "13800138000");
		device.type("edit_pwd", "123456");
		device.click("layout_logon");
	}

	@Test
	public void homeShowsTheStoresIndexThenItsCacheWithinHalfAnHour() {
		// The running sale ends ten seconds after now, so the home countdown is visible at launch
		// and must be GONE once the loop below has let time pass.
		server.state.currentSale().end = System.currentTimeMillis() + 10000;
		start();
		HomeActivity home = (HomeActivity) device.top();
		assertEquals("东直门店", text(R.id.tv_location));
		assertEquals(2, home.rollingList.size());
		assertEquals(4, rows(R.id.grid_list));
		assertEquals(View.VISIBLE, home.findViewById(R.id.timerView).getVisibility());
		// The test relies on these repeated settle calls to carry the countdown past the sale's
		// end set above.
		for (int i = 0; i < 10; i++) {
			device.settle();
		}
		assertEquals(View.GONE, home.findViewById(R.id.timerView).getVisibility());

		// After a banner is removed on the server, a second Device still shows two banners and
		// four grid entries, so its home is built from the index the first launch stored rather
		// than fetched again.
		server.state.banners.remove(0);
		Device again = new Device();
		again.launch();
		assertEquals(2, ((HomeActivity) again.top()).rollingList.size());
		assertEquals(4, ((AdapterView<?>) again.top().findViewById(R.id.grid_list)).getAdapter().getCount());
	}

	@Test
	public void choosingAStoreReloadsHomeForIt() {
		start();
		// Opens the store picker: 西单店 is refused with a toast, then row 1 of gridview is
		// highlighted and confirmed with tv_queding, which saves store id 1 locally.
		device.click("rlayout_location");
		device.click("西单店");
		assertEquals("该店铺暂未开放", device.toast());
		device.row("gridview", 1);
		device.click("tv_queding");

		assertEquals("朝阳门店", text(R.id.tv_location));
		assertEquals(1, (int) new StoreDbHelper(device.top()).selectStorId());
		device.click("rlayout_location"); // 确定 at once keeps the highlighted store, not the nearest
		device.click("tv_queding");
		assertEquals("朝阳门店", text(R.id.tv_location));
		// The first category's second product at 朝阳门店 is 赣南脐橙, which shows that the category list
		// follows the chosen store.
		device.row("grid_list", 0);
		assertEquals("赣南脐橙", row(R.id.gridview, 1, R.id.name));
	}

	@Test
	public void withNoStoreSavedAScreenTakesTheNearestStore() {
		start();
		// With the saved store deleted and the phone moved, the search screen has to pick the
		// nearest store itself, and that store's id 1 is then saved.
		new StoreDbHelper(device.top()).delete();
		Device.locate(39.9244, 116.4343);
		device.click("image_search");
		device.type("text_search", "橙");
		device.key("text_search", KeyEvent.KEYCODE_ENTER);

		assertTrue(device.top() instanceof SearchListActivity);
		assertEquals(1, (int) new StoreDbHelper(device.top()).selectStorId());
		assertEquals(3, rows(R.id.gridview));
		assertEquals("赣南脐橙", row(R.id.gridview, 0, R.id.name));
	}

	@Test
	public void categoryListsASubCategoryAndQuickAddFillsTheCart() {
		start();
		device.row("grid_list", 0);
		assertEquals("时令水果", text(R.id.tv_secate));
		assertEquals(2, rows(R.id.gridview));
		// The decor view's child count before the quick add is the baseline that the later check
		// compares against.
		ViewGroup window = (ViewGroup) device.top().getWindow().getDecorView();
		int layers = window.getChildCount();
		// The index picks the layout_price of row 1, which is the list's quick add, and the cart
		// badge then reads 1.
		device.click("layout_price", 1);
		assertEquals("1", text(R.id.tv_shopping_num));
		assertEquals(layers, window.getChildCount()); // the fly-to-cart layer is gone again

		// Choosing 进口水果 through layout_select reloads the list for that subcategory.
		device.click("layout_select");
		device.click("进口水果");
		assertEquals("进口水果", text(R.id.tv_secate));
		assertEquals("智利车厘子", row(R.id.gridview, 0, R.id.name));
		// device.home() reads the badge on the home activity after going back, so the count set on
		// the category screen is shared with home.
		device.back();
		assertEquals("1", ((TextView) device.home().findViewById(R.id.tv_shopping_num)).getText().toString());
	}

	@Test
	public void searchOffersHotWordsTipsAndHistory() {
		start();
		device.click("image_search");
		// Before anything is typed, the search screen's gridView holds four hot words.
		assertEquals(4, rows(R.id.gridView));
		// Typing shows two tips; picking tip 1 fills the search box with it and runs that search.
		device.type("text_search", "苹果");
		assertEquals(2, rows(R.id.listviw_tishi));
		device.row("listviw_tishi", 1);
		assertEquals("苹果汁", text(R.id.text_search));
		assertEquals("苹果汁", row(R.id.gridview, 0, R.id.name));

		// Back on the search screen, the history list now holds 苹果汁; image_clear empties the box,
		// and hot word 1 then searches for 鲜牛奶.
		device.back();
		assertEquals("苹果汁", row(R.id.listView, 0, R.id.tv_name));
		device.click("image_clear");
		assertEquals("", text(R.id.text_search));
		device.row("gridView", 1);
		assertEquals("鲜牛奶", row(R.id.gridview, 0, R.id.name));
	}

	@Test
	public void curatedListChangesWithItsCategoryTab() {
		start();
		device.click("img_choiceness");
		// All curated products show five rows, and the 乳品烘焙 tab narrows the list to its single
		// product.
		assertEquals(5, rows(R.id.girdview));
		device.click("乳品烘焙");
		assertEquals(1, rows(R.id.girdview));
		assertEquals("鲜牛奶", row(R.id.girdview, 0, R.id.name));
	}

	@Test
	public void specialsShowEachSaleDayAndSellOnlyWhileItRuns() {
		start();
		device.click("img_specialproducts");
		// The specials screen opens on the running sale day, with three products and a countdown
		// text.
		assertEquals(3, rows(R.id.product_list));
		assertTrue(text(R.id.tv_time).startsWith("距离本次结束"));

		// Gallery entry 2 is a day still to come, so its quick add is refused with 活动未开始!.
		device.row("gallery1", 2);
		assertEquals("智利车厘子", row(R.id.product_list, 0, R.id.name));
		device.click("layout_price", 0);
		assertEquals("活动未开始!", device.toast());
		// Entry 0 is a day already over and shows 已结束; entry 1 is the running day, where quick add
		// works.
		device.row("gallery1", 0);
		assertEquals("已结束", text(R.id.tv_time));
		device.row("gallery1", 1);
		device.click("layout_price", 0);
		assertEquals("1", text(R.id.tv_shopping_num));
	}

	@Test
	public void newProductsOfTheWeekOpenTheirDetail() {
		start();
		device.click("img_weeklynewproducts");
		// The weekly list has six rows, and row 1 opens a detail whose stock reads (15).
		assertEquals(6, rows(R.id.listview));
		device.row("listview", 1);
		assertEquals("泰国山竹", text(R.id.tv_name));
		assertEquals("(15)", text(R.id.tv_num));
	}

	@Test
	public void scanningACodeListsItsProduct() {
		start();
		// CameraStandIn is used through static calls, so the finally clears its picture even when
		// an assertion fails, and no code stays set for later tests.
		try {
			device.click("image_saomiao");
			// After settling, this code lists 菠菜, which is out of stock, so its quick add shows
			// the stock toast instead of adding.
			CameraStandIn.showCode("6901234500080");
			device.settle();
			assertEquals("菠菜", row(R.id.product_list, 0, R.id.name));
			device.click("layout_price", 0);
			assertEquals("库存不足，不能加入购物车", device.toast());

			// A code shown before going back is read when the scanner reopens: 690000 matches no
			// product and gives an empty list, while 6901234500011 gives a product that can be
			// added.
			CameraStandIn.showCode("690000");
			device.back();
			device.click("image_saomiao");
			assertEquals(0, rows(R.id.product_list));
			CameraStandIn.showCode("6901234500011");
			device.back();
			device.click("image_saomiao");
			device.click("layout_price", 0);
			assertEquals("1", text(R.id.tv_shopping_num));
		} finally {
			CameraStandIn.setPicture(null);
		}
	}

	@Test
	public void bannerPageLinksOpenTheirProduct() {
		start();
		// Banner 1's page loads the server base URL with banner id 1 and the current store id 2.
		device.click("head_image_title", 1);
		assertEquals("水果节", text(R.id.tv_title));
		WebView web = device.top().findViewById(R.id.web);
		assertEquals(server.url() + "appweb/banner?id=1&storeId=2", shadowOf(web).getLastLoadedUrl());
		// Clicking the link text inside the page opens that product's detail.
		device.click("智利车厘子");
		assertEquals("智利车厘子", text(R.id.tv_name));
	}

	@Test
	public void productDetailShowsCommentsTakesFavouritesAndAddsToTheCart() {
		// Ten comments for product 1 are added to the one seeded, so the total reads 11 and a
		// first page of ten leaves the seeded one for the next page.
		for (int i = 1; i <= 10; i++) {
			ShopState.Comment comment = new ShopState.Comment();
			comment.productId = 1;
			comment.nickName = "顾客" + i;
			comment.feeling = "第" + i + "条";
			server.state.comments.add(comment);
		}
		start();
		device.row("grid_list", 0);
		device.row("gridview", 0);
		assertEquals("红富士苹果", text(R.id.tv_name));
		assertEquals("￥8.80", text(R.id.tv_newprice));
		assertEquals("(30)", text(R.id.tv_num));
		assertTrue(text(R.id.specification).contains("产地:山东烟台"));
		assertEquals("商品评价(11)", text(R.id.tv_commentTotal));
		device.click("layout_commentTotal");
		assertEquals(10, rows(R.id.listView));
		// Comments come newest first, so the last added, 第10条, is row 0, and a pull up loads the
		// seeded 又甜又脆 at row 10.
		assertEquals("第10条", row(R.id.listView, 0, R.id.tv_comment));
		device.pull("refresh_view", true);
		assertEquals("又甜又脆", row(R.id.listView, 10, R.id.tv_comment));

		// Favouriting while logged out asks to log in; after login, the first press adds product 1
		// on the server and a second press removes it.
		device.click("tv_shoucang");
		device.click("去登录");
		logIn();
		device.click("tv_shoucang");
		assertEquals("已收藏", text(R.id.tv_shoucang));
		assertEquals(Arrays.asList(1L), server.state.users.get(0).favourites);
		device.click("tv_shoucang");
		assertEquals(Collections.emptyList(), server.state.users.get(0).favourites);

		// img_add raises the quantity to 2 before tv_jion adds it, so the badge reads 2.
		device.click("img_add");
		device.click("tv_jion");
		assertEquals("2", text(R.id.tv_shopping_num));
	}

	@Test
	public void listsPageSortAndNarrowOnTheServer() {
		start();
		// Category 3 narrowed to 饮料 has 13 products: the first page holds 12, one pull up fetches
		// the 13th, and another pull finds nothing more.
		device.row("grid_list", 3);
		device.click("layout_select");
		device.click("饮料");
		assertEquals(12, rows(R.id.gridview));
		device.pull("refresh_view", true);
		assertEquals(13, rows(R.id.gridview));
		device.pull("refresh_view", true);
		assertEquals("没有更多数据了", device.toast());

		// Sorting by sales, then by price from high to low, changes which products come first.
		device.click("tv_xiaoliang");
		assertEquals("天然矿泉水", row(R.id.gridview, 0, R.id.name));
		assertEquals("可乐", row(R.id.gridview, 1, R.id.name));
		device.click("tv_price");
		device.click("价格从高到低");
		assertEquals("椰子水", row(R.id.gridview, 0, R.id.name));

		// The 10-30元 range leaves one product.
		device.click("tv_shaixuan");
		device.click("10-30元");
		device.click("tv_ture");
		assertEquals(1, rows(R.id.gridview));
		// With the range cleared and 4 entered as start and 3 as end, six products from ￥4.00 at
		// row 0 to ￥3.00 at row 5 are listed, still in descending price order.
		device.click("tv_shaixuan");
		device.click("tv_clear");
		device.type("edit_start", "4");
		device.type("edit_end", "3");
		device.click("tv_ture");
		assertEquals(6, rows(R.id.gridview));
		assertEquals("￥4.00", row(R.id.gridview, 0, R.id.newprice));
		assertEquals("￥3.00", row(R.id.gridview, 5, R.id.newprice));
	}

	@Test
	public void detailDropsATokenTheServerNoLongerKnowsAndKeepsToTheStock() {
		start();
		device.row("grid_list", 0);
		device.row("gridview", 0);
		device.click("tv_shoucang");
		device.click("去登录");
		logIn();
		// With the user's token nulled on the server, reopening the detail empties
		// ConfigEntity.token, and favouriting then shows the login prompt.
		server.state.users.get(0).token = null;
		device.back();
		device.row("gridview", 0);
		assertEquals("", ConfigEntity.token);
		device.click("tv_shoucang");
		assertTrue(device.screen().contains("您还没有登录，请先登录"));
		device.click("取消");

		// 31 is one more than the 30 in stock shown for this product, so adding is refused.
		device.type("tv_number", "31");
		device.click("tv_jion");
		assertEquals("购买量超过库存，无法加入到购物车。", device.toast());
	}

	@Test
	public void offlineTheSearchLetsGoOfItsSpinnerAndTheFiltersWaitForAList() {
		start();
		// The search screen is opened offline, and its loading dialog must not stay showing.
		online(false);
		device.click("image_search");
		assertFalse(((SearchActivity) device.top()).dialog.isShowing());
		device.type("text_search", "橙");
		device.key("text_search", KeyEvent.KEYCODE_ENTER);
		// Applying the filter when no list has loaded keeps the search list on top; the same is
		// checked below for a category list.
		device.click("tv_shaixuan");
		device.click("tv_clear");
		device.click("tv_ture");
		assertTrue(device.top() instanceof SearchListActivity);

		device.back();
		device.back();
		device.row("grid_list", 0);
		device.click("tv_shaixuan");
		device.click("tv_clear");
		device.click("tv_ture");
		assertTrue(device.top() instanceof CateListActivity);
	}

	@Test
	public void listsOpenedOfflineWithNoStoreLoadOnceTheCartHasTakenOne() {
		start();
		// With no saved store and no network, the scan list cannot load; logging in from the cart
		// saves the nearest store, and on return the scan list shows 菠菜 and is visible.
		try {
			new StoreDbHelper(device.top()).delete();
			online(false);
			device.click("image_saomiao");
			CameraStandIn.showCode("6901234500080");
			device.settle();
			online(true);
			device.click("tv_gouwu");
			device.click("去登录");
			logIn(); // the cart takes the nearest store
			device.back();
			assertEquals("菠菜", row(R.id.product_list, 0, R.id.name));
			assertEquals(View.VISIBLE, device.top().findViewById(R.id.product_list).getVisibility());
		} finally {
			CameraStandIn.setPicture(null);
		}

		device.back();
		// The same sequence for a search list: the cart visit, now logged in, supplies the store,
		// and 橙味汽水 appears at row 1.
		new StoreDbHelper(device.top()).delete();
		online(false);
		device.click("image_search");
		device.type("text_search", "橙");
		device.key("text_search", KeyEvent.KEYCODE_ENTER);
		online(true);
		device.click("tv_gouwu");
		device.back();
		assertEquals("橙味汽水", row(R.id.gridview, 1, R.id.name));
	}

	@Test
	public void specialsWithNoSaleDaysLetGoOfTheSpinnerOnAPull() {
		// With no sale days at all, a pull down on the specials must still dismiss the loading
		// dialog.
		server.state.sales.clear();
		start();
		device.click("img_specialproducts");
		device.pull("refresh_view", false);
		assertFalse(((SpecialProductsActivity) device.top()).dialog.isShowing());
	}

	@Test
	public void curatedListComesBackWhenItsProcessIsRestored() {
		start();
		device.click("img_choiceness");
		Bundle saved = new Bundle();
		// onSaveInstanceState is called through reflection, and a new ChoicenessActivity is built
		// from the saved bundle as after a process restart; after settling it must show the same
		// five rows.
		ReflectionHelpers.callInstanceMethod(device.top(), "onSaveInstanceState", ClassParameter.from(Bundle.class, saved));
		ChoicenessActivity restored = Robolectric.buildActivity(ChoicenessActivity.class).setup(saved).get();
		device.settle();
		assertEquals(5, ((AdapterView<?>) restored.findViewById(R.id.girdview)).getAdapter().getCount());
	}

	@Test
	public void detailLoadedAgainForTheNearestStoreShowsItsNutritionOnce() {
		start();
		device.click("img_choiceness");
		device.click("乳品烘焙");
		// Removing the saved store before opening the detail makes it load again for the nearest
		// store, and the nutrition table must still have six rows, not rows added twice.
		new StoreDbHelper(device.top()).delete();
		device.row("girdview", 0);
		assertEquals("鲜牛奶", text(R.id.tv_name));
		assertEquals(6, ((TableLayout) device.top().findViewById(R.id.tab_layout)).getChildCount());
	}
}
