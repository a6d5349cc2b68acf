/*
 * Walks the cart, order confirmation, payment, order list, order detail, review and address
 * screens from a fresh launch, checking both the screens and the ShopState objects on the server.
 * putInLocalCart writes products straight into the app's local ShoppingDbHelper table before
 * login, and the cart moves them to the server cart on login. checkOut chains the login from the
 * cart tab, the settle button and a first address for the store. Payment succeeds only while the
 * static PayProvider flag is true; tests set it inside try and reset it in finally.
 * OrderApi.changeState moves a server order on between app steps, as the store would.
 */
package com.quavivex.upinsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.upingsong.bean.ShoppingInfo;
import com.quavivex.upinsong.AppTest;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.db.ShoppingDbHelper;
import com.quavivex.upinsong.stub.Device;
import com.quavivex.upinsong.stub.OrderApi;
import com.quavivex.upinsong.stub.PayProvider;
import com.quavivex.upinsong.stub.ShopState;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The cart, placing an order, paying, orders, order detail, reviews and addresses, from the app's start. */
public class OrderJobsTest extends AppTest {

	private ShopState.User user() {
		return server.state.users.get(0);
	}

	/**
	 * Finds the order by id in the server state; get() throws NoSuchElementException when no order
	 * has that id.
	 */
	private ShopState.Order order(long id) {
		return server.state.orders.stream().filter(order -> order.id == id).findFirst().get();
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	private String rowText(int list, int row, int id) {
		ListView view = (ListView) device.top().findViewById(list);
		// Inflates a fresh row with no convertView, so the text read does not depend on scrolling.
		return ((TextView) view.getAdapter().getView(row, null, view).findViewById(id)).getText().toString();
	}

	private int rows(int id) {
		return ((ListView) device.top().findViewById(id)).getAdapter().getCount();
	}

	/** The local cart as a list's quick add leaves it. */
	private void putInLocalCart(long productId, int number) {
		// Only the id and quantity matter here; the totals asserted after login use the shop's
		// prices, not the empty name and zero price set here.
		ShoppingInfo info = new ShoppingInfo();
		info.setId(productId);
		info.setNumber(number);
		info.setInventory(100);
		info.setName("");
		info.setPrice("0");
		new ShoppingDbHelper(RuntimeEnvironment.getApplication()).insert(info);
	}

	/** Starts the app near 东直门店 and logs the seed account in from the prompt of this tab (layout_2 cart, layout_3 My). */
	private void logInAt(String tab) {
		Device.locate(39.9400, 116.4350);
		device.launch();
		device.click("取消"); // the new version's offer
		device.click(tab);
		// The chosen tab must show the not-logged-in prompt, so that its 去登录 button exists.
		assertTrue(device.screen().contains("您还没有登录，请先登录"));
		device.click("去登录");
		device.type("edit_user", "13800138000");
		device.type("edit_pwd", "123456");
		device.click("layout_logon");
	}

	/** Fills the address screen: name, phone, door number and the unit 东直门公寓-A座-2单元 picked in its tree. */
	private void fillAddress(String name) {
		device.type("edit_user", name);
		device.type("edit_phone", "13911112222");
		device.type("edit_menpai", "302室");
		device.click("edit_erea");
		// Rows 0, 1 and 2 of id_tree are clicked in turn, one per level, ending on 东直门公寓-A座-2单元.
		for (int row = 0; row < 3; row++) {
			device.row("id_tree", row);
		}
	}

	/** From the cart (the local cart filled before) to the order confirmation, the store's first address made on the way. */
	private void checkOut() {
		logInAt("layout_2");
		// With no address for the store yet, settling opens the address screen first, and saving
		// it returns to the confirmation.
		device.click("but_jiesuan");
		fillAddress("李四");
		device.click("tv_baocun");
	}

	@Test
	public void cartTakesTheLocalCartChangesQuantitiesAndDeletes() {
		putInLocalCart(1, 2);
		putInLocalCart(13, 1);
		logInAt("layout_2");
		// Login moves both local items into the server cart and empties the local table.
		assertEquals(2, user().cart.size());
		assertTrue(new ShoppingDbHelper(RuntimeEnvironment.getApplication()).select().isEmpty());
		assertEquals(2, rows(R.id.list_shopping));
		assertEquals("合计:￥27.50", text(R.id.tv_sum_price)); // today's specials: 2 x 8.80 + 9.90

		// image_up on row 0 raises the quantity on the server from 2 to 3.
		device.click("image_up", 0);
		assertEquals(3, user().cart.get(0).number);
		assertEquals("3", rowText(R.id.list_shopping, 0, R.id.tv_num));
		// Unticking row 0 leaves only the 9.90 item in the total.
		device.click("isselected", 0);
		assertEquals("合计:￥9.90", text(R.id.tv_sum_price));
		// image_down at quantity 1 asks before removing, and 删除 confirms it.
		device.click("image_down", 1);
		device.click("删除"); // "是否将该商品移除购物车？"
		assertEquals(1, user().cart.size());
		assertEquals(1, rows(R.id.list_shopping));
	}

	@Test
	public void cartRules() {
		putInLocalCart(1, 2);
		logInAt("layout_2");

		// Product 1's stock at store key 2 becomes 2, the quantity already in the cart, so raising
		// it is refused and the quantity stays 2.
		server.state.product(1).inventory.put(2, 2); // sold meanwhile
		device.click("image_up", 0);
		assertEquals("红富士苹果库存不足", device.toast());
		assertEquals(2, user().cart.get(0).number);

		// check_call leaves nothing selected, so settle, delete and move to favourites each ask
		// for a selection; check_all then selects the apple so it can be moved.
		device.click("check_call");
		device.click("but_jiesuan");
		assertEquals("请选择商品后再点击结算", device.toast());
		device.click("tv_bianji");
		device.click("tv_del");
		assertEquals("请选中商品后再删除", device.toast());
		device.click("tv_shoucang");
		assertEquals("请选中商品后再移到收藏夹", device.toast());
		device.click("check_all");
		device.click("tv_shoucang");
		assertEquals(List.of(1L), user().favourites);

		device.click("tv_bianji");
		// Stock 1 is below the cart's 2, so settling is refused and the cart stays on top.
		server.state.product(1).inventory.put(2, 1);
		device.click("but_jiesuan");
		assertEquals("红富士苹果库存不足", device.toast());
		assertTrue(device.top() instanceof ShoppingActivity);
	}

	@Test
	public void cartForgetsDeletedItemsAndAsksToLogInAgain() {
		putInLocalCart(1, 2);
		putInLocalCart(13, 1);
		logInAt("layout_2"); // the login prompt built once
		device.click("tv_bianji");
		device.click("isselected", 1); // keeps the milk
		device.click("tv_del");
		// Confirming deletes the apple; with nothing selected, moving to favourites is refused and
		// the server list stays empty.
		device.click("确定");
		device.click("tv_shoucang");
		assertEquals("请选中商品后再移到收藏夹", device.toast());
		assertTrue(user().favourites.isEmpty());

		device.click("tv_bianji");
		device.click("image_down", 0);
		// Declining keeps the item; with the token gone, the next quantity change shows the login
		// prompt.
		device.click("取消"); // "是否将该商品移除购物车？"
		user().token = null; // the session ends
		device.click("image_up", 0);
		assertTrue(device.screen().contains("您还没有登录，请先登录"));
	}

	@Test
	public void cartLoadsOnceAStoreIsKnown() {
		putInLocalCart(1, 2);
		// Without a location no store is known, so the cart offers only 回首页; once home has located
		// the phone, the cart loaded after login holds one item at 2 x 8.80 = 17.60.
		device.launch(); // nowhere yet: no store
		device.click("取消");
		device.click("layout_2");
		device.click("回首页");
		Device.locate(39.9400, 116.4350);
		device.click("image_publish"); // the home page locates the phone: 东直门店
		device.click("layout_3");
		device.click("去登录");
		device.type("edit_user", "13800138000");
		device.type("edit_pwd", "123456");
		device.click("layout_logon");
		device.click("layout_2");
		assertEquals(1, rows(R.id.list_shopping));
		assertEquals("合计:￥17.60", text(R.id.tv_sum_price));
	}

	@Test
	public void placeAnOrderCashOnDelivery() {
		putInLocalCart(1, 2);
		putInLocalCart(13, 1);
		checkOut();
		assertEquals("李四 13911112222", text(R.id.tv_name));
		// The 5.00 fee is added to the 27.50 of goods, giving 32.50.
		assertEquals("配送费：￥5.00", text(R.id.tv_yunfei));
		assertEquals("合计：￥32.50", text(R.id.tv_allprice));

		device.click("layout_product");
		assertEquals(2, rows(R.id.product_list));
		device.back();
		device.click("layout_paytype");
		device.click("rb_cash");
		device.click("tv_time");
		device.click("layout_yuyue");
		device.row("expandable_view", 0); // the first day with a free slot
		device.row("expandable_view", 1); // its first slot
		String time = text(R.id.tv_time); // e.g. "12-11(周四)9:00-11:00"
		device.type("edit_liuyan", "请放门口");
		device.click("but_submit");

		assertTrue(device.top() instanceof OrderDetailActivity);
		// The seed order sits at index 0, so the new order is at index 1.
		ShopState.Order order = server.state.orders.get(1);
		assertEquals(2, order.state);
		assertEquals(32.5, order.payAmount, 0);
		assertEquals(1, order.appointType);
		// The stored slot ends with the text shown on the confirmation screen, with a year added
		// in front.
		assertTrue(order.appointTypeTime.endsWith(time)); // "2026-12-11(周四)9:00-11:00"
		assertEquals("预约配送(" + order.appointTypeTime + ")", text(R.id.tv_appointType));
		assertEquals("请放门口", text(R.id.tv_remark));
		assertEquals("￥27.50", text(R.id.tv_amount));
		// Product 1's stock at store 2 drops from 30 to 28 for the two ordered; cancelling to
		// state 5 puts it back to 30.
		assertEquals(28, server.state.product(1).inventory(2));
		assertTrue(user().cart.isEmpty());
		// Exactly one address of store 2 is the default, the one made during checkout.
		assertEquals(1, user().addresses.stream().filter(address -> address.storeId == 2 && address.isDefault).count());

		device.click("but_cannel");
		device.click("确定"); // "是否确定取消该订单？"
		assertEquals("订单取消成功", device.toast());
		assertEquals(5, order.state);
		assertEquals(30, server.state.product(1).inventory(2));
	}

	@Test
	public void payOnlineWithTheCoupon() {
		putInLocalCart(4, 1); // 69.00: the 满50减10 coupon, no delivery fee
		checkOut();
		assertEquals("购物券（购物满50.0省10.0元)", text(R.id.tv_youhuiquan));
		assertEquals("配送费：￥0.00", text(R.id.tv_yunfei));
		device.click("layout_paytype");
		device.click("rb_online");
		device.click("but_toggle");
		// but_toggle applies the coupon: 69.00 less 10.00 gives 59.00.
		assertEquals("合计：￥59.00", text(R.id.tv_allprice));
		device.click("but_submit");

		assertTrue(device.top() instanceof PayActivity);
		long orderId = server.state.orders.get(1).id;
		// An online order stays at state 1 until it is paid, while its coupon's state becomes 1 at
		// once.
		assertEquals(1, order(orderId).state);
		assertEquals(1, user().coupons.get(0).state);
		assertEquals("支付金额：￥59.00", text(R.id.tv_price));
		device.click("but_pay");
		// PayProvider's flag is false at this point, so the first payment fails; it is set true
		// only around the second click.
		assertEquals("支付失败，请重试", device.toast());
		PayProvider.setPaid(true);
		try {
			device.click("but_pay");
		} finally {
			PayProvider.setPaid(false);
		}
		assertTrue(device.top() instanceof OrderDetailActivity);
		// The detail opened after paying carries this order's id in its intent.
		assertEquals(orderId, device.top().getIntent().getLongExtra("orderId", 0));
		assertEquals(2, order(orderId).state);
	}

	@Test
	public void confirmRules() {
		// Built directly with no order held, the confirmation finishes itself and shows the toast.
		OrderConfirmActivity lost = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get(); // no order held
		assertTrue(lost.isFinishing());
		assertEquals("订单信息错误请重新提交", device.toast());

		putInLocalCart(4, 1);
		logInAt("layout_2");
		device.click("but_jiesuan");
		device.back(); // no address made
		// Cash payment refuses U豆, and submitting without an address asks for the consignee.
		device.click("but_udou");
		assertEquals("货到付款不能使用U豆", device.toast());
		device.click("but_submit");
		assertEquals("请填写收货人", device.toast());
		device.click("tv_time");
		device.click("layout_ziti");
		assertEquals("上门自提", text(R.id.tv_time));

		device.click("layout_address");
		fillAddress("李四");
		device.click("tv_baocun");
		device.click("layout_paytype");
		device.click("rb_online");
		device.click("but_toggle");
		device.click("but_udou");
		assertEquals("合计：￥55.00", text(R.id.tv_allprice)); // 69 - 10 - 200 x 0.02
		device.click("layout_paytype");
		device.click("rb_cash"); // no U豆 on delivery
		assertEquals("合计：￥59.00", text(R.id.tv_allprice));
		device.click("layout_paytype");
		device.click("rb_online");
		device.click("but_udou");

		// A separate SelectTimeActivity is paused and resumed; it must keep the same number of day
		// groups and not add them again.
		ActivityController<SelectTimeActivity> time = Robolectric.buildActivity(SelectTimeActivity.class).setup();
		int days = ((ExpandableListView) time.get().findViewById(R.id.expandable_view)).getExpandableListAdapter().getGroupCount();
		time.pause().resume(); // e.g. the screen off and on
		assertEquals(days, ((ExpandableListView) time.get().findViewById(R.id.expandable_view)).getExpandableListAdapter().getGroupCount());
		device.click("but_submit");
		ShopState.Order order = server.state.orders.get(1);
		// Of the 59.00, 4.00 is paid in U豆, so 55 is paid and all 200 U豆 are spent; the -200
		// record follows the seed's gift at index 0.
		assertEquals(55, order.payAmount, 0);
		assertEquals(0, user().ubeans);
		assertEquals(-200, user().ubeanRecords.get(1).amount);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ordersListRules() {
		// The seed order 900 is made unpaid.
		ShopState.Order unpaid = order(900);
		unpaid.state = 1;
		unpaid.lines.addAll(List.copyOf(unpaid.lines)); // four products: the row shows three
		for (long id = 901; id <= 910; id++) { // ten newer orders: the unpaid one is on the second page of all orders
			ShopState.Order newer = new ShopState.Order();
			newer.id = id;
			newer.userId = user().id;
			newer.state = 4;
			server.state.orders.add(newer);
		}
		logInAt("layout_3");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// The network is off only for the click that opens the list, so nothing loads.
		shadowOf(network).setActiveNetworkInfo(null);
		device.click("layout_order");
		shadowOf(network).setActiveNetworkInfo(connected);
		device.pull("refresh_view", true); // more of a list never loaded
		assertEquals("没有更多数据了", device.toast());

		// A pull down loads the list; switching tabs away and back must keep the unpaid row
		// intact, and 4 lines less 3 shown gives 其余1件.
		device.pull("refresh_view", false);
		device.click("tv_pay");
		device.click("tv_all");
		device.click("tv_pay");
		assertEquals("显示其余1件商品", rowText(R.id.listView_b, 0, R.id.tv_show));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // laid out as on a phone: the pull's scroll must not move the focus
	public void ordersCancelBuyAgainAndDelete() {
		ShopState.Order placed = order(900);
		placed.state = 1; // unpaid
		logInAt("layout_3");
		device.click("layout_order");
		device.pull("refresh_view", true); // 全部订单: the one order is all
		assertEquals("没有更多数据了", device.toast());
		device.click("tv_pay");
		assertEquals(1, rows(R.id.listView_b));
		// The row buttons are found by their padded labels.
		device.click("  取消订单  ");
		device.click("确定");
		assertEquals("订单取消成功", device.toast());
		assertEquals(5, placed.state);

		device.click("tv_all");
		assertEquals("已取消", rowText(R.id.listView_a, 0, R.id.tv_stats));
		// Buying again puts the order's two products into the server cart and opens the cart.
		device.click("  再次购买  ");
		device.click("确定"); // "是否再次购买？"
		assertTrue(device.top() instanceof ShoppingActivity);
		assertEquals(2, user().cart.size());

		device.click("layout_3");
		device.click("layout_order");
		// Deleting the cancelled order marks it deleted on the server and empties the list of all
		// orders.
		device.click("  删除订单  ");
		device.click("确定");
		assertEquals("订单删除成功！", device.toast());
		assertTrue(placed.deleted);
		assertEquals(0, rows(R.id.listView_a));
	}

	@Test
	public void orderStateRules() {
		ShopState.Order placed = order(900);
		placed.state = 2; // cash on delivery, not sent yet
		logInAt("layout_3");
		device.click("layout_order");
		OrderApi.changeState(server.state, placed, 3); // the store sends it meanwhile
		device.click("  取消订单  ");
		device.click("确定");
		assertEquals("该订单当前不能取消", device.toast());
		assertEquals(3, placed.state);
		// Index 2 is the notice added by the change to state 3, after the two seeded notices.
		assertEquals("王师傅", user().deliveries.get(2).deliveryName); // the delivery notice

		OrderApi.changeState(server.state, placed, 4);
		// The seed balance of 200 plus 34 for this order gives 234.
		assertEquals(234, user().ubeans); // one per yuan of 34.50
		device.row("listView_a", 0);
		assertTrue(device.top() instanceof OrderDetailActivity);
		// A signed order's detail offers 申请售后.
		assertTrue(device.screen().contains("申请售后"));
	}

	@Test
	public void orderDetailPaysAnUnpaidOrder() {
		ShopState.Order placed = order(900);
		placed.state = 1;
		placed.payWay = 1; // online, unpaid
		logInAt("layout_3");
		device.click("layout_order");
		device.row("listView_a", 0);
		// Order 900's address belongs to 朝阳门店, and it is paid again here from its detail.
		assertEquals("朝阳门店 朝阳门小区-1号楼-1单元-101室", text(R.id.tv_address));
		assertEquals("￥34.50", text(R.id.tv_payAmount));
		device.click("but_jiesuan");
		assertEquals("支付金额：￥34.50", text(R.id.tv_price));
		PayProvider.setPaid(true);
		try {
			device.click("but_pay");
		} finally {
			PayProvider.setPaid(false);
		}
		assertTrue(device.top() instanceof OrderDetailActivity);
		assertEquals(2, placed.state);
		assertFalse(device.screen().contains("去付款"));
	}

	@Test
	public void reviewAProduct() {
		logInAt("layout_3");
		device.click("layout_order");
		// Two products wait for a review; empty text and text under five characters are both
		// refused.
		device.click("tv_pingjia");
		assertEquals(2, rows(R.id.listView_c));
		device.click("tv_comment", 0);
		device.click("tv_send");
		assertEquals("内容不能为空", device.toast());
		device.type("re_editext", "很好");
		device.click("tv_send");
		assertEquals("评论字数不能少于5", device.toast());
		device.type("re_editext", "新鲜，好喝，送得快");
		device.click("tv_send");
		assertEquals("提交成功。", device.toast());

		// After sending, one row remains, and the comment is stored for product 13 of order 900
		// with the name hidden.
		assertTrue(device.top() instanceof MyOrderActivity);
		assertEquals(1, rows(R.id.listView_c));
		ShopState.Comment comment = server.state.comments.get(server.state.comments.size() - 1);
		assertEquals(13, comment.productId);
		assertEquals(900, comment.orderId);
		assertTrue(comment.hideName);
	}

	@Test
	public void addressesPerStoreWithOneDefault() {
		logInAt("layout_3");
		device.click("layout_address");
		assertEquals(0, rows(R.id.list_addr)); // the seed address is 朝阳门店's
		for (String name : new String[] { "李四", "王五" }) {
			device.click("tv_add");
			fillAddress(name);
			device.click("tv_baocun");
		}
		assertEquals(2, rows(R.id.list_addr));
		// A row joins the store name, two spaces, the unit path with dashes and the door number.
		assertEquals("东直门店  东直门公寓-A座-2单元-302室", rowText(R.id.list_addr, 0, R.id.tv_address));

		device.row("list_addr", 1);
		device.type("edit_menpai", "401室");
		device.click("tv_baocun");
		device.row("list_addr", 1);
		device.click("rel_default");
		// Index 0 is the seed's 朝阳门店 default, which stays default because each store keeps its own
		// default; indexes 1 and 2 are the two addresses made here.
		ShopState.Address first = user().addresses.get(1), second = user().addresses.get(2);
		assertEquals("401室", second.detailAddress);
		assertTrue(second.isDefault && !first.isDefault && user().addresses.get(0).isDefault);

		// Deleting the second address, the current default, makes the first one default again.
		device.row("list_addr", 1);
		device.click("tv_del");
		assertEquals("删除成功", device.toast());
		assertEquals(1, rows(R.id.list_addr));
		assertTrue(first.isDefault);
	}

	@Test
	public void addressUnitInsideAnotherUnit() {
		// Unit 20 is a building that is also the parent of 2单元 in the tree; the saved address must
		// still take unit 21, not the inserted 20.
		ShopState.Unit building = new ShopState.Unit();
		building.id = 20;
		building.storeId = 2;
		building.splitName = "东直门公寓|A座";
		server.state.units.add(2, building); // just before 东直门公寓|A座|2单元
		logInAt("layout_3");
		device.click("layout_address");
		device.click("tv_add");
		fillAddress("李四");
		device.click("tv_baocun");
		assertEquals(21, user().addresses.get(1).unitId);
		device.row("list_addr", 0);
		device.type("edit_menpai", "401室");
		device.click("tv_baocun");
		assertEquals("401室", user().addresses.get(1).detailAddress);
	}
}
