/*
 * Exercises the My page and the screens it opens (messages, coupons, U豆, favourites, feedback,
 * settings, after-sales, version check and paged lists). Each test launches the app, logs the seed
 * account in through the login screen, then checks texts, row counts and the server's ShopState
 * objects. Most checks are substrings of device.screen(), a text dump of the top activity in which
 * rows appear as "row n:" and views as "#id text". user() returns the first seeded user as a live
 * object, so tests that change it before logIn change what the app is served. One test turns
 * connectivity off around a single click to open a list with nothing loaded.
 */
package com.quavivex.upinsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavivex.upinsong.AppTest;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.stub.Device;
import com.quavivex.upinsong.stub.ShopState;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

import org.junit.Test;

/** The "My" page and the screens it opens, from the launcher, as a person uses them, against the API server replacement. */
public class MyJobsTest extends AppTest {

	/**
	 * Returns the live object held in the server state, so changes made to it are what the server
	 * uses on its next answer.
	 */
	ShopState.User user() {
		return server.state.users.get(0);
	}

	String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/**
	 * Casts to ListView, so only ids of ListViews can be passed.
	 */
	int rows(int id) {
		return ((ListView) device.top().findViewById(id)).getAdapter().getCount();
	}

	/** From the launcher, near 东直门店, past the daily update offer, logged in on the "My" page. */
	void logIn() {
		Device.locate(39.9410, 116.4352);
		device.launch();
		logInFromHome();
	}

	/**
	 * Expects the update offer on top after a launch made by the caller; 去登录 then comes from the
	 * My tab's login prompt.
	 */
	void logInFromHome() {
		device.click("取消");
		device.click("layout_3");
		device.click("去登录");
		device.type("edit_user", "13800138000");
		device.type("edit_pwd", "123456");
		device.click("layout_logon");
	}

	@Test
	public void messagesShowDeliveriesAndSystemNewsAndListingReadsThem() {
		logIn();
		device.click("layout_message");
		String screen = device.screen();
		// The delivery type shows 2 unread; system news shows 1 unread with its latest title, time
		// and content.
		assertTrue(screen, screen.contains("#tv_num 2 | #tv_msgtitle 配送消息"));
		assertTrue(screen, screen.contains("#tv_num 1 | #tv_msgtitle 系统消息 | #tv_msgtime 2026-12-01 08:00 | #tv_msgcontent 今日特价已开始"));

		// Row 1 opens system news, and row 0 opens the deliveries, whose notice links to the order
		// detail through tv_detail.
		device.row("news_listview", 1);
		assertTrue(device.top() instanceof SystemNewsActivity);
		assertTrue(device.screen().contains("row 1: #tv_time 2026-11-01 09:00 | #tv_new  | #tv_content 欢迎使用优品送"));
		device.back();
		device.row("news_listview", 0);
		assertTrue(device.screen().contains("#tv_title 您有一笔订单正在配送中... | #tv_content 您的订单900正在配送中，配送员(王师傅:13900001111)"));
		device.click("tv_detail");
		assertTrue(device.top() instanceof OrderDetailActivity);
		device.back();
		device.back();
		// After both lists have been opened, no unread count remains on the page or on the server.
		assertFalse(device.screen().contains("#tv_num"));
		assertEquals(0, user().unreadMessages());
	}

	@Test
	public void couponsAreSortedByStateAndTodaysDate() {
		logIn();
		device.click("layout_youhuiquan");
		// Unused coupons show the amount, scope and minimum spend; the seed has two unused
		// coupons, one used ￥3.0 coupon and one overdue coupon.
		assertTrue(device.screen().contains("#tv_num ￥10.0 |   #tv_type 全场通用 |   #tv_name 任意商品消费满50.0"));
		assertEquals(2, rows(R.id.listView_unused));
		device.click("tv_used");
		assertTrue(device.screen().contains("#tv_num ￥3.0"));
		device.click("tv_overdue");
		// unused, but its end has passed
		assertTrue(device.screen().contains("#tv_num ￥20.0 | #tv_type 全场通用 | #tv_name 任意商品消费满100.0"));
		assertEquals(1, rows(R.id.listView_nouse));
	}

