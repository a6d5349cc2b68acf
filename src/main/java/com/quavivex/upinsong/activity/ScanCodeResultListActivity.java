/*
 * Shows the products that match a scanned barcode for the current shop in a grid and lets the user
 * add them to the local cart database. On each resume it checks the network and takes the shop id
 * from the local shop table. If none is stored, it starts location, asks the server for the nearby
 * shop, stores that shop and only then loads the list. Network requests run on background threads
 * and report back through the one Handler, whose message codes drive the progress dialog, the
 * error layout, the grid adapter and the add-to-cart animation. Tapping an item's price area
 * writes to the cart database first, then posts message 10 so a copy of the image flies to the
 * cart button and the badge count is refreshed.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.model.product.ProductListShowInfo;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ScanCodeResultListActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
	ConfigEntity config;
	/**
	 * Replaced on message 1 from productListBack; the adapter, item clicks and insert all index
	 * into it by grid position.
	 */
	List<ProductListShowInfo> productList;
	GridView product_gridView;
	TextView tv_title, tv_shopping_num,shopCart;
	private ViewGroup anim_mask_layout;
	ImageView image_back;
	StoreDbHelper storeHelper;
	CateDbHelper cdb;
	LinearLayout layout_error;
	TextView tv_error;
	/**
	 * Read from the "barcode" intent extra in init and sent with storeId in every barcode list
	 * request.
	 */
	String barcode = "";
	/**
	 * Written by the request callback and read in handler case 1, which is what hands the result
	 * over.
	 */
	ListBack<ProductListShowInfo> productListBack;
	/**
	 * 0 means no shop is known yet; onResume uses it to choose between loading directly, reading
	 * the shop table, or starting location.
	 */
	int storeId = 0;
	ImageLoader loader;
	int width, height;
	int heightPixels;
	boolean isFirst = false;

	/**
	 * Result of the nearby-shop request, handed from the callback to handler case 4.
	 */
	StoreRefreshBack storeRefreshsBack;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Set from the last fix whose error code was 0; storeRefreshs sends these to the server.
	 */
	double lon, lat;
	/**
	 * Copied from ConfigEntity.cartProductNum in onResume and added to the local cart sum to form
	 * the badge number.
	 */
	int cartProductNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_scancoderesultlist);
		// Each handler case except 10 cancels this dialog, as do the offline branch and the
		// location failure paths.
		loadProgressDialog("请稍候...");
		DisplayMetrics metric = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The cart helper must exist before onResume runs, because the badge count reads the cart
		// sum through it.
		helper = new ShoppingDbHelper(this);
		cdb = new CateDbHelper(this);
		loader = new ImageLoader(this);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(ScanCodeResultListActivity.this);
		width = metric.widthPixels;
		height = metric.heightPixels;
		density = metric.density;
		// Integer division happens before the density multiply: a 1080 px wide screen with density
		// 3 gives 1080 / 3 = 360, then 360 * 3 = 1080. That number becomes the size suffix in
		// image URLs.
		widthPixels = (int) (width / 3 * density);
		// Each grid cell's image frame is a square one third of the screen wide, for example 360
		// by 360 on a 1080 px screen.
		img_width = width / 3;
		img_hight = width / 3;
		// The barcode must be read before any list request. The shop id is then read from the
		// local table, so onResume can load directly when a shop is already stored.
		init();
		storeId = selectStoreId();
		findView();
	}

	/**
	 * Returns the locally stored shop id, or 0 if none is stored.
	 */
	private int selectStoreId() {

		return storeHelper.selectStorId();
	}

	private void findView() {
		layout_error = (LinearLayout) findViewById(R.id.layout_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		// Kept hidden until a request fails or the device is offline.
		layout_error.setVisibility(View.GONE);
		product_gridView = (GridView) findViewById(R.id.product_list);
		product_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		product_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					// Only items with a nonzero product id open the detail screen, with the id and
					// image URL as extras. Any exception here, such as a stale position, is
					// printed and ignored.
					if (productList != null && 0 != productList.get(arg2).getProductId()) {
						Intent intent = new Intent(ScanCodeResultListActivity.this, CateDetailActivity.class);
						intent.putExtra("productId", productList.get(arg2).getProductId());
						intent.putExtra("imageurl", productList.get(arg2).getImage());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
		shopCart =(TextView)findViewById(R.id.tv_gouwu);
		shopCart.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
	}

	/**
	 * 0: request failed, 1: product list loaded, 4: nearby shop resolved,
	 * 10: play the add-to-cart animation.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					// For code 0, obj holds the server status message. The same text goes into the
					// error layout and a toast, and the grid is hidden.
					String errCode = (String) msg.obj;
					tv_error.setText(errCode);
					ToastUtil.show(ScanCodeResultListActivity.this, errCode);
				} catch (Exception e) {
					e.printStackTrace();

				}
				product_gridView.setVisibility(View.GONE);
				layout_error.setVisibility(View.VISIBLE);
				break;
			case 1:
				cancelProgressDialog();
				if (productListBack != null) {
					// A new adapter is built every time the list arrives, so the grid always
					// reflects the latest productList.
					productList = productListBack.getList();
					adapter = new MyAdapter(ScanCodeResultListActivity.this);
					product_gridView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					product_gridView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				cancelProgressDialog();
				if (storeRefreshsBack != null) {
					// The found shop replaces whatever is stored, because the table is cleared
					// before the insert. The product list is then requested with the new id.
					storeId = storeRefreshsBack.getStoreId();
					storeHelper.delete();
					storeHelper.intertStore(storeRefreshsBack.getStoreId(), storeRefreshsBack.getStoreName());
					barcodeList();
				}
				break;
			case 10:

				// The flying view is a new ImageView showing the bitmap captured from the tapped
				// item. The bundle's x and y give its start position on screen.
				ImageView buyImg = new ImageView(ScanCodeResultListActivity.this);
				try {
					Bitmap bmUserImage = (Bitmap) msg.obj;
					if (bmUserImage != null)
					{
						buyImg.setImageBitmap(bmUserImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				int x = msg.getData().getInt("x");
				int y = msg.getData().getInt("y");
				int[] start_location = { x, y };
				setAnim(buyImg, start_location);
				break;
			default:
				break;
			}

			return false;
		}
	});

	private void init() {
		try {
			barcode = getIntent().getStringExtra("barcode");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge shows cartProductNum plus the cart sum. A total of 0 hides it without freeing
		// its space, and totals over 99 show "99+". For example, 3 + 5 shows "8".
		cartProductNum = ConfigEntity.cartProductNum;
		if (tv_shopping_num != null && helper != null) {
			int num =  cartProductNum + helper.selectSum(); 
			if (num == 0) {
				tv_shopping_num.setVisibility(View.INVISIBLE);
			} else if (num > 99) {
				tv_shopping_num.setText("99+");
				tv_shopping_num.setVisibility(View.VISIBLE);
			} else {
				tv_shopping_num.setText(String.valueOf(num));
				tv_shopping_num.setVisibility(View.VISIBLE);
			}
		}
		showDialog();
		// Because the list is requested on every resume, returning from the detail or cart screen
		// reloads it.
		if (NetWorkUtil.isNetworkAvailable(ScanCodeResultListActivity.this)) {
			layout_error.setVisibility(View.GONE);
			// Order of preference: the in-memory id, then the stored shop, then a location lookup
			// that ends in handler case 4.
			if (storeId == 0) {
				storeId = selectStoreId();
				if (storeId == 0) {
					initLocation();
				} else {
					barcodeList();
				}
			} else {
				barcodeList();
			}
		} else {
			// When offline, no request is made; the grid is swapped for the error layout with the
			// check-network text.
			product_gridView.setVisibility(View.GONE);
			layout_error.setVisibility(View.VISIBLE);
			tv_error.setText(R.string._CHECKNETWORK);
			ToastUtil.show(ScanCodeResultListActivity.this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The proxy exists only once initLocation has run, so it is stopped here only in that
		// case. This keeps updates from arriving while the screen is paused.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	private void barcodeList() {

		// The request is started off the main thread. On HTTP 200 the callback stores the body and
		// posts 1; on any other code it posts 0 with the status message.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.barcodeList(storeId, barcode, new ApiCallBack<ListBack<ProductListShowInfo>>() {

					@Override
					public Handler getHandler() {

						return handler;
					}

					@Override
					public void callback(ApiBack<ListBack<ProductListShowInfo>> response) {

						if (response.getStatus().getHttpCode() == 200) {
							productListBack = response.getBack();
							handler.sendEmptyMessage(1);
						} else {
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

	/**
	 * Starts network-based location to find the nearby shop.
	 */
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// GPS is turned off and the "lbs" provider is asked for updates every 60 * 1000 = 60000 ms
		// or 15 m. Results arrive in the AMapLocation overload of onLocationChanged.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);

	}

	/**
	 * This plain Location callback and the three below do nothing; only the SDK overload acts on
	 * fixes.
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

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 is used; anything else, including a null fix, is logged and
		// the dialog is cancelled.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			if (NetWorkUtil.isNetworkAvailable(ScanCodeResultListActivity.this)) {
				// A latitude or longitude of exactly 0 is treated as no usable fix, so updates
				// keep coming until a nonzero one arrives.
				if (0 != amapLocation.getLatitude() && 0 != amapLocation.getLongitude()) {
					storeRefreshs();
					// 这次定位已用上，停止定位，免得每分钟重来一遍
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			} else {
				cancelProgressDialog();
				ToastUtil.show(ScanCodeResultListActivity.this, R.string._CHECKNETWORK);
			}
		} else {
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation != null ? String.valueOf(amapLocation.getAMapException().getErrorCode()) : "null"));
			cancelProgressDialog();
		}

	}

	private void setAnim(final View v, int[] start_location) {
		// Each call adds a new full-screen transparent layer to the decor view, which
		// onAnimationEnd removes again.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		// The view is placed at its start position through margins; the translations below move it
		// relative to that spot.
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		// animations move relatively, so compute the offset to the cart in pixels
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);
		// For example, a start of (100, 400) and a cart at (900, 1700) give endX 800 and endY
		// 1300.
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		// X moves linearly while Y accelerates, so the image travels on a curve, shrinking from
		// twice its size to nothing.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		ScaleAnimation animation = new ScaleAnimation(2.0f, 0.0f, 2.0f, 0.0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		// Passing false lets each child keep its own interpolator, while the 600 ms duration
		// applies to all three.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(translateAnimationY);
		animationSet.addAnimation(translateAnimationX);
		animationSet.setDuration(600);
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				v.setVisibility(View.GONE);
				// 动画层用完即从窗口去掉, 免得每次加购都多一层
				final View layout = (View) v.getParent();
				layout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layout);
					}
				});
				// The cart row was already written before message 10 was sent, so this sum already
				// includes the new item. A broadcast with action "cartProductNum" and value "0"
				// follows.
				int num = cartProductNum + helper.selectSum();

				tv_shopping_num.setText(String.valueOf(num));
				tv_shopping_num.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				intent.setAction("cartProductNum");
				intent.putExtra("cartProductNum", String.valueOf(0));
				sendBroadcast(intent);
			}
		});
	}

	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// The layer is attached straight to the decor view so the flying image can cross the whole
		// window above the grid.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @param vg
	 *            animation layer
	 * @param view
	 *            animated view
	 * @param location
	 *            start position of the animated view
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inside the LinearLayout layer, left and top margins place the view at the given x, y.
		// The same view is returned, now carrying these params.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	private void storeRefreshs() {

		new Thread() {
			public void run() {

				// Sends the last fix. On HTTP 200 the result is stored and 4 is posted, which
				// saves the shop and loads the list; otherwise 0 is posted with the status
				// message.
				ApiUtil.upsApi.store.storeRefreshs(lon, lat, new ApiCallBack<StoreRefreshBack>() {

					@Override
					public Handler getHandler() {

						return handler;
					}

					@Override
					public void callback(ApiBack<StoreRefreshBack> response) {

						if (response.getStatus().getHttpCode() == 200) {
							storeRefreshsBack = response.getBack();
							handler.sendEmptyMessage(4);
						} else {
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

	float density;
	/**
	 * Set in onCreate; used as both width and height in image URLs.
	 */
	int widthPixels;
	int img_width = 0;
	int img_hight = 0;

	class MyAdapter extends BaseAdapter {
		Context context;
		/**
		 * One holder field is shared by all getView calls; each call points it at the holder of
		 * the row it is building.
		 */
		MyHolder holder = null;
		LayoutInflater inflater;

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// On inflate, the image frame is sized to the square cell and the holder is tagged on
			// the row. Recycled rows reuse that holder.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_gridview_product, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.poplenum = (TextView) convertView.findViewById(R.id.poplenum);
				holder.newprice = (TextView) convertView.findViewById(R.id.newprice);
				holder.framlayout = (FrameLayout) convertView.findViewById(R.id.framlayout);
				holder.layout_price = (LinearLayout) convertView.findViewById(R.id.layout_price);

				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(img_width, img_hight);
				holder.framlayout.setLayoutParams(layout);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			ProductListShowInfo model = productList.get(position);
			if (model != null) {
				// A sale price of 0 is shown as "--" instead of a price.
				if (0 != model.getSalePrice()) {
					holder.newprice.setText("￥" + model.getSalePrice());
				} else {
					holder.newprice.setText("--");
				}

				holder.poplenum.setText(model.getSaleNum() + "人购买");
				if (0 == model.getOriginalPrice()) {
					model.getOriginalPrice();
					model.getSalePrice();
				}

				if (!"".equals(model.getName())) {
					holder.name.setText("" + model.getName());
				}
				if (!"".equals(model.getImage()) && model.getImage() != null) {
					// The URL gets a size suffix, e.g. an image path plus "_1080x1080.jpg" when
					// widthPixels is 1080. An empty or null image clears the view so a recycled
					// row does not show a stale picture.
					loader.DisplayImage(model.getImage() + "_" + widthPixels + "x" + widthPixels + ".jpg",
							holder.img_logo);
				} else {
					holder.img_logo.setImageDrawable(null);
				}
				// The price area carries the row's image view as its tag, so the click can read
				// that image's drawing cache and screen position.
				holder.layout_price.setTag(holder.img_logo);
				// adds the product to the cart and starts the fly-to-cart animation
				holder.layout_price.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (productList != null) {
							// Items with no stock get a toast instead. insert and select check
							// stock again against the cart database.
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
								// The message is not sent here; insert or select sends it only
								// after the cart database changes, so the animation plays only for
								// a real add.
								insert(position, msg);

							} else {
								ToastUtil.show(ScanCodeResultListActivity.this, "库存不足，不能加入购物车");
							}

						}
					}
				});
			}
			return convertView;
		}

		private class MyHolder {
			ImageView img_logo;
			TextView name;
			TextView poplenum;
			TextView newprice;
			FrameLayout framlayout;
			LinearLayout layout_price;
		}
	}

	MyAdapter adapter;
	Map<Integer, Boolean> selectmap = new HashMap<Integer, Boolean>();
	/**
	 * Cart database helper created in onCreate; it backs the badge count, insert, selects and
	 * select.
	 */
	ShoppingDbHelper helper;

	private void insert(int position, Message msg) {

		if (productList == null || productList.size() == 0) {
			return;
		}
		// Products not yet in the cart are inserted with quantity 1; products already there have
		// their quantity raised in select.
		boolean sele = selects(productList.get(position).getProductId());
		if (!sele) { // not in the cart yet: add it
			if (productList.get(position).getInventory() == 0) {
				ToastUtil.show(ScanCodeResultListActivity.this, "库存不足，不能加入购物车");
			} else {

				ShoppingInfo info = new ShoppingInfo();
				info.setId(productList.get(position).getProductId());
				info.setImg(productList.get(position).getImage());
				info.setInventory(productList.get(position).getInventory());
				info.setName(productList.get(position).getName());
				info.setNumber(1);
				// The price is stored as the sale price in text form, together with the listed
				// stock, name and image.
				info.setPrice(String.valueOf(productList.get(position).getSalePrice()));
				helper.insert(info);
				handler.sendMessage(msg);
			}
		} else { // already in the cart: increase the quantity
			select(position, productList.get(position).getProductId(), msg);
		}

	}

	/**
	 * Checks whether the product is already in the cart.
	 */
	private boolean selects(long productId) {
		// Loads every product id in the cart and searches that list on each call.
		List<Long> list = helper.selects();
		return list.contains(productId);
	}

	/**
	 * Increases the cart quantity of the product if the inventory allows it.
	 * 
	 * @param position
	 * @param msg
	 */
	private void select(int position, long productId, Message msg) {
		List<ShoppingInfo> list = helper.select();
		for (int i = 0; i < list.size(); i++) {
			if (productId == list.get(i).getId()) {
				// The quantity goes up only if the listed inventory is nonzero and covers quantity
				// + 1. For example, inventory 3 with quantity 3 needs 4 and is refused with a
				// toast.
				if (productList.get(position).getInventory() != 0
						&& productList.get(position).getInventory() >= list.get(i).getNumber() + 1) {
					// The stored inventory passed back is the one already in the cart row, not the
					// value from the current list.
					helper.updata(list.get(i).getNumber() + 1, list.get(i).getInventory(), productId);
					handler.sendMessage(msg);
				} else {
					ToastUtil.show(ScanCodeResultListActivity.this, "库存不足，不能加入购物车");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// The fast-double-click check stops a quick second tap from closing the screen or
			// opening the cart twice.
			if (!CommonUtils.isFastDoubleClick()) {ScanCodeResultListActivity.this.finish();}
			break;
		case R.id.tv_gouwu:
			if (!CommonUtils.isFastDoubleClick()) {
			Intent intent = new Intent(ScanCodeResultListActivity.this, ShoppingActivity.class);
			// Opens the cart screen with "isshow" set to true.
			intent.putExtra("isshow", true);
			startActivity(intent);}
			break;
		default:
			break;
		}
	}

}
