package com.quavivex.upinsong.stub;

import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.cart.CartListBack;
import com.obmemex.android.ups.back.order.OrderConfirmBack;
import com.obmemex.android.ups.back.order.OrderDetailBack;
import com.obmemex.android.ups.back.order.OrderListBack;
import com.obmemex.android.ups.back.order.OrderProductsListBack;
import com.obmemex.android.ups.back.order.OrderSaveBack;
import com.obmemex.android.ups.back.user.AddressAddBack;
import com.obmemex.android.ups.back.user.AddressListBack;
import com.obmemex.android.ups.back.user.UnitListBack;
import com.obmemex.android.ups.model.cart.CartItem;
import com.obmemex.android.ups.model.order.AppointmentDayInfo;
import com.obmemex.android.ups.model.order.IntTimePair;
import com.obmemex.android.ups.model.order.OrderDetailProductItem;
import com.obmemex.android.ups.model.order.OrderListItem;
import com.obmemex.android.ups.model.order.OrderPayInfo;
import com.obmemex.android.ups.model.order.OrderStatusInfo;
import com.obmemex.android.ups.model.user.AddressShowInfo;
import com.obmemex.android.ups.model.user.UnitInfo;
import com.quavivex.upinsong.stub.ShopServer.Request;
import com.quavivex.upinsong.stub.ShopState.Address;
import com.quavivex.upinsong.stub.ShopState.CartLine;
import com.quavivex.upinsong.stub.ShopState.Category;
import com.quavivex.upinsong.stub.ShopState.Comment;
import com.quavivex.upinsong.stub.ShopState.Coupon;
import com.quavivex.upinsong.stub.ShopState.DeliveryNotice;
import com.quavivex.upinsong.stub.ShopState.Order;
import com.quavivex.upinsong.stub.ShopState.OrderLine;
import com.quavivex.upinsong.stub.ShopState.Product;
import com.quavivex.upinsong.stub.ShopState.Store;
import com.quavivex.upinsong.stub.ShopState.UbeanRecord;
import com.quavivex.upinsong.stub.ShopState.Unit;
import com.quavivex.upinsong.stub.ShopState.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): the cart, orders, reviews and
 * addresses, /cart/*, /order/*, /comment/add, /unit/list, /address/*, and /pay/notify, the payment provider's notice.
 * Order states: 1 unpaid, 2 placed (paid, or cash on delivery), 3 out for delivery, 4 delivered, 5 cancelled.
 */
public class OrderApi {
	/** The delivery fee, free from FREE_DELIVERY on. */
	private static final double FEE = 5, FREE_DELIVERY = 30;
	/** What one U-bean is worth. */
	private static final double UBEAN = 0.02;
	/** The delivery time slots (HHmm), bookable DAYS days ahead, up to an hour before a slot starts. */
	private static final int[][] SLOTS = { { 900, 1100 }, { 1100, 1300 }, { 1400, 1600 }, { 1700, 1900 } };
	private static final int DAYS = 3;
	private final ShopServer server;

	public OrderApi(ShopServer server) {
		this.server = server;
		server.route("/cart/list", this::cartList);
		server.route("/cart/update", this::cartUpdate);
		server.route("/cart/delete", this::cartDelete);
		server.route("/order/confirm", this::confirm);
		server.route("/order/save", this::save);
		server.route("/pay/notify", this::payNotify);
		server.route("/order/list", this::orderList);
		server.route("/order/listProducts", this::toReview);
		server.route("/order/detail", this::detail);
		server.route("/order/cancel", this::cancel);
		server.route("/order/recycle", this::recycle);
		server.route("/comment/add", this::addComment);
		server.route("/unit/list", this::unitList);
		server.route("/address/list", this::addressList);
		server.route("/address/add", this::addressAdd);
		server.route("/address/update", this::addressUpdate);
		server.route("/address/delete", this::addressDelete);
		server.route("/address/toDefault", this::addressToDefault);
	}

