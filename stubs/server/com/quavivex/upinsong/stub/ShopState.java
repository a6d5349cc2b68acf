package com.quavivex.upinsong.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obmemex.android.ups.model.product.LabelInfo;
import com.obmemex.android.ups.model.product.NrvTable;
import com.obmemex.android.ups.model.user.CouponDetail;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): the shop's state, in memory,
 * seeded from the data file shop.json (same field names). Times in the seed are relative to the moment it is loaded.
 */
public class ShopState {
	public List<Store> stores;
	public List<Category> categories;
	public List<Product> products;
	public List<Sale> sales;
	public List<Keyword> hotKeywords;
	public List<Unit> units;
	public List<Banner> banners;
	public List<User> users;
	public List<Comment> comments;
	public List<Version> versions;
	public int minimumVersionCode;
	/** Made while running. */
	public List<Order> orders = new ArrayList<Order>();
	public List<Captcha> captchas = new ArrayList<Captcha>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** Uploaded images by name (/imageUpload), served under /img/. */
	public Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Order confirmations (/order/confirm), id = cartConfirmId, until /order/save makes the order. */
	public List<Order> confirms = new ArrayList<Order>();
	/** The next id for new orders, addresses, users... (take it with nextId++). */
	public long nextId = 1000;

	/** state: 1 open, 2 closed; headChar groups the store list. */
	public static class Store {
		public int id;
		public String name, headChar;
		public double lon, lat;
		public int state;
	}

	public static class Category {
		public int id;
		public String name, image;
		public List<SubCategory> subs;

		public boolean contains(int secateId) {
			for (SubCategory sub : subs) {
				if (sub.id == secateId) {
					return true;
				}
			}
			return false;
		}
	}

	public static class SubCategory {
		public int id;
		public String name;
	}

	/** price is the sale price, marketPrice the original one (0 = none); inventory by store id. */
	public static class Product {
		public long id;
		public String name, barcode, unit, ingredients;
		public int secateId, saleNum;
		public double price, marketPrice;
		public Map<Integer, Integer> inventory;
		public LabelInfo label;
		public List<String> images;
		public boolean newThisWeek, curated;
		public LinkedHashMap<String, String> attr;
		public NrvTable nrv;

		public int inventory(int storeId) {
			Integer number = inventory.get(storeId);
			return number == null ? 0 : number;
		}
	}

	/** A sale day: specials from start to end (epoch ms, made from startHours/endHours relative to now). */
	public static class Sale {
		public int id;
		public String title;
		public int startHours, endHours;
		public long start, end;
		public List<SaleItem> items;
	}

	public static class SaleItem {
		public long productId;
		public double price;
		public int seckill;
	}

	public static class Keyword {
		public String keyword;
		public int highlight;
	}

	/** An address unit; splitName is "a|b|c". */
	public static class Unit {
		public long id;
		public int storeId;
		public String splitName;
	}

	/** A home page banner; its page lists the products of category cateId. */
	public static class Banner {
		public int id, cateId;
		public String title, image;
	}

	public static class Version {
		public int versionCode;
		public String versionName, decp;
	}

	/** An account; password as the app sends it (CommonUtils.MD5(MD5(pwd)), upper-case hex); token null = logged out. */
	public static class User {
		public long id;
		public String phone, userName, password, nickName, figure, birthday, trueName, token;
		public int gender, ubeans;
		public List<Coupon> coupons = new ArrayList<Coupon>();
		public List<Message> messages = new ArrayList<Message>();
		public List<UbeanRecord> ubeanRecords = new ArrayList<UbeanRecord>();
		public List<Address> addresses = new ArrayList<Address>();
		public List<CartLine> cart = new ArrayList<CartLine>();
		public List<Long> favourites = new ArrayList<Long>();
		public List<DeliveryNotice> deliveries = new ArrayList<DeliveryNotice>();
		/** The store of the cart's last /cart/list: its stock limits /cart/update. */
		public int cartStoreId;

		public int cartNumber() {
			int number = 0;
			for (CartLine line : cart) {
				number += line.number;
			}
			return number;
		}

		/** The unread system messages and delivery notices (the types of 我的消息). */
		public int unreadMessages() {
			int number = 0;
			for (Message message : messages) {
				number += message.read ? 0 : 1;
			}
			for (DeliveryNotice notice : deliveries) {
				number += notice.read ? 0 : 1;
			}
			return number;
		}
	}

