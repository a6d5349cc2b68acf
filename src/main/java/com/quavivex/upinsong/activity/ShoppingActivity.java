/*
 * Shows the signed-in user's shopping cart, lets the user select, re-count, delete or favorite
 * items, and sends the selected items on to order confirmation. Each onResume resets the
 * selection, then either shows the login dialog (empty token) or resolves a store id before next()
 * asks the server for the cart built from the rows in ShoppingDbHelper. The store id comes from
 * StoreDbHelper or, when that gives 0, from a location fix followed by a store lookup. Every
 * server call runs on a new Thread, keeps its reply in a field such as carBack or delBack, and
 * posts a numeric code to handler, whose switch updates the views. shoppinglist holds the rows
 * that ShoppingAdapter shows, and selectList holds the product ids that drive the check boxes, the
 * total price and the id strings sent for delete, favorite and order.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.cart.CartListBack;
import com.obmemex.android.ups.back.order.OrderConfirmBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.quavivex.upingsong.bean.ShoppingInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.ShoppingDbHelper;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.MyDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * check_all and check_call are two select-all boxes that each call allSelect or unSelect; the
 * tv_bianji toggle copies the state of one box to the other when it swaps layout_a and layout_b.
 */
@SuppressLint("UseValueOf")
public class ShoppingActivity extends BaseActivity implements OnClickListener,
		AMapLocationListener {
	ImageView image_back;
	RelativeLayout layout_a;
	RelativeLayout layout_b;
	ListView list_shopping;
	ShoppingAdapter shopAdapter;

	TextView tv_bianji;

	TextView tv_del;
	TextView tv_shoucang;
	TextView tv_sum_price;
	TextView tv_peisong;
	TextView tv_error;
	LinearLayout layout_error;
	LinearLayout line_bottom;
	MyDialog.Builder customBuilder = null;
	Button but_jiesuan;
	ConfigEntity config;
	ImageLoader loader;
	CheckBox check_all;
	CheckBox check_call;
	/**
	 * While true, the next tv_bianji click shows layout_a and hides layout_b. While false, the
	 * next click does the reverse and refreshes the total.
	 */
	boolean is_BJ = true;
	/**
	 * Read from the "isshow" intent extra, default false. When false, the back icon is hidden, the
	 * back key goes through exit(), and the login dialog's home button broadcasts "gohome" instead
	 * of starting TabHomeActivity.
	 */
	boolean isShow = false;
	/**
	 * Rebuilt from every cart response with status 1; the adapter reads it by position.
	 */
	List<ShoppingInfo> shoppinglist = new ArrayList<ShoppingInfo>();
	/**
	 * Product ids of the checked rows. Removals pass a Long object so List.remove(Object) removes
	 * by value rather than by index.
	 */
	List<Long> selectList = new ArrayList<Long>();

	ShoppingDbHelper helper;
	/**
	 * carBack, delBack, updataBack, orderback and favoriteback are written by the API callbacks
	 * just before a message is posted, and are read by the matching case in handler.
	 */
	CartListBack carBack = null;
	StatusBack delBack = null;
	StatusBack updataBack = null;
	OrderConfirmBack orderback = null;
	StatusBack favoriteback = null;
	StoreDbHelper storeHelper;
	/**
	 * 0 means no store is known yet; onResume then looks in the database and, failing that, asks
	 * for a location.
	 */
	int storeId = 0;
	String needLogo = "";
	StoreRefreshBack storeRefreshsBack;
	/**
	 * Set true by onResume and false after each cart response is handled, so only the first load
	 * after a resume checks every item.
	 */
	boolean isFirst = true;
	/**
	 * lat and lon hold the last successful fix and are sent to storeRefreshs.
	 */
	double lat;
	double lon;
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shopping);

		config = MyConfig.LoadConfig(this);
		needLogo = getResources().getString(R.string.needlogo);
		loadProgressDialog("请稍候...");
		helper = new ShoppingDbHelper(ShoppingActivity.this);
		loader = new ImageLoader(this);
		storeHelper = new StoreDbHelper(this);
		// Runs before findView, because onResume depends on storeId and on the views that findView
		// binds.
		storeId = selectStoreId();
		// init must run before findView, because findView reads isShow to choose the back icon's
		// visibility.
		init();
		findView();

	}

	private int selectStoreId() {

		return storeHelper.selectStorId();

	}

	private void init() {

		try {
			// getBooleanExtra returns false when the extra is absent; any exception leaves isShow
			// false.
			isShow = getIntent().getBooleanExtra("isshow", false);

		} catch (Exception e) {

		}

	}

	/**
	 * Each resume starts with nothing selected and isFirst true, so the reload that follows checks
	 * every item again.
	 */
	protected void onResume() {
		super.onResume();
		check_all.setChecked(false);
		check_call.setChecked(false);
		selectList.clear();
		isFirst = true;
		if (tv_sum_price != null) {
			tv_sum_price.setText("合计:￥0.00");
		}
		cancelProgressDialog();
		// An empty token is treated as logged out, and the login dialog replaces the cart load.
		if ("".equals(ConfigEntity.token)) {

			showLoadDialog(needLogo);

		} else {

			if (storeId == 0) {
				storeId = selectStoreId();
				if (storeId == 0) {
					// No store in the database either, so a location fix has to come first;
					// onLocationChanged then reaches next() through storeRefreshs and handler code
					// 8.
					initLocation();
				} else {
					next();
				}

			} else {
				next();
			}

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
	 * Sends the locally stored cart rows, encoded by getProudct, to the server with storeId. The
	 * progress dialog is shown first, and every exit path that does not start a request dismisses
	 * it.
	 */
	private void next() {
		try {
			List<ShoppingInfo> list = helper.select();
			String product = getProudct(list);
			showDialog();
			if (NetWorkUtil.isNetworkAvailable(ShoppingActivity.this)) {
				layout_error.setVisibility(View.GONE);
				line_bottom.setVisibility(View.VISIBLE);
				cartList(storeId, product);
			} else {
				line_bottom.setVisibility(View.GONE);
				layout_error.setVisibility(View.VISIBLE);
				tv_error.setText(R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			cancelProgressDialog();
		}
	}

	/**
	 * With GPS disabled, the request uses the "lbs" provider, every 60 * 1000 = 60000 ms or 15 of
	 * distance, and results arrive in onLocationChanged(AMapLocation).
	 */
	private void initLocation() {

		mLocationManagerProxy = LocationManagerProxy
				.getInstance(ShoppingActivity.this);
		mLocationManagerProxy.setGpsEnable(false);

		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);

	}

	/**
	 * These four callbacks for android.location.Location satisfy the listener interface; only the
	 * AMapLocation overload below acts on a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Error code 0 marks a successful fix; any other code, or a null location, only logs and
		// dismisses the progress dialog.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// A fix with a zero coordinate is ignored and updates keep running, so a later fix
				// can still start the store lookup.
				if (0 != amapLocation.getLatitude()
						&& 0 != amapLocation.getLongitude()) {
					storeRefreshs();
					// Updates stop after the first usable fix, so the store lookup is not repeated
					// every interval.
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}

			} else {
				cancelProgressDialog();
				ToastUtil.show(this, R.string._CHECKNETWORK);
			}

		} else {
			if (amapLocation != null) {
				Log.e("AmapErr", "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode());
			}
			cancelProgressDialog();
		}

	}

	/**
	 * Sends lon before lat. HTTP 200 stores the reply and posts code 8; any other status, 401
	 * included, posts code 0 with the status message.
	 */
	private void storeRefreshs() {

		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.store.storeRefreshs(lon, lat,
						new ApiCallBack<StoreRefreshBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StoreRefreshBack> response) {
								if (response.getStatus().getHttpCode() == 200) {

									storeRefreshsBack = response.getBack();
									handler.sendEmptyMessage(8);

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
	 * Joins each row as id*number, comma-separated, in list order; rows (12, 2) and (7, 1) give
	 * "12*2,7*1", and an empty list gives "".
	 */
	private String getProudct(List<ShoppingInfo> list) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				buf.append(list.get(i).getId() + "*" + list.get(i).getNumber());
			} else {
				buf.append(","
						+ (list.get(i).getId() + "*" + list.get(i).getNumber()));
			}

		}
		return buf.toString();

	}

	private void findView() {
		line_bottom = (LinearLayout) findViewById(R.id.line_bottom);
		layout_error = (LinearLayout) findViewById(R.id.layout_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		// The empty-cart text is the default until a cart response or an error replaces it.
		tv_error.setText("购物车空空如也，快去逛逛吧~~~ ");

		tv_sum_price = (TextView) findViewById(R.id.tv_sum_price);
		tv_peisong = (TextView) findViewById(R.id.tv_peisong);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		tv_shoucang.setOnClickListener(this);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		// INVISIBLE keeps its space in the layout; handler case 2 shows it only when the cart has
		// rows.
		tv_bianji.setVisibility(View.INVISIBLE);
		tv_bianji.setOnClickListener(this);
		layout_a = (RelativeLayout) findViewById(R.id.layout_a);
		layout_b = (RelativeLayout) findViewById(R.id.layout_b);
		list_shopping = (ListView) findViewById(R.id.list_shopping);
		// The list stays hidden until a cart response with at least one row arrives.
		list_shopping.setVisibility(View.GONE);

		// Created once here, so handler case 2 normally finds it non-null.
		shopAdapter = new ShoppingAdapter(ShoppingActivity.this);

		list_shopping.setAdapter(shopAdapter);

		check_all = (CheckBox) findViewById(R.id.check_all);
		check_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (check_all.isChecked()) {
					allSelect();
				} else {
					unSelect();
				}
			}
		});

		check_call = (CheckBox) findViewById(R.id.check_call);
		check_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (check_call.isChecked()) {
					allSelect();
				} else {
					unSelect();
				}
			}
		});

		but_jiesuan = (Button) findViewById(R.id.but_jiesuan);
		but_jiesuan.setOnClickListener(this);

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		// The back icon appears only when the screen was opened with isshow set.
		if (!isShow) {
			image_back.setVisibility(View.GONE);

		} else {
			image_back.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * With isShow false, the back key is consumed and routed to exit()'s double-press check; every
	 * other key, or any key when isShow is true, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (!isShow) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Reads the activity's shoppinglist and selectList directly, so callers must call
	 * notifyDataSetChanged after changing either list.
	 */
	private class ShoppingAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private ShoppingAdapter(Context context) {

			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return shoppinglist == null ? 0 : shoppinglist.size();

		}

		@Override
		public Object getItem(int position) {
			return shoppinglist == null ? null : shoppinglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position, not the product id; click handlers look up ids through
			// shoppinglist.
			return position;
		}

		/**
		 * Uses the view-holder pattern. Listeners are attached again on every bind, so each one
		 * captures the current row's info and position, not those of an earlier row that the
		 * recycled view showed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder hodler;
			if (convertView == null) {
				hodler = new MyHolder();
				convertView = inflater.inflate(R.layout.item_listview_shopping,
						null);
				hodler.checkbox = (CheckBox) convertView
						.findViewById(R.id.isselected);
				hodler.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				hodler.tv_noproduct = (TextView) convertView
						.findViewById(R.id.tv_noproduct);
				hodler.icon_logo = (ImageView) convertView
						.findViewById(R.id.icon_logo);
				hodler.image_down = (ImageView) convertView
						.findViewById(R.id.image_down);
				hodler.image_up = (ImageView) convertView
						.findViewById(R.id.image_up);
				hodler.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				hodler.commodity_name = (TextView) convertView
						.findViewById(R.id.commodity_name);
				hodler.linlayout = (LinearLayout) convertView
						.findViewById(R.id.linearLayout1);
				convertView.setTag(hodler);

			} else {

				hodler = (MyHolder) convertView.getTag();
			}

			ShoppingInfo info = shoppinglist.get(position);
			// The check state is taken from selectList on every bind, because a recycled view
			// still carries the previous row's state.
			if (selectList.contains(info.getId())) {
				hodler.checkbox.setChecked(true);

			} else {
				hodler.checkbox.setChecked(false);
			}

			if (info != null) {
				if (info.getImg() != null && !"".equals(info.getImg())) {
					// The suffix "_300x400.jpg" is appended to the stored image path to form the
					// URL loaded.
					String url = info.getImg() + "_300x400.jpg";
					loader.DisplayImage(url, hodler.icon_logo);

				}

				if (info.getName() != null && !"".equals(info.getName())) {
					hodler.commodity_name.setText(info.getName());
				}
				if (info.getPrice() != null && !"".equals(info.getPrice())) {
					// The price string is parsed as a double and rounded half-up to two places, so
					// "9.5" displays as "￥9.50".
					String price = String.valueOf(new BigDecimal(Double
							.parseDouble(info.getPrice())).setScale(2,
							BigDecimal.ROUND_HALF_UP));
					hodler.tv_price.setText("￥" + price);

				}

				if (info.getNumber() > 0) {
					hodler.tv_num.setText(String.valueOf(info.getNumber()));

				}
				// With inventory 0, the label shows zero stock. With number 6 and inventory 4, it
				// shows 4. Otherwise the label is hidden.
				if (info.getInventory() == 0) {
					hodler.tv_noproduct.setText("库存为0");
					hodler.tv_noproduct.setVisibility(View.VISIBLE);

				} else if ((info.getNumber() > info.getInventory())
						&& (info.getInventory() != 0)) {
					hodler.tv_noproduct.setText("库存为" + info.getInventory());
					hodler.tv_noproduct.setVisibility(View.VISIBLE);

				} else {
					hodler.tv_noproduct.setVisibility(View.GONE);

				}

			}
			hodler.image_up.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastDoubleClick()) {
						// The count cannot rise when stock is 0, when it has reached stock, or at
						// 99. For example, number 5 with inventory 5 shows the upper-limit toast.
						if ((info.getInventory() == 0)
								|| (info.getNumber() >= info.getInventory())
								|| (info.getNumber() >= 99)) {
							if (info.getInventory() == 0) {
								ToastUtil.show(ShoppingActivity.this,
										"库存数量为0不能增加");
							} else {
								ToastUtil.show(ShoppingActivity.this,
										"购物数量已达到库存上限");
							}

							hodler.tv_noproduct.setVisibility(View.VISIBLE);

						} else {
							int num = info.getNumber() + 1;

							// Only the server is updated here; the shown count changes when
							// handler code 4 reloads the cart through next().
							cartUpdate(info.getId(), num, false);

							hodler.tv_noproduct.setVisibility(View.GONE);

						}
					}

				}

			});

			hodler.image_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastDoubleClick()) {
						// Decrements while the count is above 1 and stock is non-zero. A count of
						// 1, or a count above 1 with zero stock, asks whether to delete the item
						// instead.
						if ((info.getNumber() > 1) && (info.getInventory() != 0)) {
							int num = info.getNumber() - 1;
							cartUpdate(info.getId(), num, true);
							hodler.tv_noproduct.setVisibility(View.GONE);

						} else {
							if ((info.getNumber() == 1)) {
								showcartDeleteDialog(String.valueOf(info.getId()));
							} else {
								if ((info.getNumber() > 1)
										&& (info.getInventory() == 0)) {
									showcartDeleteDialog(String.valueOf(info.getId()));
								}
							}
						}
					}
				}

			});

			// The tag is set here, but the click handler uses the captured position.
			hodler.checkbox.setTag(position);
			hodler.checkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selectIndex(position);

				}
			});

			hodler.linlayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ShoppingActivity.this,
							CateDetailActivity.class);
					// Passes the product id, image path and a "from" marker to CateDetailActivity.
					intent.putExtra("productId", shoppinglist.get(position)
							.getId());
					intent.putExtra("imageurl", shoppinglist.get(position)
							.getImg());
					intent.putExtra("from", "ShoppingActivity");

					startActivity(intent);
				}

			});

			return convertView;
		}

		/**
		 * Holds the views found once per inflated row, so later binds skip findViewById.
		 */
		private class MyHolder {

			CheckBox checkbox;
			TextView commodity_name;
			TextView tv_price;
			TextView tv_noproduct;
			ImageView image_down;
			TextView tv_num;
			ImageView image_up;
			LinearLayout linlayout;
			ImageView icon_logo;

		}

	}

	private boolean isExit;

	/**
	 * Runs 2000 ms after the first back press and clears isExit, so a second press only exits
	 * inside that window.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			isExit = false;

			return false;
		}
	});

	/**
	 * The first press sets isExit and shows a toast. A second press before mHandler resets the
	 * flag sets config.current to "0", saves it, finishes and calls the application's exit().
	 */
	public void exit() {

		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();

			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			config = MyConfig.LoadConfig(this);
			config.current = "0";
			MyConfig.SaveConfig(this, config);
			finish();
			HmcApplication.getInstance().exit();

		}

	}

	@Override
	public void onClick(View v) {

		// Every branch is guarded by CommonUtils.isFastDoubleClick, so a rapid repeat click is
		// ignored.
		switch (v.getId()) {

		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_del:
			if (!CommonUtils.isFastDoubleClick()) {
				// Deleting needs at least one checked row; the confirm dialog then calls delete().
				if (selectList.size() == 0) {
					ToastUtil.show(this, "请选中商品后再删除");
				} else {
					showOrderDelDialog();
				}
			}

			break;
		case R.id.tv_shoucang:
			if (!CommonUtils.isFastDoubleClick()) {

				// The comma-joined id string is "" when nothing is checked.
				String productIds = getProuductId();

				if ("".equals(productIds)) {

					ToastUtil.show(this, "请选中商品后再移到收藏夹");
				} else {

					addFavorite(productIds);
				}
			}
			break;
		case R.id.tv_bianji:

			if (!CommonUtils.isFastDoubleClick()) {
				// Besides swapping the layouts, this copies the selection state between the two
				// select-all boxes, so the box now on screen matches the other.
				if (is_BJ) {
					is_BJ = false;
					tv_bianji.setText("完成");
					layout_a.setVisibility(View.VISIBLE);
					layout_b.setVisibility(View.GONE);

					if (check_call.isChecked()) {
						check_all.setChecked(true);
					} else {
						check_all.setChecked(false);
					}
				} else {
					is_BJ = true;
					tv_bianji.setText("编辑");
					layout_a.setVisibility(View.GONE);
					layout_b.setVisibility(View.VISIBLE);
					// The total is recomputed when returning to layout_b, because the selection
					// may have changed while layout_a was shown.
					tv_sum_price.setText("合计:￥" + getPrice());
					if (check_all.isChecked()) {
						check_call.setChecked(true);
					} else {
						check_call.setChecked(false);

					}
				}

			}

			break;

		case R.id.but_jiesuan:

			if (!CommonUtils.isFastDoubleClick()) {
				// An empty parameter string means no checked row was found in shoppinglist.
				String orderparams = getOrderParams();
				if ("".equals(orderparams)) {

					ToastUtil.show(this, "请选择商品后再点击结算");
				} else {
					showDialog();
					if (!NetWorkUtil.isNetworkAvailable(ShoppingActivity.this)) {
						ToastUtil.show(this, R.string._CHECKNETWORK);
						cancelProgressDialog();
					} else {
						layout_error.setVisibility(View.GONE);
						orderConfirm(orderparams);
					}

				}
			}

		}

	}

	/**
	 * Walks shoppinglist in cart order and emits id*number*price for each checked row, joined by
	 * "_". For example, checked rows (12, 2, "9.5") and (7, 1, "3.0") give "12*2*9.5_7*1*3.0". Ids
	 * in selectList with no matching row add nothing.
	 */
	private String getOrderParams() {
		StringBuffer buf = new StringBuffer();
		if (selectList != null && selectList.size() != 0) {

			for (int i = 0; i < shoppinglist.size(); i++) {
				for (int j = 0; j < selectList.size(); j++) {
					if (shoppinglist.get(i).getId() == selectList.get(j)
							.longValue()) {
						if (buf.length() == 0) {
							buf.append(shoppinglist.get(i).getId()
									+ "*"
									+ shoppinglist.get(i).getNumber()
									+ "*"
									+ shoppinglist.get(i).getPrice());
						} else {

							buf.append("_"
									+ (shoppinglist.get(i).getId() + "*"
											+ shoppinglist.get(i).getNumber()
											+ "*" + shoppinglist.get(i)
											.getPrice()));
						}
					}
				}
			}

			return buf.toString();
		} else {
			return "";
		}
	}

	/**
	 * Sums parsed price times count for each checked row, then rounds half-up to two places. For
	 * example, 9.5 × 2 + 3.0 × 1 = 22.0 gives "22.00", and no selection gives "0.00".
	 */
	private String getPrice() {
		double prices = 0;
		for (int i = 0; i < shoppinglist.size(); i++) {

			for (int j = 0; j < selectList.size(); j++) {
				if (selectList.get(j).longValue() == shoppinglist.get(i)
						.getId()) {

					int num = shoppinglist.get(i).getNumber();
					prices += Double.parseDouble(shoppinglist.get(i).getPrice())
							* num;

				}
			}

		}

		return String.valueOf(new BigDecimal(prices).setScale(2,
				BigDecimal.ROUND_HALF_UP));

	}

	/**
	 * Joins the checked ids with commas in selection order, such as "12,7"; cartDelete later hands
	 * this same string back to handler code 3.
	 */
	private void delete() {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < selectList.size(); i++) {
			if (i == 0) {
				buf.append(selectList.get(i));
			} else {
				buf.append("," + String.valueOf(selectList.get(i)));
			}
		}
		final String productid = buf.toString();

		cartDelete(productid);

	}

	private String getProuductId() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < selectList.size(); i++) {
			if (i == 0) {
				buf.append(selectList.get(i));
			} else {
				buf.append("," + String.valueOf(selectList.get(i)));
			}
		}
		return buf.toString();
	}

	/**
	 * HTTP 200 stores the reply and posts code 6, 401 posts code 20 for the login dialog, and
	 * anything else posts code 0 with the status message.
	 */
	private void addFavorite(final String productIds) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.favorite.add(productIds, new ApiCallBack<StatusBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							favoriteback = response.getBack();
							handler.sendEmptyMessage(6);

						} else if (response.getStatus().getHttpCode() == 401) {
							handler.sendEmptyMessage(20);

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
	 * Replaces the selection with every row's id, then redraws the rows and the total.
	 */
	private void allSelect() {

		selectList.clear();

		for (int i = 0; i < shoppinglist.size(); i++) {

			selectList.add(shoppinglist.get(i).getId());
		}

		shopAdapter.notifyDataSetChanged();
		if (tv_sum_price != null) {
			tv_sum_price.setText("合计:￥" + getPrice());
		}

	}

	private void unSelect() {
		selectList.clear();
		shopAdapter.notifyDataSetChanged();
		if (tv_sum_price != null) {
			tv_sum_price.setText("合计:￥" + getPrice());
		}

	}

	/**
	 * Toggles one row's id in selectList. Both select-all boxes are checked exactly when the
	 * selection size equals the row count.
	 */
	private void selectIndex(int index) {

		if (selectList.contains(shoppinglist.get(index).getId())) {
			selectList.remove(Long.valueOf(shoppinglist.get(index).getId()));

		} else {
			selectList.add(shoppinglist.get(index).getId());

		}
		if (selectList.size() == shoppinglist.size()) {
			check_all.setChecked(true);
			check_call.setChecked(true);
		} else {
			check_all.setChecked(false);
			check_call.setChecked(false);
		}
		shopAdapter.notifyDataSetChanged();
		if (tv_sum_price != null) {
			tv_sum_price.setText("合计:￥" + getPrice());
		}

	}

	/**
	 * Built on the first showLoadDialog call and reused later, so the message passed in later
	 * calls is not applied.
	 */
	private Dialog dialog;

	private void showLoadDialog(String msg) {
		try {
			// Showing a dialog while the activity is finishing is skipped; any exception is only
			// printed.
			if (!isFinishing()) {
				if (customBuilder == null) {
					customBuilder = new MyDialog.Builder(ShoppingActivity.this);
					customBuilder.setMessage(msg);

					customBuilder
							.setNegativeButton("回首页",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// When isShow is false, the home button only saves
											// current "0" and broadcasts "gohome". Otherwise it
											// also broadcasts "finish", starts TabHomeActivity and
											// finishes this screen.
											if (!isShow) {
												config = MyConfig
														.LoadConfig(ShoppingActivity.this);
												config.current = "0";
												MyConfig.SaveConfig(
														ShoppingActivity.this,
														config);
												Intent intent = new Intent();
												intent.setAction("gohome");
												sendBroadcast(intent);
											} else {
												config = MyConfig
														.LoadConfig(ShoppingActivity.this);
												config.current = "0";
												MyConfig.SaveConfig(
														ShoppingActivity.this,
														config);
												Intent intent = new Intent();
												intent.setAction("finish");
												sendBroadcast(intent);
												Intent intents = new Intent(
														ShoppingActivity.this,
														TabHomeActivity.class);
												startActivity(intents);
												finish();
											}
										}
									})

							.setPositiveButton("去登录",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent intent = new Intent(
													ShoppingActivity.this,
													LogonActivity.class);
											if (!isShow) {
												intent.putExtra("from",
														"TabHomeActivity");
												intent.putExtra("current", "1");
											}
											// Request code 10; onActivityResult takes no action
											// for it, so the cart is reloaded by onResume when
											// this screen returns.
											startActivityForResult(intent, 10);

											dialog.dismiss();
										}

									});
					dialog = customBuilder.createDLoadDialog(false, false);

				}

				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Confirms removal of one product id string; accepting passes it to cartDelete, as tv_del does
	 * for a multi-item list.
	 */
	private void showcartDeleteDialog(final String productIds) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(
				ShoppingActivity.this);
		customBuilder.setMessage("是否将该商品移除购物车？");

		customBuilder
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cartDelete(productIds);

					}

				})

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		Dialog dialog = customBuilder.createDialogTwoButton(false);

		dialog.show();

	}

	/**
	 * Shows a message dialog without buttons and dismisses it 1500 ms later.
	 */
	private void showdilogTishi(String context) {

		try {
			MyDialog.Builder customBuilder = new MyDialog.Builder(this);
			customBuilder.setMessage(context);
			final Dialog dialog4 = customBuilder.createDlalog_NoButton();
			dialog4.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog4.dismiss();

				}
			}, 1500);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * HTTP 200 stores the reply in carBack and posts code 2, 401 posts code 20, and anything else
	 * posts code 0 with the status message.
	 */
	private void cartList(final int storeId, final String carts) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.cart.cartList(storeId, carts,
						new ApiCallBack<CartListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<CartListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									carBack = response.getBack();
									handler.sendEmptyMessage(2);

								} else if (response.getStatus().getHttpCode() == 401) {
									handler.sendEmptyMessage(20);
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
	 * Created on the main thread, so handleMessage runs there. Codes: 0 error text, 2 cart list, 3
	 * delete, 4 count update, 5 order confirm, 6 favorite, 8 store lookup, 20 login required.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the error both as a toast and in tv_error, and hides the list and bottom bar.
			case 0:
				cancelProgressDialog();
				try {
					String str = (String) msg.obj;
					ToastUtil.show(ShoppingActivity.this, str);
					layout_error.setVisibility(View.VISIBLE);
					tv_error.setText(str);
					list_shopping.setVisibility(View.GONE);
					line_bottom.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 1:
				cancelProgressDialog();

				break;

			case 2: // cartList
				cancelProgressDialog();

				if (carBack != null) {

					if (carBack.getStatus() == 1) {
						// On status 1, the local cart table is cleared through helper, and
						// shoppinglist is rebuilt from the server rows.
						helper.clear();
						shoppinglist.clear();
						int num = 0;

						if (carBack.getList() != null
								&& carBack.getList().size() > 0) {
							for (int i = 0; i < carBack.getList().size(); i++) {
								ShoppingInfo info = new ShoppingInfo();
								info.setId(carBack.getList().get(i)
										.getProductId());
								info.setImg(carBack.getList().get(i).getImage());
								info.setInventory(carBack.getList().get(i)
										.getInventory());
								info.setName(carBack.getList().get(i).getName());
								info.setNumber(carBack.getList().get(i)
										.getNumber());
								// Counts every unit, not every row; rows with counts 2 and 1 give
								// 3, which is stored in ConfigEntity.cartProductNum and broadcast
								// as "cartProductNum" with the value "3".
								num = num
										+ carBack.getList().get(i).getNumber();
								info.setPrice(String.valueOf(carBack
										.getList().get(i).getSalePrice()));

								shoppinglist.add(info);
							}
							config = MyConfig.LoadConfig(ShoppingActivity.this);
							ConfigEntity.cartProductNum = num;
							MyConfig.SaveConfig(ShoppingActivity.this, config);
							Intent intent = new Intent();
							intent.setAction("cartProductNum");
							intent.putExtra("cartProductNum", String.valueOf(num));

							sendBroadcast(intent);

							list_shopping.setVisibility(View.VISIBLE);
							layout_error.setVisibility(View.GONE);
							line_bottom.setVisibility(View.VISIBLE);
							tv_bianji.setVisibility(View.VISIBLE);

						} else {
							// A successful reply with no rows shows the empty-cart text and hides
							// the list, the bottom bar and tv_bianji.
							layout_error.setVisibility(View.VISIBLE);
							tv_error.setText("购物车空空如也，快去逛逛吧~~~ ");
							tv_bianji.setVisibility(View.INVISIBLE);
							list_shopping.setVisibility(View.GONE);
							line_bottom.setVisibility(View.GONE);
						}
					} else {

						try {

							tv_bianji.setVisibility(View.INVISIBLE);
							line_bottom.setVisibility(View.GONE);
							list_shopping.setVisibility(View.GONE);
							layout_error.setVisibility(View.VISIBLE);
							// For any status other than 1, the reply's message is shown in the
							// error area; concatenating with "" turns a null message into text.
							tv_error.setText(carBack.getMessage() + "");

						} catch (Exception e) {
							e.printStackTrace();

						}

					}

					// Only the first cart load after a resume checks every row; later reloads keep
					// the current selection.
					if (shoppinglist != null && shoppinglist.size() > 0) {
						if (isFirst) {
							check_all.setChecked(true);
							check_call.setChecked(true);
							allSelect();

						}

					}

					if (shopAdapter == null) {
						shopAdapter = new ShoppingAdapter(ShoppingActivity.this);
						if (list_shopping != null) {
							list_shopping.setAdapter(shopAdapter);
						}
					}
					if (tv_sum_price != null) {
						tv_sum_price.setText("合计:￥" + getPrice());
					}

					shopAdapter.notifyDataSetChanged();
					isFirst = false;
				}
				break;
			case 3: // delete

				cancelProgressDialog();
				if (delBack != null) {

					if (delBack.getStatus() == 1) {
						// msg.obj is the comma-joined id string sent by cartDelete; those ids
						// leave the selection before next() reloads the cart.
						for (String id : ((String) msg.obj).split(",")) {
							selectList.remove(Long.valueOf(id));
						}
						next();
						showdilogTishi("删除成功");
						shopAdapter.notifyDataSetChanged();

						config = MyConfig.LoadConfig(ShoppingActivity.this);
						// The stored and broadcast item count is set to 0 after a delete, until
						// the next cart response records a new sum.
						ConfigEntity.cartProductNum = 0;
						MyConfig.SaveConfig(ShoppingActivity.this, config);

						config = MyConfig.LoadConfig(ShoppingActivity.this);
						Intent intent = new Intent();
						intent.setAction("cartProductNum");
						intent.putExtra("cartProductNum", String.valueOf(0));

						sendBroadcast(intent);

					} else {
						showdilogTishi("删除失败");

					}
				}
				break;
			case 4: // cartUpdate
				cancelProgressDialog();
				if (updataBack.getStatus() == 1) {
					// Clearing isFirst keeps the reload after a count change from checking every
					// row.
					isFirst = false;
					next();

				} else {
					try {
						ToastUtil.show(ShoppingActivity.this,
								updataBack.getMessage());
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
				shopAdapter.notifyDataSetChanged();
				// The reply is cleared once handled; orderback and favoriteback are cleared the
				// same way below.
				updataBack = null;

				break;
			case 5: // orderConfirm
				cancelProgressDialog();
				if (orderback != null) {
					if (orderback.getStatus() == 1) {
						Intent intent = new Intent(ShoppingActivity.this,
								OrderConfirmActivity.class);
						// The confirm reply is handed over through the application object rather
						// than the intent before OrderConfirmActivity starts.
						HmcApplication.getInstance().setOrderback(orderback);
						startActivity(intent);

					} else {
						try {
							ToastUtil.show(ShoppingActivity.this,
									orderback.getMessage());
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}

				orderback = null;
				break;
			case 6:
				cancelProgressDialog();
				if (favoriteback != null) {

					if (favoriteback.getStatus() == 1) {

						showdilogTishi("收藏成功");

					} else {
						showdilogTishi(favoriteback.getMessage());
					}
				}

				favoriteback = null;
				break;

			case 8: // storeRefreshs
				cancelProgressDialog();

				if (storeRefreshsBack != null) {
					storeId = storeRefreshsBack.getStoreId();

					// Replaces the stored store with the looked-up one, so the next resume reads
					// it from the database without a new location fix.
					storeHelper.delete();
					storeHelper.intertStore(storeRefreshsBack.getStoreId(),
							storeRefreshsBack.getStoreName());
					next();
				}
				break;
			case 20: // not logged in (HTTP 401)
				cancelProgressDialog();
				showLoadDialog(needLogo);

				break;

			}

			return false;
		}
	});

	/**
	 * Here the negative-button slot carries the confirming action, which checks the network and
	 * then calls delete(); the positive slot only dismisses.
	 */
	private void showOrderDelDialog() {
		MyDialog.Builder customBuilder = new MyDialog.Builder(
				ShoppingActivity.this);
		customBuilder.setMessage("是否将该商品删除？");

		customBuilder
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								showDialog();

								if (!NetWorkUtil
										.isNetworkAvailable(ShoppingActivity.this)) {
									ToastUtil
											.show(ShoppingActivity.this,
													R.string._CHECKNETWORK);
									cancelProgressDialog();
								} else {
									layout_error.setVisibility(View.GONE);
									delete();
								}

							}
						})

				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		Dialog dialog = customBuilder.createDialogTwoButton(false);

		dialog.show();

	}

	private void cartDelete(final String productIds) {

		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.cart.cartDelete(productIds,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {

									delBack = response.getBack();
									Message msg = new Message();
									// The id string rides along in msg.obj so that handler code 3
									// knows which ids to remove from the selection.
									msg.obj = productIds;
									msg.what = 3;
									handler.sendMessage(msg);

								} else if (response.getStatus().getHttpCode() == 401) {
									handler.sendEmptyMessage(20);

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

	private void cartUpdate(final long productId, final int number,
			final boolean remove) {

		new Thread() {
			@Override
			public void run() {
				// On HTTP 200, code 4 is posted only when the reply is non-null; 401 posts code
				// 20, and other statuses post code 0.
				ApiUtil.upsApi.cart.cartUpdate(productId, number,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {

								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {

								if (response.getStatus().getHttpCode() == 200) {
									updataBack = response.getBack();
									if (updataBack != null) {
										handler.sendEmptyMessage(4);
									}

								} else if (response.getStatus().getHttpCode() == 401) {
									handler.sendEmptyMessage(20);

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

	private void orderConfirm(final String params) {
		new Thread() {
			@Override
			public void run() {
				// storeId is read from the field when the thread runs, so it uses whatever store
				// is current at that moment.
				ApiUtil.upsApi.order.orderConfirm(storeId, params,
						new ApiCallBack<OrderConfirmBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<OrderConfirmBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									orderback = response.getBack();
									handler.sendEmptyMessage(5);

								} else if (response.getStatus().getHttpCode() == 401) {
									handler.sendEmptyMessage(20);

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a default branch exists, so no request code currently changes anything here.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {

			default:
				break;
			}
		}

	}

}