	/**
	 * Sets an order's state (the store's side calls it too: 3 out for delivery, 4 delivered). The delivery states write
	 * the user's delivery notice (the only states its screens tell); a delivered order earns U-beans, one per yuan paid.
	 */
	public static void changeState(ShopState state, Order order, int orderState) {
		User user = state.users.stream().filter(each -> each.id == order.userId).findFirst().get();
		order.state = orderState;
		if (orderState == 3 || orderState == 4) {
			DeliveryNotice notice = new DeliveryNotice();
			notice.orderId = order.id;
			notice.orderState = orderState;
			notice.createTime = now();
			notice.deliveryName = orderState == 3 ? "王师傅" : null;
			notice.deliveryPhone = orderState == 3 ? "13900001111" : null;
			user.deliveries.add(notice);
		}
		if (orderState == 4 && (int) order.payAmount > 0) {
			user.ubeans += (int) order.payAmount;
			record(user, (int) order.payAmount, 0, order);
		}
	}

	/** Adds the local cart ("id*number,...") to the user's cart, then lists it with the store's prices and stock. */
	private CartListBack cartList(Request request) {
		User user = request.needUser();
		user.cartStoreId = request.intParam("storeId");
		for (String each : split(request.param("carts"), ",")) {
			String[] idNumber = each.split("\\*");
			long productId = Long.parseLong(idNumber[0]);
			if (server.state.product(productId) != null) {
				CartLine line = cartLine(user, productId);
				if (line == null) {
					line = new CartLine();
					line.productId = productId;
					user.cart.add(line);
				}
				line.number += Integer.parseInt(idNumber[1]);
			}
		}
		List<CartItem> list = new ArrayList<CartItem>();
		for (CartLine line : user.cart) {
			Product product = server.state.product(line.productId);
			CartItem item = new CartItem();
			item.setProductId(product.id);
			item.setName(product.name);
			item.setImage(server.img(product.images.get(0)));
			item.setInventory(product.inventory(user.cartStoreId));
			item.setSalePrice(server.state.price(product));
			item.setOriginalPrice(product.marketPrice);
			item.setSaleNum(product.saleNum);
			item.setNumber(line.number);
			list.add(item);
		}
		CartListBack back = new CartListBack();
		back.setStatus(1);
		back.setList(list);
		return back;
	}

	private StatusBack cartUpdate(Request request) {
		User user = request.needUser();
		CartLine line = cartLine(user, request.longParam("productId"));
		if (line == null) {
			return status(0, "购物车中没有该商品");
		}
		Product product = server.state.product(line.productId);
		if (request.intParam("number") > product.inventory(user.cartStoreId)) {
			return status(0, product.name + "库存不足");
		}
		line.number = request.intParam("number");
		return status(1, null);
	}

	private StatusBack cartDelete(Request request) {
		List<String> ids = Arrays.asList(split(request.param("productIds"), ","));
		request.needUser().cart.removeIf(line -> ids.contains(String.valueOf(line.productId)));
		return status(1, null);
	}

