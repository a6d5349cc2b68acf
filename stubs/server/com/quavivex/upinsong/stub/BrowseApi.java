package com.quavivex.upinsong.stub;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.comment.CommentListBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.back.favorite.CancelFavoriteBack;
import com.obmemex.android.ups.back.product.CategoryListBack;
import com.obmemex.android.ups.back.product.HotSearchKeywordBack;
import com.obmemex.android.ups.back.product.NewProductListBack;
import com.obmemex.android.ups.back.product.ProductDetailBack;
import com.obmemex.android.ups.back.product.SaleDayListBack;
import com.obmemex.android.ups.back.product.SaleProductListBack;
import com.obmemex.android.ups.back.product.SearchListBack;
import com.obmemex.android.ups.back.product.SelectedListBack;
import com.obmemex.android.ups.back.product.TipListBack;
import com.obmemex.android.ups.back.product.TipsBack;
import com.obmemex.android.ups.model.comment.CommentInfo;
import com.obmemex.android.ups.model.product.CateInfo;
import com.obmemex.android.ups.model.product.ProductListShowInfo;
import com.obmemex.android.ups.model.product.SaleDayInfo;
import com.obmemex.android.ups.model.product.SaleProductInfo;
import com.obmemex.android.ups.model.product.filter.FilterCode;
import com.obmemex.android.ups.model.product.filter.FilterOptionItem;
import com.obmemex.android.ups.model.product.filter.FilterTypeItem;
import com.quavivex.upinsong.stub.ShopServer.Request;
import com.quavivex.upinsong.stub.ShopState.Category;
import com.quavivex.upinsong.stub.ShopState.Comment;
import com.quavivex.upinsong.stub.ShopState.Keyword;
import com.quavivex.upinsong.stub.ShopState.Product;
import com.quavivex.upinsong.stub.ShopState.Sale;
import com.quavivex.upinsong.stub.ShopState.SaleItem;
import com.quavivex.upinsong.stub.ShopState.Store;
import com.quavivex.upinsong.stub.ShopState.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): browsing: products, categories,
 * search, specials, new products, curated list, barcodes, comments, favourites on and off.
 * A store's lists hold the products it carries (those with a stock entry for it), narrowed by the price range ps..pe
 * (whole yuan, 0 = open) and by the filters the category and search lists offer: filterType/filterCode are "_"-joined
 * pairs, the type "price" with codes "low-high", "label" with label ids, or an attribute's name with its value.
 * sortType: 1 sales, 2 price up, 3 price down, else the shop's order. Lists are paged by start/limit with the total.
 */
public class BrowseApi {
	/** The price filter's range bounds, in yuan. */
	private static final int[] PRICE_STEPS = { 0, 10, 30, 100 };
	private final ShopServer server;

	public BrowseApi(ShopServer server) {
		this.server = server;
		server.route("/product/cateList", this::cateList);
		server.route("/search/searchList", this::searchList);
		server.route("/search/hotSearchKeywordList", this::hotKeywords);
		server.route("/search/searchKeywordsTip", this::keywordTips);
		server.route("/product/selectedList", this::selectedList);
		server.route("/product/saleDayList", this::saleDays);
		server.route("/product/saleProductList", this::saleProducts);
		server.route("/product/newProductList", this::newProducts);
		server.route("/product/barcodeList", this::barcodeList);
		server.route("/product/detail", this::detail);
		server.route("/comment/list", this::comments);
		server.route("/favorite/add", this::addFavourite);
		server.route("/favorite/cancel", this::cancelFavourite);
	}

	/** The products the store carries that pass the test, in the shop's order. */
	private List<Product> carried(int storeId, Predicate<Product> test) {
		List<Product> found = new ArrayList<Product>();
		for (Product product : server.state.products) {
			if (product.inventory.containsKey(storeId) && test.test(product)) {
				found.add(product);
			}
		}
		return found;
	}

	private CategoryListBack cateList(Request request) {
		int secateId = request.intParam("secateId");
		return narrow(new CategoryListBack(), request, carried(request.intParam("storeId"), product -> product.secateId == secateId));
	}