	@Test
	public void uBeansShowIncomeSpendingAndTheBalance() {
		// A -50 spend is added and the balance is set to 150, which matches the +200 gift less the
		// 50 spent.
		ShopState.UbeanRecord spent = new ShopState.UbeanRecord();
		spent.amount = -50;
		spent.name = "订单900";
		user().ubeanRecords.add(spent);
		user().ubeans = 150;
		logIn();
		device.click("layout_youdou");
		assertEquals("当前U豆：150", text(R.id.tv_myudou));
		assertTrue(device.screen().contains("#tv_name 注册赠送 | #tv_num +200 | #tv_type 活动收入"));
		// layout_out switches to the spending records; reopening U豆 returns to the income tab with
		// its one record.
		device.click("layout_out");
		assertTrue(device.screen().contains("#tv_name 订单900 | #tv_num -50 | #tv_type 购物支出"));

		device.back();
		device.click("layout_youdou");
		assertTrue(device.screen().contains("row 0: #icon_logo [image]  | #tv_name 注册赠送"));
		assertEquals(1, rows(R.id.listView_in));
	}

	@Test
	public void favouritesListByCategoryAndCancel() {
		// Products 1, 4 and 8 are favourited in that order before login.
		user().favourites.add(1L);
		user().favourites.add(4L);
		user().favourites.add(8L);
		logIn();
		device.click("layout_shoucang");
		assertEquals("全部(3)", text(R.id.tv_type));
		// newest first; 菠菜 is out of stock at 东直门店
		assertTrue(device.screen().contains("row 0: #img_logo [image]  | #tv_name 菠菜 | #tv_price ￥"));
		assertTrue(device.screen().contains("#tv_sellState 暂时无货"));

		// layout_type opens the category choices, and lin_ids entry 1 is 时令水果 with one product;
		// cancelling it leaves [4, 8] and drops the count for all to 2.
		device.click("layout_type");
		device.click("lin_ids", 1);
		assertEquals("时令水果(1)", text(R.id.tv_type));
		assertEquals(1, rows(R.id.listview));
		device.click("tv_favorite");
		assertEquals("[4, 8]", user().favourites.toString());
		assertEquals("全部(2)", text(R.id.tv_type));
	}

	@Test
	public void feedbackRefusesEmptyTextAndKeepsTheSentOne() {
		logIn();
		device.click("layout_advice");
		// Sending empty text only shows a toast, and nothing reaches the server.
		device.click("tv_send");
		assertEquals("内容不能为空", device.toast());
		assertTrue(server.state.feedbacks.isEmpty());

		device.type("re_editext", "希望多一些进口水果");
		// A sent text returns to MyActivity and is stored on the server with the user's id.
		device.click("tv_send");
		assertEquals("提交成功。", device.toast());
		assertTrue(device.top() instanceof MyActivity);
		assertEquals(user().id, server.state.feedbacks.get(0).userId);
		assertEquals("希望多一些进口水果", server.state.feedbacks.get(0).content);
	}

	@Test
	public void settingsClearTheImageCacheAndKeepTheSaveTrafficSwitch() throws Exception {
		logIn();
		// Creates a 1 << 20 byte file in the image cache directory that settings measures, which
		// shows as 1.00M.
		File cache = new File(Environment.getExternalStorageDirectory(), "upingsong/data/LazyList");
		cache.mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(new File(cache, "image"), "rw")) {
			file.setLength(1 << 20);
		}
		device.click("img_more");
		assertEquals("1.00M", text(R.id.tv_size));
		// Clearing deletes the whole directory and blanks the size text.
		device.click("layout_clear");
		assertTrue(device.screen().contains("-- dialog, closed: #content  |   成功清除缓存"));
		assertEquals("", text(R.id.tv_size));
		assertFalse(cache.exists());

