/*
 * Shows a grid of products for one sub-category of the current store and lets the user sort,
 * filter, switch sub-category and add items to a local cart. Every query goes through updata
 * (fresh first page) or loadMoredata (next page), each running the cateList request on a new
 * thread with the shared fields storeId, info, sortType, ps, pe, filterType and filterCode.
 * Results return as messages to the handler. Code 2 replaces the list, 4 appends, 3 reports
 * failure, and 1 and 5 start a new query. The back field carries each response from the callback
 * to the handler, which clears it after use. Adding to cart writes to ShoppingDbHelper, then posts
 * message 10 to fly a product snapshot to the cart icon and refresh its badge.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.product.CategoryListBack;
import com.obmemex.android.ups.model.IndexCategoryInfo;
import com.obmemex.android.ups.model.product.ProductListShowInfo;
import com.obmemex.android.ups.model.product.filter.FilterOptionItem;
import com.obmemex.android.ups.model.product.filter.FilterTypeItem;
import com.quavivex.upingsong.bean.ShoppingInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.CateDbHelper;
import com.quavivex.upinsong.db.ShoppingDbHelper;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.GridviewForScrollView;
import com.quavivex.upinsong.widget.ListViewForScrollView;
import com.quavivex.upinsong.widget.PullToRefreshView;
import com.quavivex.upinsong.widget.PullToRefreshView.OnFooterRefreshListener;
import com.quavivex.upinsong.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "CutPasteId" })
public class CateListActivity extends BaseActivity implements OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	ScrollView scrol;
	PullToRefreshView mPullToRefreshView;
	PopupWindow pricePopupWindows, selectPopupWindows, fliterPopupWindows;
	RelativeLayout  layout_select;
	ListViewForScrollView filterslistview;
	ListView pricepopwinlistview, popwinlistview;
	GridView gridview;
	TextView shopCart, tv_price, tv_zonghe, tv_xiaoliang, tv_shaixuan, tv_ture, tv_clear;
	TextView tv_secate, tv_shopping_num;
	EditText edit_start, edit_end;
	ImageView image_back, img_select;
	MyAdapter adapter;
	int cateId;
	int width, height;
	int heightPixels; // 屏幕高度
	FilterItemAdapter filter_item_Adapter;
	CateDbHelper cdb;
	ConfigEntity config;
	float density;
	FiltersPopWindowAdapter filterAdapter;
	RelativeLayout layout_search;
	List<IndexCategoryInfo.SecateInfo> secateList;
	// Sub-category now shown; its id goes into every request. It is kept out of secateList and
	// swapped back in when another entry is picked from the dropdown.
	IndexCategoryInfo.SecateInfo info = new IndexCategoryInfo.SecateInfo();
	IndexCategoryInfo.SecateInfo tempinfo = new IndexCategoryInfo.SecateInfo();
	// Page size. Each request asks for this many products starting at offset start.
	int limit = 12;
	// Underscore-joined type ids and option ids built by getfilterType; empty strings mean no
	// option filter.
	String filterType = "";
	String filterCode = "";
	// Sort code sent to the API: 5 for the overall tab, 1 for sales, and 2 or 3 from the price
	// menu (labelled low-to-high and high-to-low).
	int sortType = 5;
	// Written by the API callback and read by handler cases 2 and 4, which set it back to null
	// once consumed.
	CategoryListBack back = null;
	List<ProductListShowInfo> productList = null;
	List<FilterTypeItem> filterList = null;
	int start = 0;
	// Product count reported by the server; only refreshed when isFirst is true, and
	// onFooterRefresh stops paging once start reaches it.
	int total = 0;
	int img_width = 0;
	int img_hight = 0;
	// Upper and lower price bounds sent with each request; 0 after the filter popup's clear
	// button.
	int pe = 0;
	int ps = 0;
	int tempprice = 0;
	// Screen width divided by 3 in integer arithmetic, then scaled by density. With 1080 px and
	// density 3.0: 1080*1/3 = 360, 360*3.0 = 1080. Used as the size suffix on image URLs.
	int widthPixels, cartProductNum = 0;
	ShoppingDbHelper helper;
	// Filter row index to expanded flag; setMap resets every row to collapsed.
	Map<Integer, Boolean> selectmap = new HashMap<Integer, Boolean>();
	// When true, the next successful fresh load also rebuilds filterList and total from the
	// response.
	boolean isFirst = false;
	// Sort codes listed in the price popup, in display order; rebuilt in init as 3 then 2.
	List<Integer> priceList = new ArrayList<Integer>();
	// Row of the price popup showing the check mark; -1 until the user picks one.
	private int priceSelect = -1;
	View v_s;
	ImageLoader loader;
	StoreDbHelper storeHelper;
	int storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_catelists);
		// The dialog stays up until the first load's handler message cancels it.
		loadProgressDialog("请稍候...");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		helper = new ShoppingDbHelper(this);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		widthPixels = (int) (width * 1 / 3 * density);
		config = MyConfig.LoadConfig(this);
		// Product cells are square, one third of the screen width on each side.
		img_width = width / 3;
		img_hight = width / 3;
		cdb = new CateDbHelper(this);
		loader = new ImageLoader(this);
		// 查询商铺id
		storeHelper = new StoreDbHelper(this);
		// Read before init, because init fires the first request, which sends storeId.
		storeId = selectStoreId();
		// findView must come before init, which writes into tv_secate.
		findView();
		init();

	}

	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return to the screen. A zero storeId is looked up again in case the
		// store row was written later.
		config = MyConfig.LoadConfig(this);
		if (storeId == 0) {
			storeId = selectStoreId();
		}
		cartProductNum = ConfigEntity.cartProductNum;
		if (tv_shopping_num != null && helper != null) {
			// Badge count is the static cart count plus the sum held in the local cart table. A
			// sum of 120 shows "99+", and 0 hides the badge.
			int num = cartProductNum + helper.selectSum();
			if (num == 0) {
				tv_shopping_num.setVisibility(View.INVISIBLE);
			} else if (num > 99) {
				tv_shopping_num.setText("99" + "+");
				tv_shopping_num.setVisibility(View.VISIBLE);
			} else {
				tv_shopping_num.setText(String.valueOf(num));
				tv_shopping_num.setVisibility(View.VISIBLE);
			}
		}

	}

	private void init() {
		// Cleared first so the price menu never holds duplicate codes.
		priceList.clear();
		priceList.add(3);
		priceList.add(2);
		cateId = getIntent().getIntExtra("cateId", 0);
		secateList = getSecateListFromSql(cateId);
		try {
			// The first stored sub-category becomes the shown one and is removed from secateList,
			// so the dropdown lists only the others. An empty or null first entry ends in the
			// catch or skips the request.
			if (secateList != null && secateList.get(0) != null) {
				if (secateList.get(0).getName() != null && !"".equals(secateList.get(0).getName())) {
					tv_secate.setText(secateList.get(0).getName());
					info.setId(secateList.get(0).getId());
					info.setName(secateList.get(0).getName());
					secateList.remove(0);

					showDialog();
					if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
						start = 0;
						// isFirst makes the handler take filter groups and total from this first
						// response.
						isFirst = true;
						updata(start, sortType, filterType, filterCode);
					} else {
						cancelProgressDialog();
						ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 从sqlite中获取分类
	private List<IndexCategoryInfo.SecateInfo> getSecateListFromSql(int storeId) {
		List<IndexCategoryInfo.SecateInfo> list = cdb.getMsg(String.valueOf(storeId));
		return list;
	}

	private void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		v_s = findViewById(R.id.v_s);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		layout_search.setOnClickListener(this);
		layout_select = (RelativeLayout) findViewById(R.id.layout_select);
		layout_select.setOnClickListener(this);
		tv_secate = (TextView) findViewById(R.id.tv_secate);
		tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
		shopCart = (TextView) findViewById(R.id.tv_gouwu);
		shopCart.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_secate = (TextView) findViewById(R.id.tv_secate);
		tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
		tv_zonghe.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_xiaoliang.setOnClickListener(this);
		tv_shaixuan = (TextView) findViewById(R.id.tv_shaixuan);
		tv_shaixuan.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					if (productList != null) {
						// A product id of 0 does not open the detail screen.
						if (0 != productList.get(arg2).getProductId()) {
							Intent intent = new Intent(CateListActivity.this, CateDetailActivity.class);
							intent.putExtra("productId", productList.get(arg2).getProductId());
							intent.putExtra("imageurl", productList.get(arg2).getImage());
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		img_select = (ImageView) findViewById(R.id.img_select);
		img_select.setImageDrawable(getResources().getDrawable(R.drawable.arrow_select_gray));
	}

	// Leaving price sorting puts the price tab label back to its generic text and greys its arrow.
	private void highlightOverallTab() {
		tv_zonghe.setTextColor(getResources().getColor(R.color.yellow));
		tv_price.setTextColor(getResources().getColor(R.color.light_black));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.light_black));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.light_black));
		img_select.setImageDrawable(getResources().getDrawable(R.drawable.arrow_select_gray));
		tv_price.setText("价格排序");

	}

	// Keeps the current price label; only colours change and the arrow turns yellow.
	private void highlightPriceTab() {
		tv_zonghe.setTextColor(getResources().getColor(R.color.light_black));
		tv_price.setTextColor(getResources().getColor(R.color.yellow));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.light_black));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.light_black));
		img_select.setImageDrawable(getResources().getDrawable(R.drawable.arrow_select_yellow));

	}

	private void highlightSalesTab() {
		tv_zonghe.setTextColor(getResources().getColor(R.color.light_black));
		tv_price.setTextColor(getResources().getColor(R.color.light_black));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.yellow));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.light_black));
		img_select.setImageDrawable(getResources().getDrawable(R.drawable.arrow_select_gray));
		tv_price.setText("价格排序");

	}

	private void highlightFilterTab() {
		tv_zonghe.setTextColor(getResources().getColor(R.color.light_black));
		tv_price.setTextColor(getResources().getColor(R.color.light_black));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.light_black));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.yellow));
		img_select.setImageDrawable(getResources().getDrawable(R.drawable.arrow_select_gray));

	}

	// 分类下拉菜单设置
	private void showPopWins() {
		// A new popup and adapter are built on every tap, so the list always reflects the current
		// secateList.
		View popView = this.getLayoutInflater().inflate(R.layout.layout_popwin, null);
		popwinlistview = (ListView) popView.findViewById(R.id.popwinlistview);
		LinearLayout layout = (LinearLayout) popView.findViewById(R.id.layout_pop);
		// The popup fills the screen; tapping the layout_pop area around the list closes it.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		PopWindowAdapter optionsAdapter = new PopWindowAdapter(this);
		popwinlistview.setAdapter(optionsAdapter);
		selectPopupWindows = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that outside touches can dismiss the window.
		selectPopupWindows.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindows.setOutsideTouchable(true);
	}

	// 排序下拉菜单设置
	private void showPricePopWins() {
		View pricewindow = this.getLayoutInflater().inflate(R.layout.layout_price_popwin, null);
		pricepopwinlistview = (ListView) pricewindow.findViewById(R.id.popwinlistview);
		LinearLayout layout = (LinearLayout) pricewindow.findViewById(R.id.layout_pop);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		PricePopWindowAdapter optionsAdapter = new PricePopWindowAdapter(this);
		pricepopwinlistview.setAdapter(optionsAdapter);
		pricePopupWindows = new PopupWindow(pricewindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pricePopupWindows.setBackgroundDrawable(new BitmapDrawable());
		pricePopupWindows.setOutsideTouchable(true);
	}

	// 筛选下拉菜单设置
	private void showFiltersPopWins() {
		View filternwindow = this.getLayoutInflater().inflate(R.layout.layout_pop_filters, null);
		filterslistview = (ListViewForScrollView) filternwindow.findViewById(R.id.filterslistview);
		tv_clear = (TextView) filternwindow.findViewById(R.id.tv_clear);
		edit_start = (EditText) filternwindow.findViewById(R.id.edit_start);
		// Prefills the current price bounds, which show as "0" when no range is set.
		edit_start.setText(ps + "");
		edit_end = (EditText) filternwindow.findViewById(R.id.edit_end);
		edit_end.setText(pe + "");
		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing only resets local state: price bounds, expanded rows and every option's
				// selected flag. No request is sent until the confirm button is tapped.
				pe = 0;
				ps = 0;
				edit_start.setText("");
				edit_end.setText("");
				setMap();
				for (int i = 0; filterList != null && i < filterList.size(); i++) {
					for (int j = 0; j < filterList.get(i).getList().size(); j++) {
						filterList.get(i).getList().get(j).setSelected(false);
					}
				}
				if (filterAdapter != null) {
					filterAdapter.notifyDataSetChanged();
				}

			}
		});
		tv_ture = (TextView) filternwindow.findViewById(R.id.tv_ture);
		tv_ture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field keeps the earlier bound, so a one-sided edit still sends both
				// values.
				if (!"".equals(edit_start.getText().toString().trim())) {
					ps = Integer.parseInt(edit_start.getText().toString().trim());
				}
				if (!"".equals(edit_end.getText().toString().trim())) {
					pe = Integer.parseInt(edit_end.getText().toString().trim());
				}
				// Keeps ps at or below pe. Entering 500 and 100 becomes ps 100, pe 500.
				if (ps > pe) {

					tempprice = pe;
					pe = ps;
					ps = tempprice;
				}
				// getfilterType always returns two strings, so both checks pass. Paging restarts
				// from offset 0, and isFirst stays false, so the filter groups and their
				// selections are kept.
				String[] str = getfilterType();
				if (str != null) {
					if (str.length == 2) {
						filterType = str[0];
						filterCode = str[1];
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
							start = 0;
							updata(start, sortType, filterType, filterCode);
						} else {
							cancelProgressDialog();
							ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
						}
					}
				}
				try {
					CommonUtils.closeInput(edit_start);
					CommonUtils.closeInput(edit_end);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismiss();
			}
		});
		scrol = (ScrollView) filternwindow.findViewById(R.id.scrol);
		edit_start = (EditText) filternwindow.findViewById(R.id.edit_start);
		edit_end = (EditText) filternwindow.findViewById(R.id.edit_end);
		LinearLayout layout = (LinearLayout) filternwindow.findViewById(R.id.layout_pop);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		filterAdapter = new FiltersPopWindowAdapter(this);
		filterslistview.setAdapter(filterAdapter);
		fliterPopupWindows = new PopupWindow(filternwindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		fliterPopupWindows.setBackgroundDrawable(new BitmapDrawable());
		fliterPopupWindows.setOutsideTouchable(true);
	}

	public void show_PopView() {
		// 显示窗口
		selectPopupWindows.showAsDropDown(layout_select, width, 0);
	}

	public void show_PricePopView() {
		// 显示窗口
		pricePopupWindows.showAsDropDown(tv_price, width, 0);
	}

	public void show_FilterPopView() {
		// 显示窗口
		fliterPopupWindows.showAsDropDown(v_s, width, 0);
		// Scrolls the filter sheet back to the top once the window has had time to lay out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrol.smoothScrollTo(0, 0);
			}
		}, 100);

	}

	// Each popup exists only after its tab was first tapped, so every reference is null-checked.
	public void dismiss() {
		if (selectPopupWindows != null) {
			selectPopupWindows.dismiss();
		}
		if (fliterPopupWindows != null) {
			fliterPopupWindows.dismiss();
		}
		if (pricePopupWindows != null) {
			pricePopupWindows.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_back:
			// isFastDoubleClick drops repeated taps so one gesture starts one action.
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_gouwu:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(CateListActivity.this, ShoppingActivity.class);
				intent.putExtra("isshow", true);
				startActivity(intent);
			}
			break;
		case R.id.layout_search:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(CateListActivity.this, SearchActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_select:
			if (!CommonUtils.isFastDoubleClick()) {
				// Builds the popup now and shows it after a 100 ms delay.
				showPopWins();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						show_PopView();
					}
				}, 100);

			}
			break;
		case R.id.tv_zonghe:
			if (!CommonUtils.isFastDoubleClick()) {
				highlightOverallTab();
				// Overall sort resets the offset to 0 and replaces the current list.
				sortType = 5;
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
					start = 0;
					updata(start, sortType, filterType, filterCode);
				} else {
					ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		case R.id.tv_price:
			if (!CommonUtils.isFastDoubleClick()) {
				highlightPriceTab();
				// The price tab only opens a menu; the query runs when a row is chosen, through
				// handler message 5.
				showPricePopWins();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						show_PricePopView();
					}
				}, 100);

			}
			break;
		case R.id.tv_xiaoliang:
			if (!CommonUtils.isFastDoubleClick()) {
				highlightSalesTab();
				sortType = 1;
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
					start = 0;
					updata(start, sortType, filterType, filterCode);
				} else {
					cancelProgressDialog();
					ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
				}
			}
			break;
		case R.id.tv_shaixuan:
			if (!CommonUtils.isFastDoubleClick()) {
				highlightFilterTab();
				showFiltersPopWins();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						show_FilterPopView();
					}
				}, 100);
			}
			break;

		default:
			break;
		}

	}

	// 数据更新
	private void loadMoredata(final int start, final int sortType, final String filterType, final String filterCode) {
		// Same request as updata, but success posts code 4 so the handler appends rather than
		// replaces. Failure posts code 3 without a message text.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.cateList(storeId, info.getId(), sortType, start, limit, ps, pe, filterType, filterCode,
						new ApiCallBack<CategoryListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<CategoryListBack> response) {

								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
									handler.sendEmptyMessage(4);
								} else {
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();

	}

	// 数据更新
	private void updata(final int start, final int sortType, final String filterType, final String filterCode) {
		// Success stores the response in back and posts code 2, which replaces productList.
		// Failure posts code 3 carrying the server status message for the toast.
		new Thread() {
			public void run() {

				ApiUtil.upsApi.product.cateList(storeId, info.getId(), sortType, start, limit, ps, pe, filterType, filterCode,
						new ApiCallBack<CategoryListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<CategoryListBack> response) {

								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
									handler.sendEmptyMessage(2);
								} else {
									Message msg = new Message();
									msg.what = 3;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();

	}

	// Created on the main thread with the activity, so every case can touch views. Message codes:
	// 1 category switched, 2 fresh page, 3 failure, 4 next page, 5 price sort chosen, 10
	// add-to-cart animation.
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// Follows a sub-category swap in the dropdown; isFirst reloads filter groups,
				// which differ per category.
				if (info.getName() != null && !"".equals(info.getName())) {
					tv_secate.setText(info.getName());
				}
				showDialog();

				if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
					start = 0;
					isFirst = true;
					updata(start, sortType, filterType, filterCode);
				} else {
					cancelProgressDialog();
					ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
				}
				break;
			case 2:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (back != null) {
					productList = back.getProductList();
					if (isFirst) {
						// Moves the group named 价格 to the front and keeps the others in order.
						// Example: [brand, 价格, colour] becomes [价格, brand, colour]. Without such a
						// group the list is used as received.
						List<FilterTypeItem> tempList = back.getFilters();
						total = back.getTotal();
						FilterTypeItem temp = null;
						List<FilterTypeItem> tempLists = new ArrayList<FilterTypeItem>();
						// 把价格筛选项放到最前面
						for (int i = 0; i < tempList.size(); i++) {
							if ("价格".equals(tempList.get(i).getTypeName())) {
								temp = tempList.get(i);
							} else {
								tempLists.add(tempList.get(i));
							}
						}
						if (temp == null) {
							filterList = tempList;
						} else {
							filterList = new ArrayList<FilterTypeItem>();
							filterList.add(temp);
							for (int j = 0; j < tempLists.size(); j++) {
								filterList.add(tempLists.get(j));
							}
						}
						isFirst = false;
					}

					// Collapses all filter rows whenever a fresh page arrives.
					setMap();

				}
				if (adapter == null) {
					adapter = new MyAdapter(CateListActivity.this);
					gridview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Cleared so a later message cannot reuse an old response.
				back = null;
				break;

			case 3:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				try {
					String str = (String) msg.obj;
					ToastUtil.show(CateListActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (back != null) {
					// Appends the new page to the existing list; if no first page was ever loaded,
					// nothing is added.
					if (productList != null) {
						if (back.getProductList() != null) {
							productList.addAll(back.getProductList());
						}
					}
				}
				if (adapter == null) {
					adapter = new MyAdapter(CateListActivity.this);
					gridview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				back = null;
				break;
			case 5:
				// Relabels the price tab from the code chosen in the price popup, then reloads
				// from offset 0.
				if (sortType == 2) {
					tv_price.setText("价格从低到高");
				} else if (sortType == 3) {
					tv_price.setText("价格从高到低");
				} else {
					tv_price.setText("价格排序");
				}
				showDialog();

				if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
					start = 0;
					updata(start, sortType, filterType, filterCode);
				} else {
					ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
				break;
			case 10:
				// Builds the flying image from the snapshot in msg.obj. Its start point comes from
				// the bundle's screen x and y.
				ImageView buyImg = new ImageView(CateListActivity.this);
				try {
					Bitmap bmUserImage = (Bitmap) msg.obj;
					if (bmUserImage != null) {
						buyImg.setImageBitmap(bmUserImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				int[] location = { msg.getData().getInt("x"), msg.getData().getInt("y") };
				setAnim(buyImg, location);
				break;

			default:
				break;
			}
			// Returning false leaves the message to the handler's own handleMessage as well.
			return false;
		}

	});

	// 筛选适配器
	private class FiltersPopWindowAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public FiltersPopWindowAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Rows mirror filterList; each row is one filter group with its option grid.
			return filterList == null ? 0 : filterList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterList == null ? null : filterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_listview_filters_pop, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.image_stats = (ImageView) convertView.findViewById(R.id.image_stats);
				holder.item_filter_list = (GridviewForScrollView) convertView.findViewById(R.id.item_filter_list);
				holder.item_filter_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (filterList != null) {
				final FilterTypeItem infos = filterList.get(position);
				if (infos.getTypeName() != null && !"".equals(infos.getTypeName())) {
					// The price group shows neither title nor expand arrow. Its options are always
					// listed in full because the collapse branch below excludes it.
					if (!"价格".equals(infos.getTypeName())) {
						holder.tv_name.setText(infos.getTypeName());
						holder.image_stats.setVisibility(View.VISIBLE);
					} else {
						holder.tv_name.setVisibility(View.GONE);
						holder.image_stats.setVisibility(View.GONE);
					}
				} else {
					holder.image_stats.setVisibility(View.GONE);
				}

				List<FilterOptionItem> list = infos.getList();
				List<FilterOptionItem> templist = new ArrayList<FilterOptionItem>();
				// A collapsed group shows only its first 4 options; an expanded one shows all.
				// Example: 6 options collapsed shows 4, with the detail arrow icon.
				if (!selectmap.get(position) && !"价格".equals(infos.getTypeName())) {
					if (list.size() > 4) {
						for (int i = 0; i < 4; i++) {
							templist.add(list.get(i));
						}
						// filter_item_Adapter is overwritten by each row built, so it ends up
						// pointing at the last row's grid adapter.
						filter_item_Adapter = new FilterItemAdapter(CateListActivity.this, templist, position);
						holder.item_filter_list.setAdapter(filter_item_Adapter);
					} else {
						filter_item_Adapter = new FilterItemAdapter(CateListActivity.this, list, position);
						holder.item_filter_list.setAdapter(filter_item_Adapter);
					}
					holder.image_stats.setImageDrawable(getResources().getDrawable(R.drawable.arrow_detailpage));
				} else {
					if (list.size() > 4) {
						holder.image_stats.setImageDrawable(getResources().getDrawable(R.drawable.arrow_open));
					} else {
						holder.image_stats.setImageDrawable(getResources().getDrawable(R.drawable.arrow_detailpage));
					}
					filter_item_Adapter = new FilterItemAdapter(CateListActivity.this, list, position);
					holder.item_filter_list.setAdapter(filter_item_Adapter);
				}
				holder.image_stats.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles this row's expanded flag and redraws the list so the row
						// rebuilds with 4 or all options.
						if (!selectmap.get(position)) {
							updateMap(position, true);
						} else {
							updateMap(position, false);
						}
						filterAdapter.notifyDataSetChanged();
						filter_item_Adapter.notifyDataSetChanged();

					}
				});

			}
			return convertView;
		}

		class MyHolder {
			TextView tv_name;
			ImageView image_stats;
			GridviewForScrollView item_filter_list;
		}
	}

	// 筛选内部gridview适配器
	class FilterItemAdapter extends BaseAdapter {
		private class MyHolder {
			TextView tv_name;
		}

		LayoutInflater inflater;
		/**
		 * Position of the owning group in filterList, used to clear its sibling options on a tap.
		 */
		int index;

		List<FilterOptionItem> list;

		private FilterItemAdapter(Context context, List<FilterOptionItem> list, int index) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.index = index;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_gridview_filter, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (list != null) {
				FilterOptionItem model = list.get(position);
				if (model != null) {
					holder.tv_name.setText(model.getCode().getCodeName());
					if (!model.isSelected()) {
						holder.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_filter_gray_back));
						holder.tv_name.setTextColor(getResources().getColor(R.color.light_black));
					} else {
						holder.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_filter_yellow_back));
						holder.tv_name.setTextColor(getResources().getColor(R.color.yellow));
					}
				}
				holder.tv_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// One option per group: every option in the group is cleared, then the
						// tapped one is set. getfilterType therefore emits at most one code per
						// group.
						for (int i = 0; i < filterList.get(index).getList().size(); i++) {
							filterList.get(index).getList().get(i).setSelected(false);
						}
						filterList.get(index).getList().get(position).setSelected(true);
						filterAdapter.notifyDataSetChanged();
						filter_item_Adapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}

	// 分类适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * Holder kept as a field; getView reassigns it for each row before use.
		 */
		MyHolder holder = null;
		LayoutInflater inflater;
		Context context;

		MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return productList == null ? 0 : productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList == null ? null : productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_gridview_product, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.poplenum = (TextView) convertView.findViewById(R.id.poplenum);
				holder.poplenum.setVisibility(View.VISIBLE);
				holder.newprice = (TextView) convertView.findViewById(R.id.newprice);
				holder.framlayout = (FrameLayout) convertView.findViewById(R.id.framlayout);
				holder.layout_price = (LinearLayout) convertView.findViewById(R.id.layout_price);
				// Gives the image frame the square one-third-width size computed in onCreate.
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(img_width, img_hight);
				holder.framlayout.setLayoutParams(layout);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			ProductListShowInfo model = productList.get(position);
			if (productList != null) {
				if (model != null) {
					if (0.0 != model.getSalePrice()) {
						double prices = model.getSalePrice();
						// Rounds half-up to two decimals for display. 9.5 becomes "￥9.50"; a price
						// of 0.0 shows "--".
						String price = String.valueOf(new BigDecimal(prices).setScale(2, BigDecimal.ROUND_HALF_UP));
						holder.newprice.setText("￥" + price);
					} else {
						holder.newprice.setText("--");
					}
					// Zero sales hides the buyer count but keeps its space in the layout.
					if (model.getSaleNum() == 0) {
						holder.poplenum.setVisibility(View.INVISIBLE);
					} else {
						holder.poplenum.setText(model.getSaleNum() + "人购买");
						holder.poplenum.setVisibility(View.VISIBLE);
					}
					if (!"".equals(model.getName())) {
						holder.name.setText("" + model.getName());
					}
					if (!"".equals(model.getImage()) && model.getImage() != null) {
						// Requests a sized image by appending "_<w>x<w>.jpg". With widthPixels
						// 1080 the suffix is "_1080x1080.jpg".
						loader.DisplayImage(model.getImage() + "_" + widthPixels + "x" + widthPixels + ".jpg", holder.img_logo);
					} else {
						holder.img_logo.setImageDrawable(null);
					}
					// The image view rides on the price area's tag so the click can snapshot it
					// and read its screen position.
					holder.layout_price.setTag(holder.img_logo);
					holder.layout_price.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!CommonUtils.isFastDoubleClick()) {
								if (productList != null) {
									// Out-of-stock items only show a toast. In-stock ones go to
									// insert with a prepared code-10 message that plays the
									// animation once the cart is updated.
									if (productList.get(position).getInventory() > 0) {
										ImageView image = (ImageView) v.getTag();
										image.setDrawingCacheEnabled(true);
										Bitmap bit = image.getDrawingCache();
										int[] location = new int[2];
										image.getLocationOnScreen(location);
										int x = location[0];
										int y = location[1];
										Bundle bundle = new Bundle();
										bundle.putInt("x", x);
										bundle.putInt("y", y);
										Message msg = new Message();
										msg.setData(bundle);
										msg.what = 10;
										msg.obj = bit;
										insert(position, msg);
									} else {
										ToastUtil.show(CateListActivity.this, "库存不足，不能加入购物车");
									}
								}
							}
						}
					});
				}
			}

			return convertView;
		}

		private class MyHolder {
			TextView name;
			TextView poplenum;
			ImageView img_logo;
			TextView newprice;
			LinearLayout layout_price;
			FrameLayout framlayout;
		}

	}

	// 单个分类下拉listView适配器
	public class PopWindowAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public PopWindowAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return secateList == null ? 0 : secateList.size();
		}

		@Override
		public Object getItem(int position) {
			return secateList == null ? null : secateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldert holder = null;
			if (convertView == null) {
				holder = new ViewHoldert();
				convertView = inflater.inflate(R.layout.item_list_pop, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.lin = (LinearLayout) convertView.findViewById(R.id.lin_ids);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldert) convertView.getTag();
			}
			holder.tv_name.setText(secateList.get(position).getName());
			holder.lin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swaps categories: the tapped entry becomes info, entries with its id leave
					// secateList, and the previous info is appended, so the dropdown keeps listing
					// the non-shown ones. Message 1 then reloads.
					tempinfo = secateList.get(position);
					for (int i = 0; i < secateList.size(); i++) {
						if (secateList.get(position).getId() == secateList.get(i).getId()) {
							secateList.remove(i);
						}
					}
					secateList.add(info);
					info = tempinfo;
					handler.sendEmptyMessage(1);
					dismiss();
					tempinfo = null;
				}
			});

			return convertView;
		}

		class ViewHoldert {
			TextView tv_name;
			ImageView imageView;
			LinearLayout lin;
		}
	}

	// 分类排序listview适配器
	public class PricePopWindowAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public PricePopWindowAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return priceList == null ? 0 : priceList.size();
		}

		@Override
		public Object getItem(int position) {
			return priceList == null ? null : priceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldert holder = null;
			if (convertView == null) {
				holder = new ViewHoldert();
				convertView = inflater.inflate(R.layout.item_listview_pricepop, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.lin = (RelativeLayout) convertView.findViewById(R.id.lin_ids);
				holder.img_stats = (ImageView) convertView.findViewById(R.id.img_stats);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldert) convertView.getTag();
			}
			// Code 2 is labelled low-to-high; any other code, here 3, high-to-low.
			if (2 == priceList.get(position)) {
				holder.tv_name.setText("价格从低到高");
			} else {
				holder.tv_name.setText("价格从高到低");
			}
			if (priceSelect == position) {
				holder.img_stats.setVisibility(View.VISIBLE);
			} else {
				holder.img_stats.setVisibility(View.INVISIBLE);
			}
			holder.lin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the check mark row and the new sort code; message 5 updates the
					// label and reloads.
					priceSelect = position;
					sortType = priceList.get(position);
					handler.sendEmptyMessage(5);
					dismiss();
				}
			});
			return convertView;
		}
	

		class ViewHoldert {
			TextView tv_name;
			ImageView imageView;
			RelativeLayout lin;
			ImageView img_stats;
		}
	}

	// 上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
					if (productList != null) {
						// The next offset is the count already loaded. With total 30 and 24
						// loaded, start is 24 and up to 12 more are asked for. A total of 0 or
						// start at total ends paging with a toast.
						start = productList.size();
						if (total != 0 && start < total) {
							loadMoredata(start, sortType, filterType, filterCode);
						} else {
							ToastUtil.show(CateListActivity.this, "没有更多数据了");
							mPullToRefreshView.onFooterRefreshComplete();
							cancelProgressDialog();
						}
					} else {
						mPullToRefreshView.onFooterRefreshComplete();
						cancelProgressDialog();
					}
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(CateListActivity.this)) {
					mPullToRefreshView.onFooterRefreshComplete();
					// Pull-down reloads from offset 0 with the current sort and filters. isFirst
					// is not set, so filter groups and their selections stay.
					start = 0;
					updata(start, sortType, filterType, filterCode);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();

					ToastUtil.show(CateListActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}

			}
		}, 10);
	}

	/***
	 * 动画层
	 */
	private ViewGroup anim_mask_layout;

	private void setAnim(final View v, int[] start_location) {
		// A new overlay layer is created on each add-to-cart; onAnimationEnd removes it again.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);// 获取购物车图标的坐标

		// 计算位移
		int endX = end_location[0] - start_location[0]; // 动画位移的X坐标
		int endY = end_location[1] - start_location[1]; // 动画位移的y坐标
		// X moves linearly while Y accelerates, so the snapshot follows a curve rather than a
		// straight line.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		// Shrinks from twice size to nothing, scaling about the view's top-left corner.
		ScaleAnimation animation = new ScaleAnimation(2.0f, 0.0f, 2.0f, 0.0f);
		animation.setInterpolator(new AccelerateInterpolator());

		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		// false lets each child keep its own interpolator; the 600 ms duration set on the set
		// applies to all three.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(animation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// 动画层用完即从窗口去掉, 免得每次加购都多一层
				final View layout = (View) v.getParent();
				// Removal is posted rather than done inside the animation callback, while the view
				// is still being drawn.
				layout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layout);
					}
				});
				// Recomputes the badge the same way as onResume, now including the item just
				// added.
				int num = cartProductNum + helper.selectSum();
				if (num == 0) {
					tv_shopping_num.setVisibility(View.INVISIBLE);
				} else if (num > 99) {
					tv_shopping_num.setText("99" + "+");
					tv_shopping_num.setVisibility(View.VISIBLE);
				} else {
					tv_shopping_num.setText(String.valueOf(num));
					tv_shopping_num.setVisibility(View.VISIBLE);
				}
				// Broadcasts action "cartProductNum" with the value "0" so other screens listening
				// for it can react to the cart change.
				Intent intent = new Intent();
				intent.setAction("cartProductNum");
				intent.putExtra("cartProductNum", String.valueOf(0));
				sendBroadcast(intent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/**
	 * @Description: 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Full-screen transparent layer on the decor view, so the snapshot can move above all
		// content.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 将View添加到动画层
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		// Positions the view with margins equal to its start coordinates and returns that same
		// view.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;

	}

	// 插入数据库
	private void insert(int postion, final Message msg) {
		// A product not yet in the local cart is inserted with quantity 1, and the animation
		// message is sent only after the write. A known product goes to select to bump its
		// quantity instead.
		if (!selects(productList.get(postion).getProductId())) {
			if (productList.get(postion).getInventory() == 0) {
				ToastUtil.show(this, "库存不足，不能加入购物车");
			} else {
				ShoppingInfo info = new ShoppingInfo();
				info.setId(productList.get(postion).getProductId());
				info.setImg(productList.get(postion).getImage());
				info.setInventory(productList.get(postion).getInventory());
				info.setName(productList.get(postion).getName());
				info.setNumber(1);
				info.setPrice(String.valueOf(productList.get(postion).getSalePrice()));
				helper.insert(info);
				handler.sendMessage(msg);
			}
		} else {
			select(postion, productList.get(postion).getProductId(), msg);
		}
	}

	/** 查询是否已存在 */
	private boolean selects(long id) {
		// The long id is boxed to Long, so contains matches against the stored Long ids.
		List<Long> list = helper.selects();
		return list.contains(id);
	}

	/** 更新数量 */
	private void select(int position, long id, final Message msg) {
		List<ShoppingInfo> list = helper.select();
		for (int i = 0; i < list.size(); i++) {
			if (id == list.get(i).getId()) {
				// Refuses when one more would exceed stock. With inventory 3 and 3 already in the
				// cart, 4 > 3 shows the stock toast and no animation plays.
				if (productList.get(position).getInventory() == 0 || productList.get(position).getInventory() < (list.get(i).getNumber() + 1)) {
					ToastUtil.show(this, "库存不足，不能加入购物车");
				} else {
					helper.updata(list.get(i).getNumber() + 1, list.get(i).getInventory(), id);
					handler.sendMessage(msg);
				}

			}
		}
	}

	// 初始化选中状态map
	private void setMap() {
		// Puts a false entry for every index 0 to size-1; the filter adapter reads selectmap for
		// each row position.
		if (filterList != null) {
			for (int i = 0; i < filterList.size(); i++) {
				selectmap.put(i, false);
			}
		} else {
			return;
		}
	}

	// 修改map的值
	private void updateMap(int postion, boolean bool) {
		selectmap.put(postion, bool);
	}

	// 获取筛选规则
	private String[] getfilterType() {
		// Joins the selected options' type ids and code ids in group order with "_". Type 7 option
		// 21 plus type 9 option 40 give "7_9" and "21_40"; no selection gives two empty strings.
		String[] str = new String[2];
		StringBuffer Typebuf = new StringBuffer();
		StringBuffer Codebuf = new StringBuffer();
		for (int i = 0; filterList != null && i < filterList.size(); i++) {
			for (int j = 0; j < filterList.get(i).getList().size(); j++) {
				if (filterList.get(i).getList().get(j).isSelected()) {
					if (Typebuf.length() == 0) {
						Typebuf.append(filterList.get(i).getTypeId());
						Codebuf.append(filterList.get(i).getList().get(j).getCode().getCodeId());
					} else {
						Typebuf.append("_" + filterList.get(i).getTypeId());
						Codebuf.append("_" + filterList.get(i).getList().get(j).getCode().getCodeId());
					}
				}
			}
		}
		str[0] = Typebuf.toString();
		str[1] = Codebuf.toString();
		return str;
	}
}
