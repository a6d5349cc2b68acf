package com.quavivex.upinsong.stub;

import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.back.favorite.FavoriteListBack;
import com.obmemex.android.ups.back.msg.MessageListBack;
import com.obmemex.android.ups.back.msg.MyMessageBack;
import com.obmemex.android.ups.back.user.CouponListBack;
import com.obmemex.android.ups.back.user.UbeanRecordListBack;
import com.obmemex.android.ups.model.favorite.FavoriteCateInfo;
import com.obmemex.android.ups.model.favorite.FavoriteProductInfo;
import com.obmemex.android.ups.model.msg.DeliveryNoticeInfo;
import com.obmemex.android.ups.model.msg.MessageType;
import com.obmemex.android.ups.model.msg.MessageTypeInfo;
import com.obmemex.android.ups.model.user.CouponDetail;
import com.obmemex.android.ups.model.user.UbeanRecordItem;
import com.quavivex.upinsong.stub.ShopServer.Request;
import com.quavivex.upinsong.stub.ShopState.Category;
import com.quavivex.upinsong.stub.ShopState.Coupon;
import com.quavivex.upinsong.stub.ShopState.DeliveryNotice;
import com.quavivex.upinsong.stub.ShopState.Feedback;
import com.quavivex.upinsong.stub.ShopState.Message;
import com.quavivex.upinsong.stub.ShopState.Product;
import com.quavivex.upinsong.stub.ShopState.SubCategory;
import com.quavivex.upinsong.stub.ShopState.UbeanRecord;
import com.quavivex.upinsong.stub.ShopState.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): the "My" area, computed from
 * the user's state: /message/myMessage, /delivery/list, /message/list, /pushsys/pushDetail, /coupon/list, /ubean/list,
 * /favorite/list, /addFeedback. Lists come newest first; a listed page of messages or delivery notices is read.
 */
public class MyApi {
	private final ShopServer server;

	public MyApi(ShopServer server) {
		this.server = server;
		server.route("/message/myMessage", this::myMessage);
		server.route("/delivery/list", this::deliveryList);
		server.route("/message/list", this::messageList);
		server.route("/pushsys/pushDetail", this::pushDetail);
		server.route("/coupon/list", this::couponList);
		server.route("/ubean/list", this::ubeanList);
		server.route("/favorite/list", this::favoriteList);
		server.route("/addFeedback", this::addFeedback);
	}

	/** One row per type: 1 delivery (content "state_orderId[_name_phone]" of the latest notice), 2 system. */
	private MyMessageBack myMessage(Request request) {
		User user = request.needUser();
		List<DeliveryNotice> deliveries = newestFirst(user.deliveries);
		List<Message> messages = newestFirst(user.messages);
		MessageTypeInfo delivery = typeInfo(1, "配送消息", 0);
		for (DeliveryNotice notice : deliveries) {
			delivery.setNoReadNum(delivery.getNoReadNum() + (notice.read ? 0 : 1));
		}
		if (!deliveries.isEmpty()) {
			DeliveryNotice last = deliveries.get(0);
			delivery.setContent(last.orderState + "_" + last.orderId + (last.orderState == 3 ? "_" + last.deliveryName + "_" + last.deliveryPhone : ""));
			delivery.setLastTime(last.createTime);
		}
		MessageTypeInfo system = typeInfo(2, "系统消息", user.unreadMessages() - delivery.getNoReadNum());
		if (!messages.isEmpty()) {
			system.setContent(messages.get(0).content);
			system.setLastTime(messages.get(0).createTime);
		}
		MyMessageBack back = new MyMessageBack();
		back.setList(List.of(delivery, system));
		return back;
	}

	private static MessageTypeInfo typeInfo(int value, String title, int noReadNum) {
		MessageType type = new MessageType();
		type.setValue(value);
		type.setTitle(title);
		MessageTypeInfo info = new MessageTypeInfo();
		info.setType(type);
		info.setNoReadNum(noReadNum);
		return info;
	}

	private ListBack<DeliveryNoticeInfo> deliveryList(Request request) {
		List<DeliveryNoticeInfo> list = new ArrayList<DeliveryNoticeInfo>();
		List<DeliveryNotice> deliveries = newestFirst(request.needUser().deliveries);
		for (DeliveryNotice notice : request.page(deliveries)) {
			notice.read = true;
			DeliveryNoticeInfo info = new DeliveryNoticeInfo();
			info.setOrderId(notice.orderId);
			info.setOrderState(notice.orderState);
			info.setDeliveryName(notice.deliveryName);
			info.setDeliveryPhone(notice.deliveryPhone);
			info.setCreateTime(notice.createTime);
			list.add(info);
		}
		return listBack(list, deliveries.size());
	}

	/** readState/newState tell whether a message was read before this listing. */
	private ListBack<MessageListBack> messageList(Request request) {
		List<MessageListBack> list = new ArrayList<MessageListBack>();
		List<Message> messages = newestFirst(request.needUser().messages);
		for (Message message : request.page(messages)) {
			MessageListBack info = new MessageListBack();
			info.setContent(message.content);
			info.setCreateTime(message.createTime);
			info.setReadState(message.read ? 1 : 0);
			info.setNewState(message.read ? 0 : 1);
			message.read = true;
			list.add(info);
		}
		return listBack(list, messages.size());
	}