	/** The order to confirm for the checked lines ("id*number*price_..."): amounts at the server's prices, fee, U-beans, coupon, address, delivery times. */
	private OrderConfirmBack confirm(Request request) {
		User user = request.needUser();
		Store store = server.state.store(request.intParam("storeId"));
		Order confirm = new Order();
		confirm.id = server.state.nextId++;
		confirm.userId = user.id;
		confirm.storeId = store.id;
		OrderConfirmBack back = new OrderConfirmBack();
		List<String> ids = new ArrayList<String>();
		for (String each : split(request.param("params"), "_")) {
			String[] idNumber = each.split("\\*");
			Product product = server.state.product(Long.parseLong(idNumber[0]));
			OrderLine line = new OrderLine();
			line.productId = product.id;
			line.name = product.name;
			line.image = product.images.get(0);
			line.number = Integer.parseInt(idNumber[1]);
			line.price = server.state.price(product);
			if (line.number > product.inventory(store.id)) {
				back.setMessage(product.name + "库存不足");
				return back;
			}
			confirm.lines.add(line);
			confirm.amount = round(confirm.amount + line.price * line.number);
			ids.add(idNumber[0]);
		}
		confirm.fee = confirm.amount < FREE_DELIVERY ? FEE : 0;
		server.state.confirms.add(confirm);
		back.setStatus(1);
		back.setCartConfirmId(confirm.id);
		back.setCheckedProductIds(String.join(",", ids));
		back.setTotalPrice(confirm.amount);
		back.setFee(confirm.fee);
		back.setTotalPayPrice(round(confirm.amount + confirm.fee));
		back.setProductList(items(confirm));
		back.setOpened(store.state == 1 ? 1 : 0);
		back.setUbeanNum(Math.min(user.ubeans, (int) Math.round((confirm.amount + confirm.fee) / UBEAN)));
		for (Address address : user.addresses) {
			if (address.storeId == store.id && address.isDefault) {
				back.setDefaultAddress(show(address));
				back.setHasDefaultAddress(1);
			}
		}
		Coupon coupon = bestCoupon(user, confirm);
		if (coupon != null) {
			back.setCouponDetail(coupon.detail(0));
		}
		List<IntTimePair> times = new ArrayList<IntTimePair>();
		for (int[] slot : SLOTS) {
			IntTimePair time = new IntTimePair();
			time.setStartTime(slot[0]);
			time.setEndTime(slot[1]);
			times.add(time);
		}
		back.setAppointmentTimeLimits(times);
		LocalDateTime now = LocalDateTime.now();
		List<AppointmentDayInfo> days = new ArrayList<AppointmentDayInfo>();
		for (int day = 0; day < DAYS; day++) {
			LocalDate date = now.toLocalDate().plusDays(day);
			AppointmentDayInfo info = new AppointmentDayInfo();
			info.setDayShort(date.format(DateTimeFormatter.ofPattern("MM-dd")));
			info.setDayLong(date.toString());
			info.setWeekDay(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA));
			List<Boolean> canSelect = new ArrayList<Boolean>();
			for (int[] slot : SLOTS) {
				canSelect.add(day > 0 || slot[0] > now.getHour() * 100 + now.getMinute() + 100);
			}
			info.setCanSelect(canSelect);
			days.add(info);
		}
		back.setAppointmentDayInfos(days);
		back.setDistributionLong(now.plusHours(1).format(DateTimeFormatter.ofPattern("HH:mm")));
		return back;
	}

	/**
	 * Makes the confirmed order (same id): unpaid for online payment with money to pay, else placed; takes the stock,
	 * spends the coupon and U-beans, and removes the lines from the cart.
	 */
	private OrderSaveBack save(Request request) {
		User user = request.needUser();
		OrderSaveBack back = new OrderSaveBack();
		Order order = server.state.confirms.stream().filter(each -> each.id == request.longParam("cartConfirmId") && each.userId == user.id).findFirst().orElse(null);
		if (order == null) {
			back.setStatus(2);
			back.setMessage("订单已提交，请勿重复提交");
			return back;
		}
		for (OrderLine line : order.lines) {
			if (line.number > server.state.product(line.productId).inventory(order.storeId)) {
				back.setMessage(line.name + "库存不足");
				return back;
			}
		}
		server.state.confirms.remove(order);
		order.unitId = request.longParam("unitId");
		order.userName = request.param("userName");
		order.mobilePhone = request.param("mobilePhone");
		order.fixedPhone = request.param("fixedPhone");
		order.detailAddress = request.param("detailAddress");
		order.payWay = request.intParam("payWay");
		order.appointType = request.intParam("appointType");
		order.appointTypeTime = request.param("appointTypeTime");
		order.remark = request.param("remark");
		order.createTime = now();
		for (Coupon coupon : user.coupons) {
			if (coupon.id == request.longParam("couponId") && coupon.state == 0) {
				coupon.state = 1;
				order.couponId = coupon.id;
			}
		}
		order.ubeanNum = Math.min(request.intParam("ubeanNum"), user.ubeans);
		if (order.ubeanNum > 0) {
			user.ubeans -= order.ubeanNum;
			record(user, -order.ubeanNum, 0, order);
		}
		order.payAmount = Math.max(0, round(order.amount + order.fee - discount(user, order) - order.ubeanNum * UBEAN));
		for (OrderLine line : order.lines) {
			server.state.product(line.productId).inventory.merge(order.storeId, -line.number, Integer::sum);
			user.cart.removeIf(cartLine -> cartLine.productId == line.productId);
		}
		order.state = order.payWay != 3 && order.payAmount > 0 ? 1 : 2;
		server.state.orders.add(order);
		back.setStatus(1);
		back.setOrderId(order.id);
		back.setOrderPayInfo(payInfo(order));
		return back;
	}

	/** The payment provider's notice that an unpaid order was paid (PayProvider sends it). */
	private StatusBack payNotify(Request request) {
		Order order = server.state.orders.stream().filter(each -> each.id == request.longParam("orderId")).findFirst().orElse(null);
		if (order == null || order.state != 1) {
			return status(0, "订单不是待付款状态");
		}
		changeState(server.state, order, 2);
		return status(1, null);
	}

	/** The user's orders, newest first: type 0 all but the deleted, 1 the unpaid. */
	private OrderListBack orderList(Request request) {
		List<OrderListItem> all = new ArrayList<OrderListItem>();
		for (Order order : orders(request.needUser())) {
			if (request.intParam("type") == 0 || order.state == 1) {
				OrderListItem item = new OrderListItem();
				item.setOrderId(order.id);
				item.setState(order.state);
				item.setPayWay(order.payWay);
				item.setPayPrice(order.payAmount);
				item.setOrderPayInfo(payInfo(order));
				item.setProductList(items(order));
				all.add(item);
			}
		}
		OrderListBack back = new OrderListBack();
		back.setOrderTotal(all.size());
		back.setOrderList(request.page(all));
		return back;
	}

	/** The products of the user's delivered orders that are not reviewed yet. */
	private OrderProductsListBack toReview(Request request) {
		List<OrderDetailProductItem> all = new ArrayList<OrderDetailProductItem>();
		for (Order order : orders(request.needUser())) {
			for (OrderDetailProductItem item : items(order)) {
				if (order.state == 4 && !reviewed(order, item.getId())) {
					all.add(item);
				}
			}
		}
		OrderProductsListBack back = new OrderProductsListBack();
		back.setProductsTotal(all.size());
		back.setProductsList(request.page(all));
		return back;
	}

	private OrderDetailBack detail(Request request) {
		User user = request.needUser();
		Order order = order(user, request.longParam("orderId"));
		OrderDetailBack back = new OrderDetailBack();
		if (order == null) {
			back.setMessage("订单不存在");
			return back;
		}
		back.setStatus(1);
		back.setOrderState(order.state);
		OrderStatusInfo status = new OrderStatusInfo();
		status.setStepInfos(order.state == 5 ? new String[] { "订单已取消" } : new String[] { "下单成功", "订单配送中", "已完成" });
		back.setOrderStatusInfo(status);
		back.setReceiveName(order.userName);
		back.setReceivePhone(order.mobilePhone);
		back.setReceiveAddress(server.state.store(order.storeId).name + " " + unitName(order.unitId) + "-" + order.detailAddress);
		back.setAppointType(order.appointType);
		back.setAppointTypeTime(order.appointTypeTime);
		back.setOrderProducts(items(order));
		back.setRemark(order.remark);
		back.setAmount(order.amount);
		back.setDiscountAmount(discount(user, order));
		back.setDistributionCost(order.fee);
		back.setUbeanPrice(round(order.ubeanNum * UBEAN));
		back.setPayAmount(order.payAmount);
		back.setOrderPayInfo(payInfo(order));
		back.setPayWay(order.payWay);
		return back;
	}

	/** Cancels an unpaid order or a placed cash-on-delivery one: the stock, coupon and U-beans come back. */
	private StatusBack cancel(Request request) {
		User user = request.needUser();
		Order order = order(user, request.longParam("orderId"));
		if (order == null || !(order.state == 1 || order.state == 2 && order.payWay == 3)) {
			return status(0, "该订单当前不能取消");
		}
		for (OrderLine line : order.lines) {
			server.state.product(line.productId).inventory.merge(order.storeId, line.number, Integer::sum);
		}
		for (Coupon coupon : user.coupons) {
			coupon.state = coupon.id == order.couponId ? 0 : coupon.state;
		}
		if (order.ubeanNum > 0) {
			user.ubeans += order.ubeanNum;
			record(user, order.ubeanNum, 1, order);
		}
		changeState(server.state, order, 5);
		return status(1, null);
	}

	/** Deletes a finished order (delivered, cancelled or returned) from the user's list. */
	private StatusBack recycle(Request request) {
		Order order = order(request.needUser(), request.longParam("orderId"));
		if (order == null || !(order.state == 4 || order.state == 5 || order.state == 7)) {
			return status(0, "该订单当前不能删除");
		}
		order.deleted = true;
		return status(1, null);
	}

	/** A review of a delivered product of the user's order, once: it joins the product's comments. */
	private StatusBack addComment(Request request) {
		User user = request.needUser();
		Order order = order(user, request.longParam("orderId"));
		long productId = request.longParam("productId");
		if (order == null || order.state != 4 || order.lines.stream().noneMatch(line -> line.productId == productId) || reviewed(order, productId)) {
			return status(0, "该商品不能评价");
		}
		Comment comment = new Comment();
		comment.productId = productId;
		comment.orderId = order.id;
		comment.userId = user.id;
		comment.nickName = user.nickName;
		comment.figure = user.figure;
		comment.feeling = request.param("feeling");
		comment.createTime = now();
		comment.hideName = request.intParam("isHideName") == 1;
		server.state.comments.add(comment);
		order.commented = order.lines.stream().allMatch(line -> reviewed(order, line.productId));
		return status(1, null);
	}

	private UnitListBack unitList(Request request) {
		List<UnitInfo> list = new ArrayList<UnitInfo>();
		for (Unit unit : server.state.units) {
			if (unit.storeId == request.intParam("storeId")) {
				UnitInfo info = new UnitInfo();
				info.setId(unit.id);
				info.setSplitName(unit.splitName);
				list.add(info);
			}
		}
		UnitListBack back = new UnitListBack();
		back.setList(list);
		return back;
	}

	private AddressListBack addressList(Request request) {
		List<AddressShowInfo> list = new ArrayList<AddressShowInfo>();
		for (Address address : request.needUser().addresses) {
			if (address.storeId == request.intParam("storeId")) {
				list.add(show(address));
			}
		}
		AddressListBack back = new AddressListBack();
		back.setStatus(1);
		back.setList(list);
		return back;
	}

	/** A new address in a unit of the store; the store's first address is its default. */
	private AddressAddBack addressAdd(Request request) {
		User user = request.needUser();
		AddressAddBack back = new AddressAddBack();
		Address address = new Address();
		address.storeId = request.intParam("storeId");
		if (unit(request.longParam("unitId")) == null || unit(request.longParam("unitId")).storeId != address.storeId) {
			back.setMessage("请选择地址单元");
			return back;
		}
		address.id = server.state.nextId++;
		fill(address, request);
		address.isDefault = user.addresses.stream().noneMatch(each -> each.storeId == address.storeId);
		user.addresses.add(address);
		back.setStatus(1);
		back.setAddressId(address.id);
		return back;
	}

	private StatusBack addressUpdate(Request request) {
		Address address = address(request.needUser(), request.longParam("addressId"));
		if (address == null) {
			return status(0, "地址不存在");
		}
		fill(address, request);
		return status(1, null);
	}

	/** Deletes an address; when it was the default, the store's next address becomes the default. */
	private StatusBack addressDelete(Request request) {
		User user = request.needUser();
		Address address = address(user, request.longParam("addressId"));
		if (address == null) {
			return status(0, "地址不存在");
		}
		user.addresses.remove(address);
		if (address.isDefault) {
			user.addresses.stream().filter(each -> each.storeId == address.storeId).findFirst().ifPresent(each -> each.isDefault = true);
		}
		return status(1, null);
	}

	/** Makes an address its store's only default. */
	private StatusBack addressToDefault(Request request) {
		User user = request.needUser();
		Address address = address(user, request.longParam("addressId"));
		if (address == null) {
			return status(0, "地址不存在");
		}
		for (Address each : user.addresses) {
			each.isDefault = each.storeId == address.storeId ? each == address : each.isDefault;
		}
		return status(1, null);
	}

	private static StatusBack status(int status, String message) {
		StatusBack back = new StatusBack();
		back.setStatus(status);
		back.setMessage(message);
		return back;
	}

	/** The parts of a list such as "1*2,3*1"; none for null or "". */
	private static String[] split(String text, String separator) {
		return text == null || text.isEmpty() ? new String[0] : text.split(separator);
	}

	private static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static void record(User user, int amount, int reason, Order order) {
		UbeanRecord record = new UbeanRecord();
		record.amount = amount;
		record.reason = reason;
		record.name = "订单" + order.id;
		record.image = order.lines.get(0).image;
		record.createTime = now();
		user.ubeanRecords.add(record);
	}

	private static CartLine cartLine(User user, long productId) {
		return user.cart.stream().filter(line -> line.productId == productId).findFirst().orElse(null);
	}

	/** The user's best coupon for the order: unused, in date, its threshold reached by the lines it covers (scope 0 all, else the category named scopeRange). */
	private Coupon bestCoupon(User user, Order order) {
		Coupon best = null;
		Date now = new Date();
		for (Coupon coupon : user.coupons) {
			double covered = 0;
			for (OrderLine line : order.lines) {
				Product product = server.state.product(line.productId);
				Category category = server.state.categories.stream().filter(each -> each.contains(product.secateId)).findFirst().get();
				covered += coupon.scope == 0 || category.name.equals(coupon.scopeRange) ? line.price * line.number : 0;
			}
			if (coupon.state == 0 && !now.before(coupon.startTime) && now.before(coupon.endTime) && covered >= coupon.x && (best == null || coupon.y > best.y)) {
				best = coupon;
			}
		}
		return best;
	}

	private static double discount(User user, Order order) {
		return user.coupons.stream().filter(coupon -> coupon.id == order.couponId).mapToDouble(coupon -> coupon.y).findFirst().orElse(0);
	}

	/** The user's orders but the deleted, newest first. */
	private List<Order> orders(User user) {
		List<Order> orders = new ArrayList<Order>();
		for (Order order : server.state.orders) {
			if (order.userId == user.id && !order.deleted) {
				orders.add(0, order);
			}
		}
		return orders;
	}

	private Order order(User user, long orderId) {
		return orders(user).stream().filter(order -> order.id == orderId).findFirst().orElse(null);
	}

	private boolean reviewed(Order order, long productId) {
		return server.state.comments.stream().anyMatch(comment -> comment.orderId == order.id && comment.productId == productId);
	}

	private List<OrderDetailProductItem> items(Order order) {
		List<OrderDetailProductItem> items = new ArrayList<OrderDetailProductItem>();
		for (OrderLine line : order.lines) {
			OrderDetailProductItem item = new OrderDetailProductItem();
			item.setId(line.productId);
			item.setOrderId(order.id);
			item.setName(line.name);
			item.setImage(server.img(line.image));
			item.setNumber(line.number);
			item.setPrice(line.price);
			items.add(item);
		}
		return items;
	}

	private static OrderPayInfo payInfo(Order order) {
		OrderPayInfo info = new OrderPayInfo();
		info.setOrderId(order.id);
		info.setTotalPay(order.payAmount);
		return info;
	}

	private Unit unit(long id) {
		return server.state.units.stream().filter(unit -> unit.id == id).findFirst().orElse(null);
	}

	/** A unit's name as the screens show it: "a-b-c". */
	private String unitName(long unitId) {
		return unit(unitId).splitName.replace("|", "-");
	}

	private static Address address(User user, long id) {
		return user.addresses.stream().filter(address -> address.id == id).findFirst().orElse(null);
	}

	private void fill(Address address, Request request) {
		address.userName = request.param("userName");
		address.mobilePhone = request.param("mobilePhone");
		address.fixedPhone = request.param("fixedPhone");
		address.detailAddress = request.param("detailAddress");
		address.unitId = request.longParam("unitId");
	}

	/** An address as the lists and the order confirmation show it; state 1 is the default. */
	private AddressShowInfo show(Address address) {
		AddressShowInfo info = new AddressShowInfo();
		info.setId(address.id);
		info.setUserName(address.userName);
		info.setMobilePhone(address.mobilePhone);
		info.setDetailAddress(address.detailAddress);
		info.setUnitId(address.unitId);
		info.setStoreName(server.state.store(address.storeId).name);
		info.setUnitName(unitName(address.unitId));
		info.setSplitName(unit(address.unitId).splitName);
		info.setState(address.isDefault ? 1 : 0);
		return info;
	}
}