	/** state: 0 unused, 1 used (expired = endTime passed); dates made from startDays/endDays relative to now. */
	public static class Coupon {
		public long id;
		public String name, scopeRange;
		public double x, y;
		public int scope, useType, color, state, startDays, endDays;
		public Date startTime, endTime;

		/** The coupon as the app sees it, in the given state. */
		public CouponDetail detail(int shownState) {
			CouponDetail detail = new CouponDetail();
			detail.setId(id);
			detail.setName(name);
			detail.setScope(scope);
			detail.setScopeRange(scopeRange);
			detail.setState(shownState);
			detail.setUseType(useType);
			detail.setColor(color);
			detail.setStartTime(startTime);
			detail.setEndTime(endTime);
			detail.setX(x);
			detail.setY(y);
			return detail;
		}
	}

	/** A system message. */
	public static class Message {
		public String content, createTime;
		public boolean read;
	}

	/** amount > 0 income, < 0 spending; reason 0 shopping, 1 returns, 2 activity, 3 birthday. */
	public static class UbeanRecord {
		public int amount, reason;
		public String name, image, createTime;
	}

	public static class Address {
		public long id, unitId;
		public int storeId;
		public String userName, mobilePhone, fixedPhone, detailAddress;
		public boolean isDefault;
	}

	public static class CartLine {
		public long productId;
		public int number;
	}

	public static class Order {
		public long id, userId, unitId, couponId;
		public int storeId, state, payWay, appointType, ubeanNum;
		public String userName, mobilePhone, fixedPhone, detailAddress, appointTypeTime, remark, createTime;
		public double amount, fee, payAmount;
		public boolean commented, deleted;
		public List<OrderLine> lines = new ArrayList<OrderLine>();
	}

	public static class OrderLine {
		public long productId;
		public String name, image;
		public int number;
		public double price;
	}

	public static class Comment {
		public long productId, orderId, userId;
		public String nickName, figure, feeling, createTime;
		public boolean hideName;
	}

	/** orderState 3 delivering (with the deliverer), 4 signed for; read once listed (/delivery/list). */
	public static class DeliveryNotice {
		public long orderId;
		public int orderState;
		public String deliveryName, deliveryPhone, createTime;
		public boolean read;
	}

	/** purpose: register, findPwd or upPhone. */
	public static class Captcha {
		public String account, code, purpose;
		public long time;
	}

	public static class Feedback {
		public long userId;
		public String content, createTime;
	}

	/** Reads the seed (the class-path resource /shop.json). */
	public static ShopState load() {
		try (InputStream in = ShopState.class.getResourceAsStream("/shop.json")) {
			ShopState state = new ObjectMapper().readValue(in, ShopState.class);
			long now = System.currentTimeMillis();
			for (Sale sale : state.sales) {
				sale.start = now + sale.startHours * 3600000L;
				sale.end = now + sale.endHours * 3600000L;
			}
			for (User user : state.users) {
				for (Coupon coupon : user.coupons) {
					coupon.startTime = new Date(now + coupon.startDays * 86400000L);
					coupon.endTime = new Date(now + coupon.endDays * 86400000L);
				}
			}
			return state;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public User userByToken(String token) {
		for (User user : users) {
			if (token != null && token.equals(user.token)) {
				return user;
			}
		}
		return null;
	}

	/** The stores, nearest to lon/lat first. */
	public List<Store> byDistance(final double lon, final double lat) {
		List<Store> sorted = new ArrayList<Store>(stores);
		sorted.sort(Comparator.comparingDouble(s -> Math.hypot((s.lon - lon) * Math.cos(Math.toRadians(lat)), s.lat - lat)));
		return sorted;
	}

	public Store store(int id) {
		for (Store store : stores) {
			if (store.id == id) {
				return store;
			}
		}
		return null;
	}

	public Category category(int id) {
		for (Category category : categories) {
			if (category.id == id) {
				return category;
			}
		}
		return null;
	}

	public Product product(long id) {
		for (Product product : products) {
			if (product.id == id) {
				return product;
			}
		}
		return null;
	}

	/** The sale running now (today's specials), or null. */
	public Sale currentSale() {
		long now = System.currentTimeMillis();
		for (Sale sale : sales) {
			if (sale.start <= now && now < sale.end) {
				return sale;
			}
		}
		return null;
	}

	/** The price now: today's special price, else the product's. */
	public double price(Product product) {
		Sale sale = currentSale();
		if (sale != null) {
			for (SaleItem item : sale.items) {
				if (item.productId == product.id) {
					return item.price;
				}
			}
		}
		return product.price;
	}
}