	/** A push opened: pid "m-n" is the user's n-th system message, "p-orderId" the notices of that order; read. */
	private StatusBack pushDetail(Request request) {
		User user = request.needUser();
		String pid = request.param("pid");
		if (pid.startsWith("m-")) {
			user.messages.get(Integer.parseInt(pid.substring(2))).read = true;
		} else {
			for (DeliveryNotice notice : user.deliveries) {
				notice.read |= pid.equals("p-" + notice.orderId);
			}
		}
		return status();
	}

	/** state 0 unused, 1 used, 2 expired (unused, its end passed). */
	private CouponListBack couponList(Request request) {
		Date now = new Date();
		List<CouponDetail> coupons = new ArrayList<CouponDetail>();
		for (Coupon coupon : request.needUser().coupons) {
			int state = coupon.state == 0 && coupon.endTime.before(now) ? 2 : coupon.state;
			if (state == request.intParam("state")) {
				coupons.add(coupon.detail(state));
			}
		}
		CouponListBack back = new CouponListBack();
		back.setList(request.page(coupons));
		back.setTotal(coupons.size());
		return back;
	}

	/** type 1 income (amount > 0), -1 spending (amount < 0); ubeanNum is the balance. */
	private UbeanRecordListBack ubeanList(Request request) {
		User user = request.needUser();
		List<UbeanRecordItem> items = new ArrayList<UbeanRecordItem>();
		for (UbeanRecord record : newestFirst(user.ubeanRecords)) {
			if (Integer.signum(record.amount) == request.intParam("type")) {
				UbeanRecordItem item = new UbeanRecordItem();
				item.setAmount(record.amount);
				item.setReason(record.reason);
				item.setName(record.name);
				item.setImage(record.image == null ? null : server.img(record.image));
				item.setCreateTime(record.createTime);
				items.add(item);
			}
		}
		UbeanRecordListBack back = new UbeanRecordListBack();
		back.setStatus(1);
		back.setUbeanNum(user.ubeans);
		back.setTotal(items.size());
		back.setList(request.page(items));
		return back;
	}

	/**
	 * The favourites of sub-category seCateId (0: all), newest first; categoryList is "全部" then each sub-category
	 * holding favourites, with counts; sellState 1 when the store has the product.
	 */
	private FavoriteListBack favoriteList(Request request) {
		User user = request.needUser();
		List<FavoriteProductInfo> products = new ArrayList<FavoriteProductInfo>();
		List<FavoriteCateInfo> categories = new ArrayList<FavoriteCateInfo>();
		FavoriteCateInfo all = cateInfo(0, "全部");
		categories.add(all);
		for (Long id : newestFirst(user.favourites)) {
			Product product = server.state.product(id);
			all.setTotal(all.getTotal() + 1);
			if (request.intParam("seCateId") == 0 || request.intParam("seCateId") == product.secateId) {
				FavoriteProductInfo info = new FavoriteProductInfo();
				info.setId(product.id);
				info.setName(product.name);
				info.setImage(server.img(product.images.get(0)));
				info.setPrice(server.state.price(product));
				info.setSellState(product.inventory(request.intParam("storeId")) > 0 ? 1 : 0);
				products.add(info);
			}
		}
		for (Category category : server.state.categories) {
			for (SubCategory sub : category.subs) {
				FavoriteCateInfo info = cateInfo(sub.id, sub.name);
				for (Long id : user.favourites) {
					info.setTotal(info.getTotal() + (server.state.product(id).secateId == sub.id ? 1 : 0));
				}
				if (info.getTotal() > 0) {
					categories.add(info);
				}
			}
		}
		FavoriteListBack back = new FavoriteListBack();
		back.setSeCateId(request.intParam("seCateId"));
		back.setCategoryList(categories);
		back.setProductList(request.page(products));
		back.setTotal(products.size());
		return back;
	}

	private static FavoriteCateInfo cateInfo(int id, String name) {
		FavoriteCateInfo info = new FavoriteCateInfo();
		info.setId(id);
		info.setName(name);
		return info;
	}

	/** Keeps the text in the state's feedbacks. */
	private StatusBack addFeedback(Request request) {
		Feedback feedback = new Feedback();
		feedback.userId = request.needUser().id;
		feedback.content = request.param("content");
		feedback.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		server.state.feedbacks.add(feedback);
		return status();
	}

	private static StatusBack status() {
		StatusBack back = new StatusBack();
		back.setStatus(1);
		return back;
	}

	/** The records are kept oldest first. */
	private static <T> List<T> newestFirst(List<T> list) {
		List<T> reversed = new ArrayList<T>(list);
		Collections.reverse(reversed);
		return reversed;
	}

	private static <T> ListBack<T> listBack(List<T> list, int total) {
		ListBack<T> back = new ListBack<T>();
		back.setList(list);
		back.setTotal(total);
		return back;
	}
}