	private SearchListBack searchList(Request request) {
		String query = request.param("query");
		return narrow(new SearchListBack(), request, carried(request.intParam("storeId"), product -> product.name.contains(query)));
	}

	/** Offers the filters of the found products, then narrows, sorts and pages them into the answer. */
	private <T extends CategoryListBack> T narrow(T back, Request request, List<Product> found) {
		back.setFilters(filters(found));
		int ps = request.intParam("ps"), pe = request.intParam("pe");
		String[] types = request.param("filterType").split("_", -1), codes = request.param("filterCode").split("_", -1);
		List<Product> passed = new ArrayList<Product>();
		for (Product product : found) {
			boolean pass = (ps == 0 || server.state.price(product) >= ps) && (pe == 0 || server.state.price(product) <= pe);
			for (int i = 0; i < types.length; i++) {
				pass &= passes(product, types[i], codes[i]);
			}
			if (pass) {
				passed.add(product);
			}
		}
		switch (request.intParam("sortType")) {
		case 1:
			passed.sort(Comparator.comparingInt((Product product) -> product.saleNum).reversed());
			break;
		case 2:
			passed.sort(Comparator.comparingDouble(product -> server.state.price(product)));
			break;
		case 3:
			passed.sort(Comparator.comparingDouble((Product product) -> server.state.price(product)).reversed());
			break;
		}
		back.setTotal(passed.size());
		back.setProductList(showInfos(request.page(passed), request.intParam("storeId")));
		return back;
	}

	private boolean passes(Product product, String type, String code) {
		if (type.isEmpty()) {
			return true;
		} else if (type.equals("price")) {
			String[] range = code.split("-");
			return Integer.parseInt(range[0]) <= server.state.price(product) && server.state.price(product) < Integer.parseInt(range[1]);
		} else if (type.equals("label")) {
			return product.label != null && code.equals(String.valueOf(product.label.getId()));
		}
		return product.attr != null && code.equals(product.attr.get(type));
	}

	/** The filter options the found products offer: price ranges, labels, attribute values. */
	private List<FilterTypeItem> filters(List<Product> found) {
		Map<String, FilterTypeItem> types = new LinkedHashMap<String, FilterTypeItem>();
		for (int i = 1; i < PRICE_STEPS.length; i++) {
			int low = PRICE_STEPS[i - 1], high = PRICE_STEPS[i];
			if (found.stream().anyMatch(product -> low <= server.state.price(product) && server.state.price(product) < high)) {
				option(types, "price", "价格", low + "-" + high, low + "-" + high + "元");
			}
		}
		for (Product product : found) {
			if (product.label != null) {
				option(types, "label", "标签", String.valueOf(product.label.getId()), product.label.getLabelName());
			}
			if (product.attr != null) {
				for (Map.Entry<String, String> attribute : product.attr.entrySet()) {
					option(types, attribute.getKey(), attribute.getKey(), attribute.getValue(), attribute.getValue());
				}
			}
		}
		return new ArrayList<FilterTypeItem>(types.values());
	}

	private static void option(Map<String, FilterTypeItem> types, String typeId, String typeName, String codeId, String codeName) {
		FilterTypeItem type = types.get(typeId);
		if (type == null) {
			type = new FilterTypeItem();
			type.setTypeId(typeId);
			type.setTypeName(typeName);
			type.setList(new ArrayList<FilterOptionItem>());
			types.put(typeId, type);
		}
		for (FilterOptionItem option : type.getList()) {
			if (option.getCode().getCodeId().equals(codeId)) {
				return;
			}
		}
		FilterCode code = new FilterCode();
		code.setCodeId(codeId);
		code.setCodeName(codeName);
		FilterOptionItem option = new FilterOptionItem();
		option.setCode(code);
		type.getList().add(option);
	}

	/** Fills a list answer with the page of the list and its total. */
	private static <T, B extends ListBack<T>> B paged(B back, List<T> all, Request request) {
		back.setTotal(all.size());
		back.setList(request.page(all));
		return back;
	}