		// The save-traffic switch is stored through MyConfig and is still checked when settings
		// reopen.
		device.click("but_toggle");
		assertTrue(MyConfig.LoadConfig(device.top()).isSaveFlow);
		device.back();
		device.click("img_more");
		assertTrue(((ToggleButton) device.top().findViewById(R.id.but_toggle)).isChecked());
	}

	@Test
	public void afterSalesCallsTheServiceNumber() {
		logIn();
		device.click("img_more");
		device.click("layoutuser");
		device.click("relative");
		assertTrue(device.screen().contains("拨打服务中心电话 4000-123-456?"));
		device.click("拨打");
		// The last intent in device.outside is the call, an ACTION_CALL to the service number with
		// its dashes removed.
		Intent call = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000123456", call.getDataString());

		// With the SIM marked absent, the same button shows a toast and places no call.
		shadowOf((TelephonyManager) device.top().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		device.click("relative");
		device.click("拨打");
		assertEquals("手机没有插SIM卡，或者SIM卡错误", device.toast());
	}

	@Test
	public void homeAndAboutOfferTheNewerVersionOrSayUpToDate() {
		// Launches without logIn so the home update offer can be read; the about screen reports
		// v1.0 build 1.
		device.launch();
		assertTrue(device.screen().contains("有新版本:v1.1 / 修复若干问题，首页更快"));
		logInFromHome();
		device.click("img_more");
		device.click("layout_about");
		assertEquals("For android v1.0 build 1", text(R.id.for_app));
		device.click("layout_save");
		assertTrue(device.screen().contains("有新版本:v1.1 / 修复若干问题，首页更快"));
		device.click("取消");

		// Removing every version with a code above 1 makes the check report the app as up to date,
		// both as a toast and in tv_banben.
		server.state.versions.removeIf(version -> version.versionCode > 1);
		device.click("layout_save");
		assertEquals("当前是最新版本", device.toast());
		assertEquals("当前是最新版本", text(R.id.tv_banben));

		device.click("layout_banquan");
		assertTrue(device.screen().contains("Copyright © 优品送 版权所有"));
	}

	@Test
	public void listsEndWhenAllArePaged() {
		// Five more unused coupons, valid from now for 86400000 ms (one day), join the seed's two,
		// making seven: a first page of six, then the seventh.
		for (int i = 0; i < 5; i++) {
			ShopState.Coupon coupon = new ShopState.Coupon();
			coupon.x = 10 + i;
			coupon.startTime = new Date();
			coupon.endTime = new Date(System.currentTimeMillis() + 86400000L);
			user().coupons.add(coupon);
		}
		logIn();
		device.click("layout_youhuiquan");
		assertEquals(6, rows(R.id.listView_unused));
		device.pull("refresh_view", true);
		assertEquals(7, rows(R.id.listView_unused));
		// the footer ends with the 7th: no further load
		device.pull("refresh_view", true);
		// A third pull must not load again, so there is no toast saying nothing more and the list
		// still has seven rows.
		assertNotEquals("没有更多数据了", device.toast());
		assertEquals(7, rows(R.id.listView_unused));
	}

	@Test
	public void favouritesAskToLogInWhenTheSessionEnded() {
		logIn();
		// Dropping the server token after login makes the favourites screen offer the login screen
		// instead of listing.
		user().token = null;
		device.click("layout_shoucang");
		assertTrue(device.screen().contains("是否跳转到登录界面？"));
		device.click("去登录");
		assertTrue(device.top() instanceof LogonActivity);
	}

	/**
	 * Builds a delivery notice with orderState 4, which the list words as signed (签收完成).
	 */
	ShopState.DeliveryNotice signed(long orderId) {
		ShopState.DeliveryNotice notice = new ShopState.DeliveryNotice();
		notice.orderId = orderId;
		notice.orderState = 4;
		return notice;
	}

	ShopState.Message message(String content) {
		ShopState.Message message = new ShopState.Message();
		message.content = content;
		return message;
	}

	@Test
	public void newsListsLoadMoreAndRefreshTimeAfterTime() {
		// Forty notices and forty messages on top of the seeded ones make 42 of each, paged in
		// twenties.
		for (int i = 0; i < 40; i++) {
			user().deliveries.add(signed(1000 + i));
			user().messages.add(message("消息" + i));
		}
		logIn();
		device.click("layout_message");
		// The delivery list is opened offline only for the click, so it starts empty.
		ConnectivityManager connectivity = (ConnectivityManager) device.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		device.row("news_listview", 0);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// nothing loaded yet: the first page
		device.pull("refresh_view", true);
		assertEquals(20, rows(R.id.lsitview));
		// Two more pulls bring the list to 40 and then to all 42; a pull down then refreshes, and
		// the notice added on the server appears.
		device.pull("refresh_view", true);
		device.pull("refresh_view", true);
		assertEquals(42, rows(R.id.lsitview));
		device.pull("refresh_view", false);
		user().deliveries.add(signed(2000));
		device.pull("refresh_view", false);
		assertTrue(device.screen().contains("您的订单2000已经签收完成"));

		device.back();
		device.row("news_listview", 1);
		device.pull("refresh_view", true);
		device.pull("refresh_view", true);
		assertEquals(42, rows(R.id.lsitview));
		device.pull("refresh_view", false);
		user().messages.add(message("新消息"));
		device.pull("refresh_view", false);
		assertTrue(device.screen().contains("row 0: #tv_time  | #tv_new NEW! | #tv_content 新消息"));
		// after a page more, the screen goes off and on: the first page again
		device.pull("refresh_view", true);
		// Pausing and resuming through Instrumentation reloads the list, which drops back to 20
		// rows with the new message still on top.
		new Instrumentation().callActivityOnPause(device.top());
		new Instrumentation().callActivityOnResume(device.top());
		device.settle();
		assertEquals(20, rows(R.id.lsitview));
		assertTrue(device.screen().contains("row 0: #tv_time  | #tv_new NEW! | #tv_content 新消息"));
	}

	@Test
	public void reusedRowsShowNothingOfTheirEarlierItem() {
		// Makes two orders, one in state 1 with one line and one in state 3 with three lines, each
		// line carrying an image.
		for (int state : new int[] { 1, 3 }) {
			ShopState.Order order = new ShopState.Order();
			order.id = server.state.nextId++;
			order.userId = user().id;
			order.state = state;
			for (int i = 0; i < state; i++) {
				order.lines.add(new ShopState.OrderLine());
				order.lines.get(i).image = "product/1a";
			}
			server.state.orders.add(order);
		}
		// With no deliveries, the delivery row of the message page has no content text.
		user().deliveries.clear();
		logIn();
		// the order in delivery (three products), then the unpaid one (one product) in its row
		AdapterView<?> orders = device.top().findViewById(R.id.list_not_order);
		// Row 0 is built first and then reused as the convertView for row 1, so row 1 must clear
		// the third image and replace the state text left by row 0.
		View row = orders.getAdapter().getView(0, null, orders);
		orders.getAdapter().getView(1, row, orders);
		assertNull(((ImageView) row.findViewById(R.id.img_logo3)).getDrawable());
		assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_stats)).getText().toString());

		// the system messages' row, then the deliveries' (none yet) in it
		device.click("layout_message");
		AdapterView<?> types = device.top().findViewById(R.id.news_listview);
		// The same reuse check for message types: the system row is built first, then rebound as
		// the empty delivery row.
		row = types.getAdapter().getView(1, null, types);
		types.getAdapter().getView(0, row, types);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_msgcontent)).getText().toString());
	}
}
