/*
 * Shows a grid of products matching the keyword passed in the intent. Pages of results are fetched
 * from the remote product API on background threads; each callback stores its result in a field
 * and posts a code to the single `handler`, which updates the shared fields and the grid on the UI
 * thread. A store id is read from the local store table. If there is none, a network location fix
 * is requested, the nearest store is fetched and saved, and only then does the first search run.
 * The bottom tabs and two popups change the sort type, price range and filter codes, and each
 * change reloads from offset 0; pulling up appends the next page, and tapping a price area adds
 * the product to the local cart table with a fly-to-cart animation.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.product.SearchListBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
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

/**
 * The suppression covers selectmap, a HashMap keyed by Integer positions.
 */
@SuppressLint("UseSparseArrays")
public class SearchListActivity extends BaseActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener,
		AMapLocationListener {
	// 头部
	ImageView image_back;
	// 搜索
	RelativeLayout rel_search;
	// 底部
	TextView tv_zonghe, tv_price, tv_xiaoliang, tv_shaixuan, shopCart,
			tv_shopping_num;
	// 适配器
	MyAdapter adapter;
	/**
	 * Used by MyAdapter to fetch and show each product image into its cell.
	 */
	ImageLoader loader;
	// 刷新
	PullToRefreshView mPullToRefreshView;
	/**
	 * Its adapter is only created when the first result page reaches the handler.
	 */
	GridView gridview;
	TextView text_search;
	// pop
	FiltersPopWindowAdapter filterAdapter;
	FilterItemAdapter filter_item_Adapter;
	/**
	 * Both popups are rebuilt from their layouts each time their tab is tapped, so these fields
	 * always hold the most recently built window.
	 */
	PopupWindow fliterPopupWindows, pricePopupWindows;
	ListView pricepopwinlistview;
	ListViewForScrollView filterslistview;
	// 筛选的内容
	TextView tv_clear, tv_ture;
	EditText edit_start, edit_end;
	View v_s;
	ImageView img_select;

	/**
	 * Screen size in pixels, read once in onCreate; width drives the cell size, the image size
	 * suffix and the popup x offset.
	 */
	int width, height;
	float density;
	int widthPixels;
	/**
	 * Zero means no store has been chosen yet; onResume uses this to decide between a location
	 * lookup and loading the list.
	 */
	int storeId = 0;
	/**
	 * Page size sent with every search request, both for the first page and for each footer load.
	 */
	int limit = 12;
	String filterType = "";
	/**
	 * Both are underscore-joined id lists built by getfilterType when the filter popup is
	 * confirmed; empty strings mean no option filter.
	 */
	String filterCode = "";
	String query = "";
	/**
	 * Starts at 5, the same value the overall tab sends, so the first load matches the highlighted
	 * default tab.
	 */
	int sortType = 5;
	double lat, lon;
	/**
	 * start is the offset of the next request; ps and pe are the price range bounds, left at 0
	 * when the user has not entered them.
	 */
	int start = 0, pe = 0, ps = 0;
	/**
	 * The sort types offered by the price popup, one row each, filled in init.
	 */
	List<Integer> priceList = new ArrayList<Integer>();
	/**
	 * Row index of the ticked price popup row; -1 leaves every row unticked until one is chosen.
	 */
	private int priceSelect = -1;
	StoreRefreshBack storeRefreshsBack;
	/**
	 * Hand-off slots: a worker-thread callback writes the response here and posts a message, and
	 * the handler reads the slot and then clears it to null.
	 */
	SearchListBack back = null, loadMoreback = null;
	/**
	 * Replaced by each full load (handler code 1) and appended to by each footer load (handler
	 * code 2); the grid adapter reads it directly.
	 */
	List<ProductListShowInfo> productList = null;
	/**
	 * Only rebuilt from the first response after next(), so filter selections survive sorting,
	 * header refreshes and footer loads.
	 */
	List<FilterTypeItem> filterList = null;
	/**
	 * Total match count from the last full load; onFooterRefresh stops paging once the list size
	 * reaches it.
	 */
	int total = 0;
	ShoppingDbHelper helper;
	/**
	 * Product cells are squares one third of the screen width.
	 */
	int img_width = 0, img_hight = 0;
	ScrollView scrol;
	/**
	 * Cart count held in ConfigEntity; the badge shows this plus the quantity sum from the local
	 * cart table.
	 */
	int cartProductNum = 0;
	CateDbHelper cdb;
	ConfigEntity config;
	/**
	 * Per filter-popup row position, true when that row is expanded to show all its options, false
	 * when collapsed to four.
	 */
	Map<Integer, Boolean> selectmap = new HashMap<Integer, Boolean>();
	private LocationManagerProxy mLocationManagerProxy;
	StoreDbHelper storeHelper;
	/**
	 * Set by next() so the next full result rebuilds filterList, then cleared by the handler.
	 */
	boolean isFirst = false;
	int heightPixels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Display metrics are read before anything else because the cell, image and popup sizes
		// below derive from them.
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_searchlist);
		loadProgressDialog("请稍候...");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		helper = new ShoppingDbHelper(this);
		width = metric.widthPixels;
		height = metric.heightPixels;
		density = metric.density;
		// Integer division happens before the density multiply, e.g. width 1080 and density 3.0
		// give 1080*1/3 = 360, times 3.0 = 1080.
		widthPixels = (int) (width * 1 / 3 * density);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
		// Read here so onResume can skip the location lookup when a store is already saved
		// locally.
		storeId = selectStoreId();
		img_width = width / 3;
		img_hight = width / 3;
		cdb = new CateDbHelper(this);
		loader = new ImageLoader(SearchListActivity.this);
		// init must run before findView because findView writes the keyword it reads into the
		// search box.
		init();
		findView();
	}

	/**
	 * 获取storeId
	 * 
	 * @return
	 */
	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			query = getIntent().getStringExtra("keyword");
		} catch (Exception e) {
			e.printStackTrace();
		}
		priceList.clear();
		priceList.add(3);
		priceList.add(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (0 == storeId) {
			storeId = selectStoreId();
			if (0 == storeId) {// 判断storeId改变状态
				initLocation();
			} else {
				next();
			}
		} else {// 存在storeId
			next();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	/**
	 * 刷新购物车数量并加载商品列表
	 */
	private void next() {
		config = MyConfig.LoadConfig(this);
		cartProductNum = ConfigEntity.cartProductNum;
		if (null != tv_shopping_num) {// 判断购物车数字是否为空,不为空则加载数量
			if (null != helper) {
				int num = cartProductNum + helper.selectSum();
				tv_shopping_num.setText(String.valueOf(num));
			}
		}
		// The dialog is shown first and cancelled on the offline branch; on the online branch the
		// handler cancels it when the response arrives.
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(SearchListActivity.this)) {
			isFirst = true;
			start = 0;
			// 加载商品列表
			searchList(storeId, sortType, start, limit, ps, pe, filterType,
					filterCode, query);
		} else {
			cancelProgressDialog();
			ToastUtil.show(SearchListActivity.this, R.string._CHECKNETWORK);
		}
	}

	private void findView() {
		text_search = (TextView) findViewById(R.id.text_search);
		if (!"".equals(query)) {
			text_search.setText(query);
		}
		rel_search = (RelativeLayout) findViewById(R.id.rel_search);
		rel_search.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 筛选图标
		v_s = findViewById(R.id.v_s);
		tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
		shopCart = (TextView) findViewById(R.id.tv_gouwu);
		shopCart.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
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

			// arg2 indexes productList, which is also the adapter's source, so positions match;
			// entries with product id 0 open nothing.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					if (null != productList) {
						if (0 != productList.get(arg2).getProductId()) {
							Intent intent = new Intent(SearchListActivity.this,
									CateDetailActivity.class);
							intent.putExtra("productId", productList.get(arg2)
									.getProductId());
							intent.putExtra("imageurl", productList.get(arg2)
									.getImage());
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img_select = (ImageView) findViewById(R.id.img_select);
		img_select.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_select_gray));// 默认场景一
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(SearchListActivity.this);
		// 关闭GPS，每隔60秒发起一次网络定位
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	/**
	 * The four Android LocationListener methods do nothing; only the AMapLocation callback below
	 * is used.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	/**
	 * An error code of 0 counts as success. With a network and both coordinates non-zero, it looks
	 * up the store and stops updates; a zero coordinate leaves updates running for the next fix. A
	 * failed fix only logs and hides the dialog.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			if (NetWorkUtil.isNetworkAvailable(this)) {
				if (0 != amapLocation.getLatitude()
						&& 0 != amapLocation.getLongitude()) {
					storeRefreshs();
					// 这次定位已用上，停止定位，免得每分钟重来一遍
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			} else {
				cancelProgressDialog();
				ToastUtil.show(this, R.string._CHECKNETWORK);
			}
		} else {// 定位失败
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation != null ? amapLocation.getAMapException()
							.getErrorCode() : "null"));
			cancelProgressDialog();
		}
	}

	/**
	 * 获取store
	 */
	private void storeRefreshs() {
		// Runs the store lookup off the UI thread with the coordinates from the last fix; success
		// posts code 4, while failure posts code 0 with the status message as obj.
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.store.storeRefreshs(lon, lat,
						new ApiCallBack<StoreRefreshBack>() {

							@Override
							public Handler getHandler() {
								// The callback hands the library this activity's handler, the same
								// one that receives the result codes.
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StoreRefreshBack> response) {
								if (200 == response.getStatus().getHttpCode()) {// 查询
																				// storeId
									storeRefreshsBack = response.getBack();
									handler.sendEmptyMessage(4);
								} else {// 返回失败
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			}

		}.start();
	}

	// 设置筛选字段
	private void highlightOverallTab() {
		// Each highlight method colours its own tab yellow and the other three gray. The overall,
		// sales and filter tabs also reset the price label, because that label only names the
		// current price order.
		tv_zonghe.setTextColor(getResources().getColor(R.color.yellow));
		tv_price.setTextColor(getResources().getColor(R.color.gray));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.gray));
		img_select.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_select_gray));
		tv_price.setText("价格排序");
	}

	private void highlightPriceTab() {
		tv_zonghe.setTextColor(getResources().getColor(R.color.gray));
		tv_price.setTextColor(getResources().getColor(R.color.yellow));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.gray));
		// Only the price tab turns the arrow yellow; the other three tabs set it back to gray.
		img_select.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_select_yellow));
	}

	private void highlightSalesTab() {
		tv_zonghe.setTextColor(getResources().getColor(R.color.gray));
		tv_price.setTextColor(getResources().getColor(R.color.gray));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.yellow));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.gray));
		img_select.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_select_gray));
		tv_price.setText("价格排序");
	}

	private void highlightFilterTab() {
		tv_zonghe.setTextColor(getResources().getColor(R.color.gray));
		tv_price.setTextColor(getResources().getColor(R.color.gray));
		tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray));
		tv_shaixuan.setTextColor(getResources().getColor(R.color.yellow));
		img_select.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_select_gray));
		tv_price.setText("价格排序");
	}

	// 筛选
	private void showFiltersPopWins() {
		// Builds a fresh filter popup on each tap. The range fields are prefilled from ps and pe,
		// so an unset bound shows as "0".
		View filternwindow = getLayoutInflater().inflate(
				R.layout.layout_pop_filters, null);
		filterslistview = (ListViewForScrollView) filternwindow
				.findViewById(R.id.filterslistview);
		tv_clear = (TextView) filternwindow.findViewById(R.id.tv_clear);
		scrol = (ScrollView) filternwindow.findViewById(R.id.scrol);
		edit_start = (EditText) filternwindow.findViewById(R.id.edit_start);
		edit_start.setText(ps + "");
		edit_end = (EditText) filternwindow.findViewById(R.id.edit_end);
		edit_end.setText(pe + "");
		tv_ture = (TextView) filternwindow.findViewById(R.id.tv_ture);
		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing resets the range, collapses every row and deselects every option, but
				// sends no request until the confirm button is pressed.
				pe = 0;
				ps = 0;
				edit_start.setText("");
				edit_end.setText("");
				setMap();
				for (int i = 0; null != filterList && i < filterList.size(); i++) {
					for (int j = 0; j < filterList.get(i).getList().size(); j++) {
						filterList.get(i).getList().get(j).setSelected(false);
					}
				}
				if (null != filterAdapter) {
					filterAdapter.notifyDataSetChanged();
				}
			}
		});
		tv_ture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank field keeps the previous bound, e.g. start "10" with end blank sets ps
				// to 10 and leaves pe as it was.
				if (!"".equals(edit_start.getText().toString().trim())) {
					ps = Integer.parseInt(edit_start.getText().toString()
							.trim());
				}
				if (!"".equals(edit_end.getText().toString().trim())) {
					pe = Integer.parseInt(edit_end.getText().toString().trim());
				}
				// Filters are rebuilt from the current selections and the list restarts at offset
				// 0 with them.
				String[] str = getfilterType();
				filterType = str[0];
				filterCode = str[1];
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(SearchListActivity.this)) {
					start = 0;
					searchList(storeId, sortType, start, limit, ps, pe,
							filterType, filterCode, query);
				} else {
					cancelProgressDialog();
					ToastUtil.show(SearchListActivity.this,
							R.string._CHECKNETWORK);
				}
				dismiss();
			}
		});
		LinearLayout layout = (LinearLayout) filternwindow
				.findViewById(R.id.layout_pop);
		// The popup's outer layout dismisses on tap, so touching the dimmed area outside the
		// content closes the popup.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		filterAdapter = new FiltersPopWindowAdapter(SearchListActivity.this);
		filterslistview.setAdapter(filterAdapter);
		fliterPopupWindows = new PopupWindow(filternwindow,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// A background drawable is set so that outside touches reach the window and can dismiss
		// it.
		fliterPopupWindows.setBackgroundDrawable(new BitmapDrawable());
		fliterPopupWindows.setOutsideTouchable(true);
	}

	/**
	 * 显示popWins
	 */
	public void show_FilterPopView() {
		// Drops below the filter icon with an x offset of one screen width. After 100 ms the
		// scroll view is moved back to the top.
		fliterPopupWindows.showAsDropDown(v_s, width, 0);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrol.smoothScrollTo(0, 0);
			}
		}, 100);
	}

	/**
	 * Closes whichever popups have been built; either field may still be null when the matching
	 * tab was never opened.
	 */
	public void dismiss() {
		if (null != fliterPopupWindows) {
			fliterPopupWindows.dismiss();
		}
		if (null != pricePopupWindows) {
			pricePopupWindows.dismiss();
		}
	}

	// 价格
	private void showPricePopWins() {
		// Builds the price sort popup from priceList; a row tap sets sortType and posts handler
		// code 5.
		View pricewindow = getLayoutInflater().inflate(
				R.layout.layout_price_popwin, null);
		pricepopwinlistview = (ListView) pricewindow
				.findViewById(R.id.popwinlistview);
		LinearLayout layout = (LinearLayout) pricewindow
				.findViewById(R.id.layout_pop);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		PricePopWindowAdapter optionsAdapter = new PricePopWindowAdapter(
				SearchListActivity.this);
		pricepopwinlistview.setAdapter(optionsAdapter);
		pricePopupWindows = new PopupWindow(pricewindow,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		pricePopupWindows.setBackgroundDrawable(new BitmapDrawable());
		pricePopupWindows.setOutsideTouchable(true);
	}

	public void show_PricePopView() {
		pricePopupWindows.showAsDropDown(tv_price, width, 0);
	}

	/**
	 * Every branch is guarded by CommonUtils.isFastDoubleClick, so a rapid second tap is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:// 返回
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_gouwu:// 购物车
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(SearchListActivity.this,
						ShoppingActivity.class);
				intent.putExtra("isshow", true);
				startActivity(intent);
			}
			break;
		case R.id.tv_zonghe:// 综合
			if (!CommonUtils.isFastDoubleClick()) {
				highlightOverallTab();
				// The overall tab sends sort type 5 and restarts from offset 0, keeping the
				// current range and filters.
				sortType = 5;
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(SearchListActivity.this)) {
					start = 0;
					searchList(storeId, sortType, start, limit, ps, pe,
							filterType, filterCode, query);
				} else {
					ToastUtil.show(SearchListActivity.this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		case R.id.tv_price:// 价格
			if (!CommonUtils.isFastDoubleClick()) {
				highlightPriceTab();
				// The popup is built at once but shown 100 ms later from a posted runnable.
				showPricePopWins();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						show_PricePopView();
					}
				}, 100);
			}
			break;
		case R.id.tv_xiaoliang:// 销量
			if (!CommonUtils.isFastDoubleClick()) {
				highlightSalesTab();
				// The sales tab sends sort type 1, again from offset 0.
				sortType = 1;
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(SearchListActivity.this)) {
					start = 0;
					searchList(storeId, sortType, start, limit, ps, pe,
							filterType, filterCode, query);
				} else {
					cancelProgressDialog();
					ToastUtil.show(SearchListActivity.this,
							R.string._CHECKNETWORK);
				}
			}
			break;
		case R.id.tv_shaixuan:// 筛选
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
		case R.id.rel_search:// 搜索
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(SearchListActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 商品列表
	 * 
	 * @param storeId
	 * @param sortType
	 * @param start
	 * @param limit
	 * @param ps
	 * @param pe
	 * @param filterType
	 * @param filterCode
	 * @param query
	 */
	private void searchList(final int storeId, final int sortType,
			final int start, final int limit, final int ps, final int pe,
			final String filterType, final String filterCode, final String query) {
		// The parameters are final so the anonymous thread can capture them. Success stores the
		// page in back and posts code 1, so the handler replaces the list.
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.product.searchList(storeId, sortType, start, limit,
						ps, pe, filterType, filterCode, query,
						new ApiCallBack<SearchListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<SearchListBack> response) {
								if (200 == response.getStatus().getHttpCode()) {// 查询成功
									back = response.getBack();
									handler.sendEmptyMessage(1);
								} else {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * 加载更多
	 * 
	 * @param storeId
	 * @param sortType
	 * @param start
	 * @param limit
	 * @param ps
	 * @param pe
	 * @param filterType
	 * @param filterCode
	 * @param query
	 */
	private void loadMoredata(final int storeId, final int sortType,
			final int start, final int limit, final int ps, final int pe,
			final String filterType, final String filterCode, final String query) {
		// Same request as searchList, but the page goes to loadMoreback and code 2 is posted, so
		// the handler appends it to the list instead of replacing it.
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.product.searchList(storeId, sortType, start, limit,
						ps, pe, filterType, filterCode, query,
						new ApiCallBack<SearchListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<SearchListBack> response) {
								if (200 == response.getStatus().getHttpCode()) {// 查询成功
									loadMoreback = response.getBack();
									handler.sendEmptyMessage(2);
								} else {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * 加入购物车
	 * 
	 * @param position
	 * @param msg
	 */
	private void insert(int position, Message msg) {
		// A product not yet in the local cart is inserted with quantity 1 unless its inventory is
		// 0; one already in the cart goes to select for a quantity increase. msg (code 10) is sent
		// only when the cart changes, so the animation only plays on success.
		if (!selects(productList.get(position).getProductId())) {
			if (0 == productList.get(position).getInventory()) {
				ToastUtil.show(SearchListActivity.this, "库存不足，不能加入购物车");
			} else {
				ShoppingInfo info = new ShoppingInfo();
				info.setId(productList.get(position).getProductId());
				info.setImg(productList.get(position).getImage());
				info.setInventory(productList.get(position).getInventory());
				info.setName(productList.get(position).getName());
				info.setNumber(1);
				// The sale price is stored as its String.valueOf text, e.g. 9.5 becomes "9.5".
				info.setPrice(String
						.valueOf(productList.get(position).getSalePrice()));
				helper.insert(info);
				handler.sendMessage(msg);
			}
		} else {
			select(position, productList.get(position).getProductId(), msg);
		}
	}

	/**
	 * 根据id查询 是否存在
	 * 
	 * @return
	 */
	private boolean selects(long id) {
		// The long id is boxed to Long, so contains compares it by value against the stored ids.
		List<Long> list = helper.selects();
		return list.contains(id);
	}

	// 根据id查库存
	private void select(int position, long id, Message msg) {
		// Scans every cart row for the id. An increase is refused when inventory is 0 or below the
		// new quantity, e.g. inventory 3 with quantity 3 gives 3 < 4 and is refused, while
		// quantity 2 gives 3 < 3, which is false, so the quantity becomes 3.
		List<ShoppingInfo> list = helper.select();
		for (int i = 0; i < list.size(); i++) {
			if (id == list.get(i).getId()) {
				if (0 == productList.get(position).getInventory()
						|| productList.get(position).getInventory() < list.get(
								i).getNumber() + 1) {
					ToastUtil.show(SearchListActivity.this, "库存不足，不能加入购物车");
				} else {
					// The row keeps its stored inventory value; only the quantity changes.
					helper.updata(list.get(i).getNumber() + 1, list.get(i)
							.getInventory(), id);
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The work runs 10 ms later on the refresh view's queue. The next offset is the current
		// list size, e.g. total 30 with 24 loaded requests from 24, while 36 loaded against 30
		// ends paging. A total of 0 also ends paging.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(SearchListActivity.this)) {
					if (null != productList) {
						start = productList.size();
						if (0 == total || start >= total) {
							ToastUtil
									.show(SearchListActivity.this, "没有更多数据了");
							mPullToRefreshView.onFooterRefreshComplete();
							cancelProgressDialog();
						} else {
							loadMoredata(storeId, sortType, start, limit, ps,
									pe, filterType, filterCode, query);
						}
					} else {
						mPullToRefreshView.onFooterRefreshComplete();
						cancelProgressDialog();
					}
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(SearchListActivity.this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from offset 0 without setting isFirst, so filterList and its selections are
		// kept.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(SearchListActivity.this)) {
					start = 0;
					searchList(storeId, sortType, start, limit, ps, pe,
							filterType, filterCode, query);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(SearchListActivity.this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}

	/**
	 * Created as a field initializer on the UI thread, so every case runs there and can touch
	 * views. The numbers are the codes posted by the API callbacks, the price popup and the
	 * add-to-cart click.
	 */
	Handler handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Error path: shows the message text sent as obj and ends both refresh indicators
			// whichever one was running.
			case 0:
				cancelProgressDialog();// 取消展示
				try {
					String str = (String) msg.obj;
					ToastUtil.show(SearchListActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 1:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (null != back) {
					productList = back.getProductList();
					total = back.getTotal();
					// 第一次加载价格筛选放在列表第一个
					if (isFirst) {
						List<FilterTypeItem> tempList = back.getFilters();
						FilterTypeItem temp = null;
						List<FilterTypeItem> tempLists = new ArrayList<FilterTypeItem>();
						for (int i = 0; i < tempList.size(); i++) {
							if ("价格".equals(tempList.get(i).getTypeName())) {
								temp = tempList.get(i);
							} else {
								tempLists.add(tempList.get(i));
							}
						}
						if (null == temp) {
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
					// Resets every row to collapsed, so selectmap has an entry for each position
					// the filter adapter will read.
					setMap();// 初始化筛选数据
				}
				if (adapter == null) {
					adapter = new MyAdapter(SearchListActivity.this);
					gridview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Clearing the slot keeps a stale page from being applied again.
				back = null;
				break;
			case 2:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				// A page is only appended when a list already exists; otherwise it is dropped and
				// the grid just redraws.
				if (null != loadMoreback && null != productList) {
					if (null != loadMoreback.getProductList()) {
						productList.addAll(loadMoreback.getProductList());
					}
				}
				if (adapter == null) {
					adapter = new MyAdapter(SearchListActivity.this);
					gridview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				loadMoreback = null;
				break;
			case 4:// storeId
				cancelProgressDialog();
				// Replaces the saved store with the looked-up one and then runs next(), which
				// starts the first search that onResume skipped.
				if (null != storeRefreshsBack) {
					storeId = storeRefreshsBack.getStoreId();
					storeHelper.delete();
					storeHelper.intertStore(storeRefreshsBack.getStoreId(),
							storeRefreshsBack.getStoreName());
					// 开始加载数据
					next();
				}
				break;
			case 5:// 改变价格排序行为
				// The label follows the sort type the price popup set, 2 for low to high and 3 for
				// high to low, then page one reloads with it.
				if (sortType == 2) {
					tv_price.setText("价格从低到高");
				} else if (sortType == 3) {
					tv_price.setText("价格从高到低");
				} else {
					tv_price.setText("价格排序");
				}
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(SearchListActivity.this)) {
					start = 0;
					searchList(storeId, sortType, start, limit, ps, pe,
							filterType, filterCode, query);
				} else {
					ToastUtil.show(SearchListActivity.this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
				break;
			case 10:
				// obj carries the snapshot of the tapped cell's image and the bundle carries its
				// screen coordinates; both feed setAnim.
				ImageView buyImg = new ImageView(SearchListActivity.this);
				try {
					Bitmap bmUserImage = (Bitmap) msg.obj;
					if (bmUserImage != null) {
						buyImg.setImageBitmap(bmUserImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				int[] location = new int[2];
				location[0] = msg.getData().getInt("x");
				location[1] = msg.getData().getInt("y");
				setAnim(buyImg, location);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run too; it is not overridden,
			// so it does nothing.
			return false;
		}
	});

	// 价格popwin
	public class PricePopWindowAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public PricePopWindowAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHoldert holder = null;
			if (convertView == null) {
				holder = new ViewHoldert();
				convertView = inflater
						.inflate(R.layout.item_listview_pricepop, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.lin = (RelativeLayout) convertView
						.findViewById(R.id.lin_ids);
				holder.img_stats = (ImageView) convertView
						.findViewById(R.id.img_stats);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldert) convertView.getTag();
			}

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
					// priceSelect lives on the activity, so the tick persists when the popup is
					// rebuilt on the next tap.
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
			RelativeLayout lin;
			ImageView imageView;
			ImageView img_stats;
		}
	}

	// 筛选
	private class FiltersPopWindowAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public FiltersPopWindowAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder holder = null;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_filters_pop, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.image_stats = (ImageView) convertView
						.findViewById(R.id.image_stats);
				holder.item_filter_list = (GridviewForScrollView) convertView
						.findViewById(R.id.item_filter_list);
				holder.item_filter_list.setSelector(new ColorDrawable(
						Color.TRANSPARENT));
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (null != filterList) {
				final FilterTypeItem infos = filterList.get(position);
				if (null != infos.getTypeName()
						&& !"".equals(infos.getTypeName())) {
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
				// Unboxing selectmap.get relies on setMap having stored an entry for this position
				// after the last full load.
				if ((!selectmap.get(position))
						&& (!"价格".equals(infos.getTypeName()))) {
					// A collapsed row with more than four options shows only the first four, e.g.
					// six options show the first four.
					if (list.size() > 4) {
						for (int i = 0; i < 4; i++) {
							templist.add(list.get(i));
						}
						// The field always holds the most recently built option adapter, which the
						// click handlers below refresh.
						filter_item_Adapter = new FilterItemAdapter(
								SearchListActivity.this, templist, position);
						holder.item_filter_list
								.setAdapter(filter_item_Adapter);
					} else {
						filter_item_Adapter = new FilterItemAdapter(
								SearchListActivity.this, list, position);
						holder.item_filter_list
								.setAdapter(filter_item_Adapter);
					}
					holder.image_stats.setImageDrawable(getResources()
							.getDrawable(R.drawable.arrow_detailpage));
				} else {
					// Expanded rows, and the price row, show every option; the open arrow appears
					// only when there are more than four to show.
					if (list.size() > 4) {
						holder.image_stats.setImageDrawable(getResources()
								.getDrawable(R.drawable.arrow_open));
					} else {
						holder.image_stats.setImageDrawable(getResources()
								.getDrawable(R.drawable.arrow_detailpage));
					}
					filter_item_Adapter = new FilterItemAdapter(
							SearchListActivity.this, list, position);
					holder.item_filter_list.setAdapter(filter_item_Adapter);
				}
				holder.image_stats.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the arrow flips this row's expanded flag, then redraws the whole
						// list so the row re-renders with four or all options.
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

	/**
	 * Fills the product grid from productList. Each cell's image frame is resized to img_width by
	 * img_hight when the cell is first inflated.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		MyHolder holder = null;
		Context context;

		MyAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_gridview_product,
						null);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.poplenum = (TextView) convertView
						.findViewById(R.id.poplenum);
				holder.newprice = (TextView) convertView
						.findViewById(R.id.newprice);
				holder.framlayout = (FrameLayout) convertView
						.findViewById(R.id.framlayout);
				holder.layout_price = (LinearLayout) convertView
						.findViewById(R.id.layout_price);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						img_width, img_hight);
				holder.framlayout.setLayoutParams(layout);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			ProductListShowInfo model = productList.get(position);

			if (null != productList && null != model) {
				// A non-zero price is shown rounded half up to two decimals, e.g. 9.5 shows as
				// "￥9.50"; a zero price shows "--".
				if (0 != model.getSalePrice()) {
					double prices = model.getSalePrice();
					String price = String.valueOf(new BigDecimal(prices)
							.setScale(2, BigDecimal.ROUND_HALF_UP));
					holder.newprice.setText("￥" + price);
				} else {
					holder.newprice.setText("--");
				}
				// A zero sales count hides the count but keeps its space in the layout.
				if (0 == model.getSaleNum()) {
					holder.poplenum.setVisibility(View.INVISIBLE);
				} else {
					holder.poplenum.setVisibility(View.VISIBLE);
					holder.poplenum.setText(model.getSaleNum() + "人购买");
				}
				if (0 == model.getOriginalPrice()) {
					model.getOriginalPrice();
					model.getSalePrice();
				}
				if (!"".equals(model.getName())) {
					holder.name.setText("" + model.getName());
				}
				// The image URL gets a size suffix, e.g. widthPixels 1080 requests
				// "<image>_1080x1080.jpg"; a missing image clears the view so a recycled cell
				// shows no old picture.
				if (!"".equals(model.getImage()) && null != model.getImage()) {// 商品图片
					loader.DisplayImage(model.getImage() + "_" + widthPixels
							+ "x" + widthPixels + ".jpg", holder.img_logo);
				} else {
					holder.img_logo.setImageDrawable(null);
				}
				// 提交购物车
				holder.layout_price.setTag(holder.img_logo);
				// Products with inventory below 1 cannot be tapped to add to the cart.
				if (1 > model.getInventory()) {// 库存不足不能买
					holder.layout_price.setClickable(false);
				} else {
					holder.layout_price.setClickable(true);
					holder.layout_price.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageView image = (ImageView) v.getTag();
							// The drawing cache gives a bitmap of the image as displayed, which
							// becomes the picture that flies to the cart.
							image.setDrawingCacheEnabled(true);
							// 复制图片
							Bitmap bit = image.getDrawingCache();
							int[] location = new int[2];
							// 获取在整个屏幕内的绝对坐标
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
							// insert posts this code 10 message only if the cart actually changed.
							insert(position, msg);
						}
					});
				}
			}
			return convertView;
		}

		private class MyHolder {
			ImageView img_logo;
			TextView name;
			TextView newprice;
			TextView poplenum;
			LinearLayout layout_price;
			FrameLayout framlayout;
		}
	}

	/**
	 * The overlay created for the most recent add-to-cart animation.
	 */
	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * 开始动画
	 */
	private void setAnim(final View v, int[] start_location) {
		// Each animation gets a new full-window overlay on the decor view, so the flying image can
		// cross the whole screen above the content.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);
		// Distance from the tapped image to the cart icon, e.g. start (100, 800) and cart (900,
		// 1700) give endX 800 and endY 900.
		int endX = 0 - start_location[0] + end_location[0];// 动画移动的X距离
		int endY = end_location[1] - start_location[1];// 动画移动的Y距离
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		// Linear x with accelerating y gives a falling curve, while the scale shrinks the image
		// from twice its size to nothing over the 600 ms set.
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		ScaleAnimation animation = new ScaleAnimation(2.0f, 0.0f, 2.0f, 0.0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setRepeatCount(0);// 动画重复执行的次数
		animation.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(animation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始，view设置成可见
			@Override
			public void onAnimationStart(Animation animation) {
				// The view is shown when the animation starts and hidden when it ends.
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束，view设置成隐藏
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// 动画层用完即从窗口去掉, 免得每次加购都多一层
				final View layout = (View) v.getParent();
				layout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layout);
					}
				});
				// The badge is refreshed only after the flight ends. The broadcast uses action
				// "cartProductNum" with the extra "0".
				int num = cartProductNum + helper.selectSum();
				tv_shopping_num.setText(String.valueOf(num));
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
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Adds a full-size transparent LinearLayout with id Integer.MAX_VALUE on top of the window
		// content and returns it.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 添加view到动画层
	 * 
	 * @param vg
	 * @param view
	 * @param location
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The view is placed at the given coordinates through its left and top margins inside the
		// LinearLayout; the same view is returned.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 筛选选项，设置选中背景
	 */
	class FilterItemAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int index;
		List<FilterOptionItem> list;

		private FilterItemAdapter(Context context, List<FilterOptionItem> list,
				int index) {
			this.inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder holder = null;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_gridview_filter,
						null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (null != list) {
				final FilterOptionItem model = list.get(position);
				if (null != model) {
					holder.tv_name.setText(model.getCode().getCodeName());
					if (!model.isSelected()) {
						holder.tv_name.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.point_filter_gray_back));
						holder.tv_name.setTextColor(getResources().getColor(
								R.color.light_black));
					} else {
						holder.tv_name.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.point_filter_yellow_back));
						holder.tv_name.setTextColor(getResources().getColor(
								R.color.yellow));
					}
				}
				holder.tv_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Selection is single per type: every option of the type is cleared,
						// including any hidden by the four-option cut, then the tapped one is set.
						// Tapping it again keeps it selected.
						for (int i = 0; i < filterList.get(index).getList()
								.size(); i++) {
							filterList.get(index).getList().get(i)
									.setSelected(false);
						}
						filterList.get(index).getList().get(position)
								.setSelected(true);
						filterAdapter.notifyDataSetChanged();
						filter_item_Adapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		private class MyHolder {
			TextView tv_name;
		}
	}

	/**
	 * 初始化筛选map
	 * */
	private void setMap() {
		if (null != filterList) {
			for (int i = 0; i < filterList.size(); i++) {
				selectmap.put(i, false);
			}

			return;
		}
	}

	private void updateMap(int postion, boolean bool) {
		selectmap.put(postion, bool);
	}

	/**
	 * 筛选组装数据
	 */
	private String[] getfilterType() {
		// For each selected option, appends its type id and code id, joining entries with "_",
		// e.g. type 7 code 31 and type 9 code 40 give "7_9" and "31_40". With nothing selected
		// both strings are empty.
		String[] str = new String[2];
		StringBuffer Typebuf = new StringBuffer();
		StringBuffer Codebuf = new StringBuffer();
		for (int i = 0; null != filterList && i < filterList.size(); i++) {
			for (int j = 0; j < filterList.get(i).getList().size(); j++) {
				if (filterList.get(i).getList().get(j).isSelected()) {
					if (Typebuf.length() == 0) {
						Typebuf.append(filterList.get(i).getTypeId());
						Codebuf.append(filterList.get(i).getList().get(j)
								.getCode().getCodeId());
					} else {
						Typebuf.append("_" + filterList.get(i).getTypeId());
						Codebuf.append("_"
								+ filterList.get(i).getList().get(j).getCode()
										.getCodeId());
					}
				}
			}
		}
		str[0] = Typebuf.toString();
		str[1] = Codebuf.toString();
		return str;
	}

}