	private List<ProductListShowInfo> showInfos(List<Product> products, int storeId) {
		List<ProductListShowInfo> infos = new ArrayList<ProductListShowInfo>();
		for (Product product : products) {
			ProductListShowInfo info = new ProductListShowInfo();
			info.setProductId(product.id);
			info.setName(product.name);
			info.setImage(server.img(product.images.get(0)));
			info.setInventory(product.inventory(storeId));
			info.setSalePrice(server.state.price(product));
			info.setOriginalPrice(product.marketPrice);
			info.setSaleNum(product.saleNum);
			infos.add(info);
		}
		return infos;
	}

	private List<HotSearchKeywordBack> hotKeywords(Request request) {
		List<HotSearchKeywordBack> keywords = new ArrayList<HotSearchKeywordBack>();
		for (Keyword keyword : server.state.hotKeywords) {
			HotSearchKeywordBack back = new HotSearchKeywordBack();
			back.setKeyword(keyword.keyword);
			back.setIfHighlight(keyword.highlight);
			keywords.add(back);
		}
		return keywords;
	}

	/** The names of the store's products that contain the typed text. */
	private TipListBack keywordTips(Request request) {
		List<TipsBack> tips = new ArrayList<TipsBack>();
		for (Product product : carried(request.intParam("storeId"), product -> product.name.contains(request.param("keyword")))) {
			if (tips.size() < request.intParam("limit")) {
				TipsBack tip = new TipsBack();
				tip.setKeyword(product.name);
				tips.add(tip);
			}
		}
		TipListBack back = new TipListBack();
		back.setList(tips);
		return back;
	}

	/** The curated products of a category (cateId 0: all); the tabs are 全部 and the categories that have some. */
	private SelectedListBack selectedList(Request request) {
		List<Product> curated = carried(request.intParam("storeId"), product -> product.curated);
		List<CateInfo> cateList = new ArrayList<CateInfo>();
		cateList.add(cateInfo(0, "全部"));
		for (Category category : server.state.categories) {
			if (curated.stream().anyMatch(product -> category.contains(product.secateId))) {
				cateList.add(cateInfo(category.id, category.name));
			}
		}
		Category category = server.state.category(request.intParam("cateId"));
		curated.removeIf(product -> category != null && !category.contains(product.secateId));
		SelectedListBack back = paged(new SelectedListBack(), showInfos(curated, request.intParam("storeId")), request);
		back.setCateList(cateList);
		return back;
	}

	private static CateInfo cateInfo(int id, String name) {
		CateInfo info = new CateInfo();
		info.setId(id);
		info.setName(name);
		return info;
	}

	/** A sale's state in a store: 0 the store is closed, 1 over, 2 running, 3 to come. */
	private static int saleState(Sale sale, Store store) {
		long now = System.currentTimeMillis();
		return store.state != 1 ? 0 : now >= sale.end ? 1 : now >= sale.start ? 2 : 3;
	}

	private SaleDayListBack saleDays(Request request) {
		Store store = server.state.store(request.intParam("storeId"));
		List<SaleDayInfo> days = new ArrayList<SaleDayInfo>();
		for (Sale sale : server.state.sales) {
			SaleDayInfo day = new SaleDayInfo();
			day.setId(sale.id);
			day.setDayShow(sale.title);
			day.setState(saleState(sale, store));
			days.add(day);
		}
		Sale current = server.state.currentSale();
		SaleDayListBack back = new SaleDayListBack();
		back.setSaleDays(days);
		back.setSelectedId(current == null ? 0 : current.id);
		return back;
	}

	/** A sale's products that the store carries, at the sale's prices, with the sale's state and countdowns. */
	private SaleProductListBack saleProducts(Request request) {
		int storeId = request.intParam("storeId");
		Sale sale = server.state.sales.stream().filter(each -> each.id == request.intParam("saleId")).findFirst().get();
		List<SaleProductInfo> products = new ArrayList<SaleProductInfo>();
		for (SaleItem item : sale.items) {
			Product product = server.state.product(item.productId);
			if (product.inventory.containsKey(storeId)) {
				SaleProductInfo info = new SaleProductInfo();
				info.setId(product.id);
				info.setName(product.name);
				info.setImage(server.img(product.images.get(0)));
				info.setInventory(product.inventory(storeId));
				info.setSaleNum(product.saleNum);
				info.setSalePrice(item.price);
				info.setIfSeckill(item.seckill);
				products.add(info);
			}
		}
		long now = System.currentTimeMillis();
		SaleProductListBack back = paged(new SaleProductListBack(), products, request);
		back.setState(saleState(sale, server.state.store(storeId)));
		back.setSecondsFromEnd((sale.end - now) / 1000);
		back.setSecondsFromStart((sale.start - now) / 1000);
		return back;
	}

