package com.quavivex.upinsong.stub;

import com.obmemex.android.ups.back.IndexBack;
import com.obmemex.android.ups.back.store.StoreHeadCharBack;
import com.obmemex.android.ups.back.store.StoreListBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.model.IndexCategoryInfo;
import com.obmemex.android.ups.model.product.RollingInfo;
import com.obmemex.android.ups.model.store.StoreBaseInfo;
import com.quavivex.upinsong.stub.ShopServer.Request;
import com.quavivex.upinsong.stub.ShopState.Banner;
import com.quavivex.upinsong.stub.ShopState.Category;
import com.quavivex.upinsong.stub.ShopState.Product;
import com.quavivex.upinsong.stub.ShopState.Sale;
import com.quavivex.upinsong.stub.ShopState.Store;
import com.quavivex.upinsong.stub.ShopState.SubCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): stores and the home page,
 * /store/list, /store/refresh, /index, and the banner pages /appweb/banner (WebActivity loads ApiUtil.web + a banner's url).
 */
public class StoreApi {
	/** How many stores the store list shows as the nearest. */
	private static final int NEAR = 2;
	private final ShopServer server;

	public StoreApi(ShopServer server) {
		this.server = server;
		server.route("/store/list", this::storeList);
		server.route("/store/refresh", this::storeRefresh);
		server.route("/index", this::index);
		server.route("/appweb/banner", this::bannerPage);
	}

	private StoreListBack storeList(Request request) {
		List<Store> stores = server.state.byDistance(request.doubleParam("lon"), request.doubleParam("lat"));
		List<StoreBaseInfo> nearList = new ArrayList<StoreBaseInfo>();
		Map<String, List<StoreBaseInfo>> byHeadChar = new TreeMap<String, List<StoreBaseInfo>>();
		for (Store store : stores) {
			StoreBaseInfo info = new StoreBaseInfo();
			info.setId(store.id);
			info.setName(store.name);
			info.setState(store.state);
			if (nearList.size() < NEAR) {
				nearList.add(info);
			}
			byHeadChar.computeIfAbsent(store.headChar, headChar -> new ArrayList<StoreBaseInfo>()).add(info);
		}
		List<StoreHeadCharBack> storeList = new ArrayList<StoreHeadCharBack>();
		for (Map.Entry<String, List<StoreBaseInfo>> group : byHeadChar.entrySet()) {
			StoreHeadCharBack back = new StoreHeadCharBack();
			back.setHeadChar(group.getKey());
			back.setList(group.getValue());
			storeList.add(back);
		}
		StoreListBack back = new StoreListBack();
		back.setNearList(nearList);
		back.setStoreList(storeList);
		return back;
	}

	private StoreRefreshBack storeRefresh(Request request) {
		Store store = server.state.byDistance(request.doubleParam("lon"), request.doubleParam("lat")).get(0);
		StoreRefreshBack back = new StoreRefreshBack();
		back.setStoreId(store.id);
		back.setStoreName(store.name);
		return back;
	}

	/** The home page of the given store, or of the nearest one when storeId is 0. */
	private IndexBack index(Request request) {
		ShopState state = server.state;
		Store store = request.intParam("storeId") == 0 ? state.byDistance(request.doubleParam("lon"), request.doubleParam("lat")).get(0) : state.store(request.intParam("storeId"));
		IndexBack back = new IndexBack();
		back.setStoreId(store.id);
		back.setStoreName(store.name);
		back.setTokenState(request.user == null ? 0 : 1);
		if (request.user != null) {
			back.setCartProductNum(request.user.cartNumber());
			back.setPushMsgCount(request.user.unreadMessages());
		}
		Sale sale = state.currentSale();
		if (sale != null) {
			back.setPreferentSeconds((int) ((sale.end - System.currentTimeMillis()) / 1000));
			back.setPreferentTitle(sale.title);
		}
		int news = 0, curated = 0;
		for (Product product : state.products) {
			if (product.inventory(store.id) > 0) {
				news += product.newThisWeek ? 1 : 0;
				curated += product.curated ? 1 : 0;
			}
		}
		back.setNewTitle("本周新品" + news + "款");
		back.setSelectTitle("精选" + curated + "款");
		back.setPreferentImage(server.img("home/preferent"));
		back.setSelectImage(server.img("home/select"));
		back.setNewImage(server.img("home/new"));
		List<RollingInfo> rollingList = new ArrayList<RollingInfo>();
		for (Banner banner : state.banners) {
			RollingInfo rolling = new RollingInfo();
			rolling.setTitle(banner.title);
			rolling.setUrl("/banner?id=" + banner.id + "&storeId={storeId}");
			rolling.setImage(server.img(banner.image));
			rollingList.add(rolling);
		}
		back.setRollingList(rollingList);
		List<IndexCategoryInfo> categoryList = new ArrayList<IndexCategoryInfo>();
		for (Category category : state.categories) {
			IndexCategoryInfo info = new IndexCategoryInfo();
			info.setId(category.id);
			info.setImage(server.img(category.image));
			List<IndexCategoryInfo.SecateInfo> secateList = new ArrayList<IndexCategoryInfo.SecateInfo>();
			for (SubCategory sub : category.subs) {
				IndexCategoryInfo.SecateInfo secate = new IndexCategoryInfo.SecateInfo();
				secate.setId(sub.id);
				secate.setName(sub.name);
				secateList.add(secate);
			}
			info.setSecateList(secateList);
			categoryList.add(info);
		}
		back.setCategoryList(categoryList);
		return back;
	}

	/** A banner's page: its title and links to the products of its category that the store has. */
	private String bannerPage(Request request) {
		Banner banner = server.state.banners.stream().filter(each -> each.id == request.intParam("id")).findFirst().get();
		Category category = server.state.category(banner.cateId);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + banner.title + "</title></head><body><h1>" + banner.title + "</h1>");
		for (Product product : server.state.products) {
			if (category.contains(product.secateId) && product.inventory(request.intParam("storeId")) > 0) {
				html.append("<p><a href=\"upinsong://detail?id=" + product.id + "\">" + product.name + "</a> ¥" + server.state.price(product) + "</p>");
			}
		}
		return html.append("</body></html>").toString();
	}
}
