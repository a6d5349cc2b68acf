/*
 * Shows a store's flash-sale days in a gallery and the chosen day's products in a pull-to-refresh
 * grid, with a countdown and add-to-cart. Startup reads the saved store id. When it is 0, a
 * network location fix is requested, the store for that position is fetched and saved, and only
 * then does the day list load. Each network call runs on its own thread, stores its result in a
 * field (DayLiback, productBack, loadMoreproductBack or storeRefreshsBack) and sends a message
 * code to handler, which updates the views. Selecting a day reloads the first page of products,
 * and a footer pull appends the next page.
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
import android.os.CountDownTimer;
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
import com.obmemex.android.ups.back.product.SaleDayListBack;
import com.obmemex.android.ups.back.product.SaleProductListBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.model.product.SaleDayInfo;
import com.obmemex.android.ups.model.product.SaleProductInfo;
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
import com.quavivex.upinsong.widget.MyGallery;
import com.quavivex.upinsong.widget.MyScrollView;
import com.quavivex.upinsong.widget.PullToRefreshView;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class SpecialProductsActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	// Screen size in pixels, read once in onCreate; width drives the grid cell and image sizes.
	int width,height;
	float density;
	int widthPixels,heightPixels;
	// Id of the store whose sales are shown; 0 means none is saved, which makes onCreate locate
	// the device first.
	int storeId=0;
	// Paging state: start is the offset of the next page, limit is the page size sent with every
	// product request, and total is the count reported by the last first-page response.
	int start=0;
	int limit=12;
	int total=0;
	// Side of the square image frame in each grid cell, a third of the screen width.
	int img_width=0;
	int img_hight=0;
	int cartProductNum=0;
	// Id of the day currently selected in the gallery; header refreshes and next pages are loaded
	// for it.
	int dayId=0;
	// Sale state from the last first page, as handled in setTime; only state 2 lets a product be
	// added to the cart.
	int stats=0;
	// select marks the highlighted gallery cell, and index is the last position the selection
	// listener handled. Both start at -1, so the first selection always loads.
	int select=-1,index=-1;
	int selectedId=0;
	// Prefix written before the countdown digits.
	String statsName="";
	String hours="";
	String minutes="";
	String seconds="";
	double lat,lon;
	
	// Static, so shared by every instance; written only by TimeCount.onTick.
	static long hour = -1;
	static long minute = -1;
	static long second = -1;
	
	TextView tv_shopping_num,timeView,shopCart;
	ImageView image_back;
	ImageLoader loader;
	GridView product_list;
	MyGallery gallery;
	
	List<SaleProductInfo> productList;
	List<SaleDayInfo> dayList;
	ConfigEntity config;
	// Current countdown, replaced through timerStop so that a new one never ticks alongside an old
	// one.
	private TimeCount timer;
	
	MyScrollView scrollview;
	PullToRefreshView mPullToRefreshView;
	
	// Results handed from worker threads to handler; each is written before its message code is
	// sent.
	SaleDayListBack DayLiback;
	SaleProductListBack productBack,loadMoreproductBack;
	StoreRefreshBack storeRefreshsBack  ;
	
	TimeAdapter  timeAdapter;
	ProductAdapter productAdapter = null;
	ShoppingDbHelper  helper;
	StoreDbHelper  storeHelper;
	
	// Overlay added to the window's decor view for the add-to-cart animation.
	private ViewGroup anim_mask_layout;
	private LocationManagerProxy mLocationManagerProxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_specialproducts);
		loadProgressDialog("请稍候...");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		helper = new ShoppingDbHelper(SpecialProductsActivity.this);
		width = metric.widthPixels;  
		height = metric.heightPixels; 
		density = metric.density; 
		// Integer division happens first: width 1080 with density 3.0 gives 1080/3 = 360, then 360
		// * 3.0 = 1080. The value is put into image URLs as the requested size.
		widthPixels = (int) (width*1/3*density); 
		// Both are a third of the width; the grid cells use img_width for their square image
		// frame.
		img_width = width/3;
		img_hight = width/3;
		findView();
		loader = new ImageLoader(this);
		config = MyConfig.LoadConfig(SpecialProductsActivity.this);
		storeHelper = new StoreDbHelper(SpecialProductsActivity.this);
		storeId = selectStoreId();
		showDialog();
		// Without network, nothing is requested and the dialog is closed right away.
		if (NetWorkUtil.isNetworkAvailable(SpecialProductsActivity.this)) {
			if(storeId==0){
				// The day list is loaded later from handler case 3, once the store for the
				// location is known.
				initLocation();;
			}else{
				saleDayList(storeId);
			}
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}
	
	private int selectStoreId() {
		return storeHelper.selectStorId();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The badge adds the static cart number to the sum from the local cart table, read again
		// on every resume.
		cartProductNum = ConfigEntity.cartProductNum;
		if (tv_shopping_num != null && helper != null) {
			int num = cartProductNum + helper.selectSum();
			// 0 hides the badge and anything above 99 shows as 99+, so 120 items display "99+".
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
	}
	private void findView() {
	
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		gallery = (MyGallery) findViewById(R.id.gallery1);
		// Turned on and then off again; the second call is the one that takes effect, so days are
		// reported only after a fling settles.
		gallery.setCallbackDuringFling(true);
		gallery.setSpacing(0);
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the same day from reloading when the gallery reports its position again.
				if(position != index){
					dayId=dayList.get(position).getId();
					select=position;
					timeAdapter.notifyDataSetChanged();
					// Loads offset 0 of the chosen day; the list is replaced in handler case 2.
					update(dayId,0);
				}
				index = position;
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		scrollview = (MyScrollView) findViewById(R.id.scrollview);
		product_list = (GridView) findViewById(R.id.product_list);
		// A transparent selector hides the default press highlight of grid cells.
		product_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							if (productList != null) {
								// Cells whose product id is 0 open nothing.
								if(0!=productList.get(position).getId()){
										Intent intent = new Intent(SpecialProductsActivity.this,CateDetailActivity.class);
										intent.putExtra("productId", productList.get(position).getId());
										intent.putExtra("imageurl", productList.get(position).getImage());
										startActivity(intent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		timeView = (TextView) findViewById(R.id.tv_time);
		tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
		shopCart = (TextView) findViewById(R.id.tv_gouwu);
		shopCart.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
	}
	
	// Created with the activity, so every message code runs on its thread: 0 error toast, 1 day
	// list, 2 first product page, 3 store for the location, 4 next product page, 10 add-to-cart
	// animation. Returning false passes the message on to Handler.handleMessage, which is not
	// overridden here.
	Handler  handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both refresh indicators are ended because the error can come from either a
				// header or a footer load.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				try {
					// obj holds the server's status message; a failed cast is only printed.
					String str = (String) msg.obj;
					ToastUtil.show(SpecialProductsActivity.this,str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 1:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if(DayLiback!=null){
					dayList = DayLiback.getSaleDays();
					selectedId =  DayLiback.getSelectedId();
					if(timeAdapter==null){
							timeAdapter = new TimeAdapter(SpecialProductsActivity.this);
							gallery.setAdapter(timeAdapter);
					}
					if(dayList!=null&&dayList.size()>0){
						for(int i=0;i<dayList.size();i++){
							// Moves the gallery to the day the server marks as selected; products
							// for it are fetched from the gallery's selection listener, not here.
							if(selectedId==dayList.get(i).getId()){
								gallery.setSelection(i);
							}
						}
					}
					timeAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (productBack != null) {
					// A first page replaces the whole list, and total is kept for the footer
					// check.
					productList  = productBack.getList();
					total = productBack.getTotal();
					// setTime reads productBack for its seconds, so it runs before productBack is
					// cleared below.
					setTime(productBack.getState());
					if (productAdapter == null) {
						productAdapter = new ProductAdapter(SpecialProductsActivity.this);
						product_list.setAdapter(productAdapter);
					}
					productAdapter.notifyDataSetChanged();
				}
				// Cleared after use, so a code 2 arriving without a new result changes nothing.
				productBack = null;
				break;
			case 3:
				cancelProgressDialog();
				if (storeRefreshsBack != null) {
					// The store table is cleared before the new store is inserted, and the new id
					// is used for the day list below.
					storeId =storeRefreshsBack.getStoreId();
					storeHelper.delete();
					storeHelper.intertStore(storeRefreshsBack.getStoreId(),  storeRefreshsBack.getStoreName());
					showDialog();
					if (NetWorkUtil.isNetworkAvailable(SpecialProductsActivity.this)) {
						saleDayList(storeId);
					} else {
						ToastUtil.show(SpecialProductsActivity.this, R.string._CHECKNETWORK);
						cancelProgressDialog();
					}
				}
				break;
			case 4:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// Appends the next page to the current list; without a current list, the page is
				// dropped.
				if (loadMoreproductBack != null&&productList!=null) {
					productList.addAll(loadMoreproductBack.getList());
				}	
				if (productAdapter == null) {
					productAdapter = new ProductAdapter(SpecialProductsActivity.this);
					product_list.setAdapter(productAdapter);
				}
				productAdapter.notifyDataSetChanged();
				break;
			case 10:
				// A new view carries the tapped image's bitmap; if the bitmap is null, the view
				// stays empty but still animates.
				final ImageView buyImg = new ImageView(SpecialProductsActivity.this);
				try {
					Bitmap bmUserImage = (Bitmap) msg.obj;
					if(null!=bmUserImage){
							buyImg.setImageBitmap(bmUserImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// x and y are the screen position of the tapped product image, where the flying
				// copy starts.
				int[] location = { msg.getData().getInt("x"),msg.getData().getInt("y") };
				setAnim(buyImg, location);
				break;
			}
			return false;
		}
	});
	
	/**
	 * 根据参数店铺id获取天数列表
	 */
	private void saleDayList(final int storeId) {
		// Runs the request on a new thread; on HTTP 200 the result is stored in DayLiback before
		// code 1 is sent, and any other status sends code 0 with the server message.
		new Thread(){
			public void run() {
			 ApiUtil.upsApi.product.saleDayList(storeId,new ApiCallBack<SaleDayListBack>() {
						@Override
						public Handler getHandler() {
							return handler;
						}
							
						@Override
						public void callback(ApiBack<SaleDayListBack> response) {
							
						if (response.getStatus().getHttpCode() == 200) {
								DayLiback =response.getBack();
								handler.sendEmptyMessage(1);
						}else{
							Message msg = new Message();
							msg.obj=(response.getStatus().getMessage());
							msg.what=0;
							handler.sendMessage(msg);
						} 
					}
				});
			};
		}.start();
	}
	
	/**
	 * 获取秒杀商品列表
	 */
	private void saleProductList(final int storeId,final int weekday,final int start) {
		// Same pattern as saleDayList: the result goes to productBack with code 2, which case 2
		// treats as a fresh page that replaces the list. start and limit select the page.
		new Thread(){
			public void run() {
			 // The weekday argument receives the gallery's dayId from update.
			 ApiUtil.upsApi.product.saleProductList(storeId,weekday,start,limit,new ApiCallBack<SaleProductListBack>() {
						@Override
						public Handler getHandler() {
							return handler;
						}
						@Override
						public void callback(ApiBack<SaleProductListBack> response) {
							
						if (response.getStatus().getHttpCode() == 200) {
								productBack = response.getBack();
								handler.sendEmptyMessage(2);
						}else{
							Message msg = new Message();
							msg.obj=(response.getStatus().getMessage());
							msg.what=0;
							handler.sendMessage(msg);
						} 
					}
				});
			};
		}.start();
	}
	
	/**
	 * 获取秒杀商品列表
	 */
	private void loadMoresaleProductList(final int storeId,final int weekday,final int start) {
		// Same request, but the result goes to a separate field and code 4, so the handler appends
		// it instead of replacing the list.
		new Thread(){
			public void run() {
			 ApiUtil.upsApi.product.saleProductList(storeId,weekday,start,limit,new ApiCallBack<SaleProductListBack>() {
						@Override
						public Handler getHandler() {
							return handler;
						}
						@Override
						public void callback(ApiBack<SaleProductListBack> response) {
							
						if (response.getStatus().getHttpCode() == 200) {
								loadMoreproductBack = response.getBack();
								handler.sendEmptyMessage(4);
						}else{
							Message msg = new Message();
							msg.obj=(response.getStatus().getMessage());
							msg.what=0;
							handler.sendMessage(msg);
						} 
					}
				});
			};
		}.start();
	}
	
	/**
	 * 网络定位
	 */
	private void initLocation() {
		// Requests network-only fixes with GPS off, using a 60 000 ms interval and a 15 m
		// distance, delivered to onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
	}
	@Override
	protected void onDestroy() {
		// Location updates are stopped here too, for when no usable fix arrived before the screen
		// closed.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		super.onDestroy();
	}
	// The platform location callbacks are empty; fixes arrive through the AMapLocation overload.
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
		
		// Error code 0 marks a usable fix; a null location or any other code only logs and closes
		// the dialog.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			if (NetWorkUtil.isNetworkAvailable(SpecialProductsActivity.this)) {
				// A fix at exactly 0.0 latitude or longitude is ignored and updates keep running,
				// so the next fix gets another try.
				if(0.0!=amapLocation.getLatitude()&&0.0!=amapLocation.getLongitude()){
					storeRefreshs();
					// 这次定位已用上，停止定位，免得每分钟重来一遍
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			}else {
				cancelProgressDialog();
				ToastUtil.show(SpecialProductsActivity.this, R.string._CHECKNETWORK);
			}
		}else {
			Log.e("AmapErr", "Location ERR:" + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
			cancelProgressDialog();
		}
	}
	
	/**
	 * 当前位置刷新店铺信息
	 */
	private void storeRefreshs() {
		// Looks up the store for lon and lat; on HTTP 200 the result goes to storeRefreshsBack,
		// and code 3 saves it and loads the days.
		new Thread(){
			public void run() {
			 ApiUtil.upsApi.store.storeRefreshs(lon, lat, new ApiCallBack<StoreRefreshBack>() {
						@Override
						public Handler getHandler() {
							return handler;
						}
							
						@Override
						public void callback(ApiBack<StoreRefreshBack> response) {
							
						if (response.getStatus().getHttpCode() == 200) {
								storeRefreshsBack = response.getBack();
								handler.sendEmptyMessage(3);
						}else{
							Message msg = new Message();
							msg.obj=(response.getStatus().getMessage());
							msg.what=0;
							handler.sendMessage(msg);
						} 
					}
				});
			};
		}.start();
	}
	
	
	// Does nothing without a day list, because paging needs a day to load for.
	private void loadMoredata (int saleId,int start){
		if (null == dayList ||dayList.size() < 1) return;
		cancelProgressDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(SpecialProductsActivity.this)) {
			loadMoresaleProductList(storeId,saleId, start);
		}else {
			ToastUtil.show(SpecialProductsActivity.this, R.string._CHECKNETWORK);
			cancelProgressDialog();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	
	// With no days there is nothing to load, so the header indicator and dialog are closed and no
	// request is made.
	private void update (int dayId,int start){
		if (null == dayList ||dayList.size() < 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
			cancelProgressDialog();
			return;
		}
		cancelProgressDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(SpecialProductsActivity.this)) {
			saleProductList(storeId,dayId, start);
		}else {
			mPullToRefreshView.onHeaderRefreshComplete();
			ToastUtil.show(SpecialProductsActivity.this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}
	
	// Cancels and drops the running countdown; safe to call when none is running.
	private void timerStop(){
		if(null!=timer){
			timer.cancel();
			timer = null;
		}
	}

	// Picks the label or countdown for the sale state: 0 and 1 show fixed text, 2 counts down to
	// the end, 3 and 4 count down to the start, and any other value only stops the timer. It must
	// run while productBack still holds the page that reported the state.
	private void setTime(int stats) {
		this.stats = stats;
		switch (stats) {
		case 0:	//店铺不营业
			timeView.setText("店铺不营业");
			timerStop();
			break;
		case 1:	//已结束
			statsName="已结束";
			timeView.setText("已结束");
			timerStop();
			break;
		case 2:	//距离本次结束
			timerStop();
			statsName="距离本次结束";
			// Seconds become milliseconds, with a 1000 ms tick.
			timer = new TimeCount(productBack.getSecondsFromEnd()*1000,1000);
			timer.start();
			break;
		case 3:	//距离本次开始
			timerStop();
			statsName="距离本次开始";
			// Math.abs makes a negative value positive, so -90 seconds also gives a 90 000 ms
			// countdown.
			timer = new TimeCount(Math.abs(productBack.getSecondsFromStart()*1000),1000);
			timer.start();
			break;
		case 4:	//距离本次开始
			timerStop();
			statsName="距离本次开始";
			timer = new TimeCount(Math.abs(productBack.getSecondsFromStart()*1000),1000);
			timer.start();
			break;
		default:
			timerStop();
			break;
		}
	}

	// Countdown that writes statsName plus hh:mm:ss into timeView on every tick.
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// No state has a finish action, so the label keeps the text of the last tick.
			switch (SpecialProductsActivity.this.stats) {
				default:
					break;
			}
		}
		@Override
		public void onTick(long time) {
			// Splits whole seconds into parts: 3725 s gives hour 1, minute (3725 - 3600) / 60 = 2,
			// second 5, shown as 01:02:05. Hours above 99 print more digits.
			long temp = time / 1000;
			hour = temp / 3600;
			minute = (temp - hour * 3600) / 60;
			second = temp - hour * 3600 - minute * 60;
			
			// Values under 10 get a leading zero.
			if(hour < 10) {
				hours = "0" +hour;
			} else {
				hours = String.valueOf(hour);
			}
			
			if(minute < 10) {
				minutes = "0" +minute;
			} else {
				minutes = String.valueOf(minute);
			}
			
			if(second < 10) {
				seconds = "0" +second;
			} else {
				seconds = String.valueOf(second);
			}
			
			timeView.setText(statsName +hours+":"+minutes+":"+seconds);
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs 10 ms later on the view's thread; the next offset is the number of products already
		// loaded.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(SpecialProductsActivity.this)) {
					if(null!=productList){
							start = productList.size();
							// Example: with 12 loaded and a total of 30, offset 12 is requested;
							// with 36 loaded of 30, or a total of 0, a toast says there is no
							// more.
							if(0==total||start>=total){
									ToastUtil.show(SpecialProductsActivity.this, "没有更多数据了");
									mPullToRefreshView.onFooterRefreshComplete();
									cancelProgressDialog();
							}else{
									loadMoredata(dayId,start);
							}
					}else{
						mPullToRefreshView.onFooterRefreshComplete();
						cancelProgressDialog();
					}
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(SpecialProductsActivity.this, R.string._CHECKNETWORK);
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
				if (NetWorkUtil.isNetworkAvailable(SpecialProductsActivity.this)) {
					// Any footer indicator is ended because the list reloads from offset 0.
					mPullToRefreshView.onFooterRefreshComplete();
					start=0;
					update(dayId,start);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(SpecialProductsActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}
	

	// Adds one unit of a product to the local cart: a product not yet there is inserted with
	// quantity 1, and one already there goes to select for an increment. msg, the animation
	// message, is sent only when the table changed.
	private void insert(int position,Message msg){
		if(!selects(productList.get(position).getId())){
			if(0==productList.get(position).getInventory()){
				ToastUtil.show(SpecialProductsActivity.this, "库存不足，不能加入购物车");
			}else{
				ShoppingInfo info = new ShoppingInfo();
				info.setId(productList.get(position).getId());
				info.setImg(productList.get(position).getImage());
				info.setInventory(productList.get(position).getInventory());
				info.setName(productList.get(position).getName());
				info.setNumber(1);
				info.setPrice(String.valueOf(productList.get(position).getSalePrice()));
				helper.insert(info);
				handler.sendMessage(msg);
			}
		}else{
			select(position,productList.get(position).getId(),msg);
		}
	}
	
	// The cart table's boxed Long ids are matched by value through contains.
	private boolean selects(long id){
		 List<Long> list =  helper.selects();
		return list.contains(id);
	}
	
		// Raises the cart quantity by 1 only while current stock covers it: with stock 3 and 2 in
		// the cart it becomes 3, but with 3 already in the cart a toast is shown instead.
		private void select(int position,long id,Message msg) {
			List<ShoppingInfo>  list = helper.select();
			for(int i=0;i<list.size();i++){
				if(id==list.get(i).getId()){
					if(0==productList.get(position).getInventory()){
						ToastUtil.show(SpecialProductsActivity.this, "库存不足，不能加入购物车");
					}else if(productList.get(position).getInventory()>=(list.get(i).getNumber()+1)){
						// The inventory argument is the value saved in the cart row, not the
						// current stock.
						helper.updata(list.get(i).getNumber()+1, list.get(i).getInventory(), id);
						handler.sendMessage(msg);
					}else{
						ToastUtil.show(SpecialProductsActivity.this, "库存不足，不能加入购物车");
					}
				}
			}
		}
	
	// Grid adapter that reads the shared productList on each call, so notifyDataSetChanged after
	// the list is replaced or appended is enough.
	private class ProductAdapter extends BaseAdapter {
			LayoutInflater inflater;
			private ProductAdapter(Context context) {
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
			public View getView(final int position, View convertView,ViewGroup parent) {
				MyHolder holder;
				// Views are inflated once per recycled cell and found through the holder; the
				// image frame is made square at img_width at that point.
				if (convertView == null) {
					holder = new MyHolder();
					convertView = inflater.inflate(R.layout.item_gridview_specialproduct,null);
					holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
					holder.img_miaosha = (ImageView) convertView.findViewById(R.id.icon_miaosha);
					holder.img_stats = (ImageView) convertView.findViewById(R.id.img_stats);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.poplenum = (TextView) convertView.findViewById(R.id.poplenum);
					holder.newprice = (TextView) convertView.findViewById(R.id.newprice);
					holder.framlayout=(FrameLayout) convertView.findViewById(R.id.framlayout);
					holder.layout_price=(LinearLayout) convertView.findViewById(R.id.layout_price);
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(img_width,img_width); 
					holder.framlayout.setLayoutParams(layout);
					convertView.setTag(holder);
				} else {
					holder = (MyHolder) convertView.getTag();
				}
				if (productList != null) {
					SaleProductInfo info = productList.get(position);
					if (info != null) {
						// When getIfSeckill is 0, the badge and status image are hidden; otherwise
						// the badge shows and the status image appears only at zero inventory.
						// Either way, zero inventory switches the price to the grey style.
						if(info.getIfSeckill()==0){
							holder.img_miaosha.setVisibility(View.GONE);
							holder.img_stats.setVisibility(View.INVISIBLE);
							if(0!=info.getInventory()){
								holder.layout_price.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_price_yellow));
								holder.newprice.setTextColor(getResources().getColor(R.color.yellow));
							}else{
								holder.layout_price.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_no_inventory));
								holder.newprice.setTextColor(getResources().getColor(R.color.gray_cc));
							}
						}else{
							holder.img_miaosha.setVisibility(View.VISIBLE);
							if(0!=info.getInventory()){
								holder.layout_price.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_price_red));
								holder.newprice.setTextColor(getResources().getColor(R.color.orange));
							}else{
								holder.layout_price.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_no_inventory));
								holder.newprice.setTextColor(getResources().getColor(R.color.gray_cc));
							}
							if(0!=info.getInventory()){
								holder.img_stats.setVisibility(View.INVISIBLE);
							}else{
								holder.img_stats.setVisibility(View.VISIBLE);
							}
						}
						if (info.getImage() != null && !"".equals(info.getImage())) {
							// Requests the size-suffixed image, for example image +
							// "_1080x1080.jpg" when widthPixels is 1080.
							loader.DisplayImage(info.getImage() + "_" + 
									widthPixels + "x" + widthPixels + ".jpg", holder.img_logo);
						} else {
							holder.img_logo.setImageDrawable(null);
						}
						if (productList.get(position).getSaleNum() ==0) {
							holder.poplenum.setVisibility(View.INVISIBLE);
						} else {
							holder.poplenum.setVisibility(View.VISIBLE);
							holder.poplenum.setText(productList.get(position).getSaleNum()+ "人购买");
						}
						if (!"".equals(productList.get(position).getName())){
							holder.name.setText("" + productList.get(position).getName());
						}
						if (0.0 !=productList.get(position).getSalePrice()) {
							double prices = productList.get(position).getSalePrice();
							// new BigDecimal(double) takes the exact binary value, so 9.5 shows as
							// 9.50, but 2.675, stored slightly below, rounds to 2.67. A price of
							// exactly 0.0 shows as --.
							String price = String.valueOf(new BigDecimal(prices).setScale(2, BigDecimal.ROUND_HALF_UP));
							holder.newprice.setText("￥" + price);
						} else {
							holder.newprice.setText("--");
						}
						// The image view is kept in the price area's tag so the click can read its
						// bitmap and screen position.
						holder.layout_price.setTag(holder.img_logo);
						// A new listener is set on every bind so that it captures this cell's
						// position after recycling.
						holder.layout_price.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!CommonUtils.isFastDoubleClick()) {
									// Only state 2 allows adding; states 0, 1, 3 and 4 each show a
									// toast instead.
									if(SpecialProductsActivity.this.stats==2){
										if(null!=productList){
											if(productList.get(position).getInventory()>0){
												ImageView image = (ImageView) v.getTag();
												// The drawing cache gives the image's current bitmap
												// for the flying copy.
												image.setDrawingCacheEnabled(true);
												Bitmap bit  = image.getDrawingCache();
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
												msg.obj =bit;
												insert(position,msg);
											}else{
												ToastUtil.show(SpecialProductsActivity.this, "库存不足，不能加入购物车");
											}
										}
									}else {
										switch (SpecialProductsActivity.this.stats) {
										case 0: ToastUtil.show(SpecialProductsActivity.this, "店铺今天不营业，不能抢购!");	break;
										case 1: ToastUtil.show(SpecialProductsActivity.this, "活动已结束!"); break;
										case 3: ToastUtil.show(SpecialProductsActivity.this, "活动未开始!"); break;
										case 4: ToastUtil.show(SpecialProductsActivity.this, "活动未开始!"); break;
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
				ImageView img_logo, img_miaosha,img_stats;
				TextView name, poplenum, newprice;
				FrameLayout framlayout;
				LinearLayout layout_price;
			}
	}
	
	// Gallery adapter over dayList; the cell at select is drawn white, and the rest use the
	// unselected color.
	class TimeAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		LayoutInflater inflater;
		public TimeAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return dayList==null?0:dayList.size();
		}
		@Override
		public Object getItem(int position) {
			return dayList==null?null:dayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_specialproducts_gallery, null);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			    holder.tv_stats = (TextView) convertView.findViewById(R.id.tv_stats);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if(dayList!=null){
				if(select==position){
					holder.tv_day.setTextColor(getResources().getColor(R.color.white));
					holder.tv_stats.setTextColor(getResources().getColor(R.color.white));
				}else{
					holder.tv_stats.setTextColor(getResources().getColor(R.color.nochose));
					holder.tv_day.setTextColor(getResources().getColor(R.color.nochose));
				}
				SaleDayInfo info = dayList.get(position);
				if(info!=null){
					if (info.getDayShow()!= null && !"".equals(info.getDayShow())) {
						holder.tv_day.setText(info.getDayShow());
					}
					// Only states 0 to 3 set a label here.
					switch (info.getState()) {
					case 0:
						holder.tv_stats.setText("店铺不营业");
						break;
					case 1:
						holder.tv_stats.setText("已结束");
						break;
					case 2:
						holder.tv_stats.setText("抢购中");
						break;
					case 3:
						holder.tv_stats.setText("即将开始");
						break;
					}
				}
			}
			return convertView;
		}
		private class MyHolder {
			TextView tv_day,tv_stats;
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the cart text opens the cart screen and ignores fast repeated
		// taps.
		switch (v.getId()) {
		case R.id.image_back:
			SpecialProductsActivity.this.finish();
			break;
		case R.id.tv_gouwu:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(SpecialProductsActivity.this,ShoppingActivity.class);
				intent.putExtra("isshow", true);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	// Flies a copy of the product image from start_location to the cart text. A new full-window
	// overlay is added and the view is placed by margins. X moves linearly while Y accelerates,
	// which bends the path, and the image shrinks from 2x to 0 over 600 ms.
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);

		// Offsets are relative to the start: a cart at (900, 100) and an image at (300, 800) give
		// endX 600 and endY -700.
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// Scales from 2x down to 0 about the view's top-left corner.
		ScaleAnimation scaleAnimation = new ScaleAnimation(2, 0, 2, 0);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The set's duration is applied to all three animations.
		set.setDuration(600);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the flight, the view is hidden and the badge is recomputed as in onResume,
				// then a "cartProductNum" broadcast carrying "0" is sent.
				v.setVisibility(View.GONE);
				int num = cartProductNum + helper.selectSum();
				if (num == 0) {
					tv_shopping_num.setVisibility(View.INVISIBLE);
				} else if (num > 99) {
					tv_shopping_num.setText("99+");
					tv_shopping_num.setVisibility(View.VISIBLE);
				} else {
					tv_shopping_num.setText(String.valueOf(num));
					tv_shopping_num.setVisibility(View.VISIBLE);
				}
				Intent intent = new Intent();
				intent.setAction("cartProductNum");
				intent.putExtra("cartProductNum", String.valueOf(0));
				sendBroadcast(intent);
			}
		});
	}
	// A transparent full-window LinearLayout is added to the decor view so the animated view can
	// be drawn over the whole screen.
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	private View addViewToAnimLayout(final ViewGroup vg, final View view,int[] location) {
		// The start position becomes the left and top margins, which place the view inside the
		// overlay.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

}