	private ListBack<NewProductListBack> newProducts(Request request) {
		List<NewProductListBack> products = new ArrayList<NewProductListBack>();
		for (Product product : carried(request.intParam("storeId"), product -> product.newThisWeek)) {
			NewProductListBack item = new NewProductListBack();
			item.setProductId(product.id);
			item.setTitle(product.name);
			item.setPrice(server.state.price(product));
			// the row shows three pictures
			List<String> images = new ArrayList<String>();
			for (int i = 0; i < 3; i++) {
				images.add(server.img(product.images.get(i % product.images.size())));
			}
			item.setImageList(images);
			products.add(item);
		}
		return paged(new ListBack<NewProductListBack>(), products, request);
	}

	private ListBack<ProductListShowInfo> barcodeList(Request request) {
		int storeId = request.intParam("storeId");
		List<ProductListShowInfo> found = showInfos(carried(storeId, product -> product.barcode.equals(request.param("barcode"))), storeId);
		ListBack<ProductListShowInfo> back = new ListBack<ProductListShowInfo>();
		back.setTotal(found.size());
		back.setList(found);
		return back;
	}

	private List<Comment> commentsOf(long productId) {
		List<Comment> found = new ArrayList<Comment>();
		for (Comment comment : server.state.comments) {
			if (comment.productId == productId) {
				found.add(0, comment);
			}
		}
		return found;
	}

	/** The product in the store; attr goes as a JSON string holding the map (see ShopServer.json). */
	private ObjectNode detail(Request request) throws JsonProcessingException {
		Product product = server.state.product(request.longParam("productId"));
		User user = request.user;
		ProductDetailBack back = new ProductDetailBack();
		back.setName(product.name);
		back.setUnit(product.unit);
		back.setSalePrice(server.state.price(product));
		back.setOriginalPrice(product.marketPrice);
		back.setInventory(product.inventory(request.intParam("storeId")));
		List<String> images = new ArrayList<String>();
		for (String image : product.images) {
			images.add(server.img(image));
		}
		back.setImageList(images);
		back.setIngredients(product.ingredients);
		back.setNrvList(product.nrv);
		back.setCommentTotal(commentsOf(product.id).size());
		back.setTokenState(user == null ? 0 : 1);
		back.setIsFavorites(user != null && user.favourites.contains(product.id) ? 1 : 0);
		ObjectNode node = server.json.valueToTree(back);
		return node.put("attr", product.attr == null ? null : server.json.writeValueAsString(product.attr));
	}

	/** A product's comments, newest first; a hidden name shows as 匿名用户. */
	private CommentListBack comments(Request request) {
		List<CommentInfo> infos = new ArrayList<CommentInfo>();
		for (Comment comment : commentsOf(request.longParam("productId"))) {
			CommentInfo info = new CommentInfo();
			info.setNickName(comment.hideName ? "匿名用户" : comment.nickName);
			info.setFigure(comment.hideName ? null : server.img(comment.figure));
			info.setFeeling(comment.feeling);
			info.setCreateTime(comment.createTime);
			infos.add(info);
		}
		return paged(new CommentListBack(), infos, request);
	}

	/** productIds: comma-separated. */
	private StatusBack addFavourite(Request request) {
		User user = request.needUser();
		for (String id : request.param("productIds").split(",")) {
			if (!user.favourites.contains(Long.valueOf(id))) {
				user.favourites.add(Long.valueOf(id));
			}
		}
		StatusBack back = new StatusBack();
		back.setStatus(1);
		back.setMessage("收藏成功");
		return back;
	}

	private CancelFavoriteBack cancelFavourite(Request request) {
		request.needUser().favourites.remove(Long.valueOf(request.longParam("productId")));
		CancelFavoriteBack back = new CancelFavoriteBack();
		back.setStatus(1);
		back.setMessage("已取消收藏");
		return back;
	}
}
