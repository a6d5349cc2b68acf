/*
 * Home screen activity that shows a store's banner carousel, three promo images with a countdown,
 * and a category grid, filled either from a remote index call or from SQLite caches. onCreate
 * reads screen metrics and the saved store, then setupdateData does one of three things: replays
 * the cache (message 3), fetches the index for the saved store, or asks AMap for a network
 * location whose coordinates feed a fetch (message 2). updateData makes the call from a new
 * thread, and its callback hands results to the handler. There, message 0 writes the response into
 * the store, image, roll and category tables and redraws, and message 1 shows an error. A
 * broadcast receiver reacts to a newly chosen store or the countdown ending, and the back key
 * needs two presses within two seconds to exit.
 */
package com.quavivex.upinsong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.CheckVersionBack;
import com.obmemex.android.ups.back.IndexBack;
import com.obmemex.android.ups.model.IndexCategoryInfo;
import com.obmemex.android.ups.model.IndexIdAndImageInfo;
import com.obmemex.android.ups.model.product.RollingInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.CateDbHelper;
import com.quavivex.upinsong.db.DbHelper;
import com.quavivex.upinsong.db.ImageDbHelper;
import com.quavivex.upinsong.db.RollDbHelper;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.DownFile;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.TimeUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.GridviewForScrollView;
import com.quavivex.upinsong.widget.LoopViewPager;
import com.quavivex.upinsong.widget.RushBuyCountDownTimerView;
import com.quavivex.upinsong.widget.WinScrollView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener,WinScrollView.OnScrollListener,AMapLocationListener{
	/**
	 * Set by the first back press and cleared by mHandler two seconds later; exit() only quits
	 * while it is true.
	 */
	private boolean isExit;
	private WinScrollView myScrollView;
	private LinearLayout inScrollViewLayout,upScrollViewLayout;
	/**
	 * Index of the banner dot currently shown as selected (disabled); setCurDot keeps it in step
	 * with the pager.
	 */
	private int currentIndex;
	/**
	 * Countdown in seconds for the limited-time promotion; split into hours, minutes and seconds
	 * for timerView.
	 */
	private int d_text_time;
	/**
	 * One inflated banner page per rolling item, rebuilt by showView and read by GuidePageAdapter.
	 */
	private ArrayList<View> pageViews;
	
	ImageLoader loader;
	ImageView image_location,image_search,image_publish,image_saomiao,
			  img_choiceness,img_weeklynewproducts,img_specialproducts;
	RelativeLayout layout_item1,layout_location,rlayout_location;
	LinearLayout layout_item2,layout_guanggao,layout_points;
	FrameLayout layout_fram,fram_special;
	LoopViewPager loopViewPager;
	TextView text_search,tv_location;
	GridviewForScrollView grid_list;
	private String storeName ="";
	/**
	 * storeId 0 means no store is known yet, which sends setupdateData to location lookup; width
	 * and higth are a third of the screen width and 1.07 times that.
	 */
	private int storeId = 0,width,higth;
	ConfigEntity config;
	DbHelper db;
	CateDbHelper cdb;
	IndexBack homeback;
	float density,widthPixels,hightPixels;
	StoreDbHelper storeHelper;
	DownFile downFile= null;
	MyGridViewAdapter myAdapter;
	/**
	 * Guards the banner click so only one WebActivity launch happens per visit; onResume sets it
	 * back to true.
	 */
	private boolean toHaiBao = true;
	RollDbHelper rollDb = null;
	/**
	 * Copies of config values: lastDate gates the version check, lastTime decides whether cached
	 * data is stale, and lastDateAndTime marks when the countdown was last received.
	 */
	String lastDate,lastTime,lastDateAndTime;
	
	private RushBuyCountDownTimerView timerView;// 限时抢购时间钟
	/**
	 * True when startWork judges the cache stale, so the index must be fetched instead of read
	 * from SQLite.
	 */
	boolean isUpdata = true;
	ImageDbHelper imgHelper = null;
	
	List<IndexCategoryInfo> categoryList;
	List<RollingInfo> rollingList;
	private MessageReceiver receiver;
	
	/**
	 * Main-thread dispatcher: 0 applies a fresh index response, 1 shows an error text in msg.obj,
	 * 2 fetches by coordinates, 3 shows cached data. Every branch that ends a load dismisses the
	 * progress dialog.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// homeback was assigned by the updateData callback just before this message was sent.
			case 0:
				if (homeback != null) {
					// The store is replaced only when the response names one, so an empty name
					// keeps the store already saved.
					if (homeback.getStoreName() != null
							&& !"".equals(homeback.getStoreName())) {
						storeHelper.delete();
						storeHelper.intertStore(homeback.getStoreId(),
								homeback.getStoreName());
						storeName = homeback.getStoreName();
						storeId = homeback.getStoreId();
						config.lastTime = TimeUtil.getDate();
						tv_location.setText(storeName);
					}
					
					// A token state of 0 drops the token both in ConfigEntity and in the API
					// client.
					if(homeback.getTokenState() == 0){
						ConfigEntity.token = "";
						ApiUtil.upsApi.clearToken();
					}
					// The cart count is broadcast only when nonzero; the config below still
					// records it even when it is zero.
					if (homeback.getCartProductNum() != 0) {
						String str = String.valueOf(homeback
								.getCartProductNum());
						send_cartProductNum_BroadCast(str);
					}
					config = MyConfig.LoadConfig(HomeActivity.this);
					ConfigEntity.cartProductNum = homeback
							.getCartProductNum();
					MyConfig.SaveConfig(HomeActivity.this, config);
					rollingList = homeback.getRollingList();
					// The roll cache is replaced only when the response has banners, so an empty
					// list keeps the old cached ones.
					if (rollingList != null && rollingList.size() > 0) {
						deleteRollData();
						insertRollDatatoSql(rollingList);
					}
					showView();
					showWeekView(homeback);
					
					
					// All cached image entries are cleared first, so a field missing from this
					// response leaves no stale entry. Key 1 is the new-products image, 2 the
					// selection image, 3 the preferential image and 4 the countdown seconds.
					imgHelper.deleteAllMessage();
					if(homeback.getNewImage() != null){
						imgHelper.saveMsg(1, 
							homeback.getNewImage());
					}
					if(homeback.getSelectImage() != null){
						imgHelper.saveMsg(2, 
							homeback.getSelectImage());
					}
					if(homeback.getPreferentImage() != null){
						imgHelper.saveMsg(3, 
							homeback.getPreferentImage());
					}
					if(homeback.getPreferentSeconds() != 0){
						imgHelper.saveMsg(4, 
							String.valueOf(homeback.getPreferentSeconds()));
					}
					
					categoryList = homeback.getCategoryList();
					// Category rows of type 2 and all subcategory rows are rewritten only when the
					// response carries categories.
					if (categoryList != null && categoryList.size() > 0) {
						deleteData("2");
						setDatatoSql(2, categoryList);
					}
					myAdapter = new MyGridViewAdapter(HomeActivity.this);
					grid_list.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
					d_text_time = homeback.getPreferentSeconds();
					if (d_text_time > 0) {
						config = MyConfig.LoadConfig(HomeActivity.this);
						// Records when the countdown was received, so the cached path in
						// showWeekView() can subtract the time since then.
						config.lastDateAndTime = TimeUtil.getDate();
						MyConfig.SaveConfig(HomeActivity.this, config);
						timerView.setVisibility(View.VISIBLE);
						// Example: 7384 seconds gives hour 2, min (7384 % 3600 = 184) / 60 = 3,
						// and secound 7384 - 7200 - 180 = 4.
						int hour = d_text_time / 3600;
						int min = ((d_text_time % 3600)) / 60;
						int secound = d_text_time - hour * 3600 - min * 60;
						timerView.setTime(hour, min, secound);
						// The timer is started only when the hour part is below 100; otherwise it
						// is shown but stays still.
						if (d_text_time/3600 < 100) {
							timerView.start();
						}
					} else {
						timerView.setVisibility(View.GONE);
					}
					// The scroll is delayed 500 ms so it runs after the grid and pager have been
					// filled and laid out.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollToTop();
						}
					}, 500);
					

				}
				cancelProgressDialog();
				break;
			case 1:
				cancelProgressDialog();
				try {
					String str = (String) msg.obj;
					ToastUtil.show(HomeActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Store id 0 is passed with the last coordinates, so this request goes by location
				// instead of by a saved store.
				updateData(0, lat, lon);
				break;
			case 3:
				cancelProgressDialog();
				// Cache path: banners and type-2 categories are read back from SQLite.
				rollingList = selectRoll();
				categoryList = getDataFromSql("2");
				// An empty category cache can't fill the page, so the index is fetched for the
				// saved store instead.
				if (categoryList == null||categoryList.size()==0) {
					showDialog();
					updateData(storeId, 0 , 0);
				} else {
					showWeekView();
					showView();
					myAdapter = new MyGridViewAdapter(HomeActivity.this);
					grid_list.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
					cancelProgressDialog();

				}
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollToTop();
					}
				}, 500);
				break;
			default:
				cancelProgressDialog();
				break;
			}
			return false;
		}
	});
	/**
	 * Latitude and longitude from the last successful AMap fix; both stay 0 until then, which
	 * onClick checks before reusing them.
	 */
	double lat,lon;
	private LocationManagerProxy mLocationManagerProxy;

	
	/**
	 * Fired two seconds after the first back press to cancel the pending exit.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			isExit = false;
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this); 
		setContentView(R.layout.activity_home);
		loadProgressDialog("请稍候...");

		receiver = new MessageReceiver();
		IntentFilter msg_filter = new IntentFilter("select_space");
		registerReceiver(receiver, msg_filter, TabHomeActivity.BROADCAST_PERMISSION, null);
		
		IntentFilter over_filter = new IntentFilter("over");
		registerReceiver(receiver, over_filter, TabHomeActivity.BROADCAST_PERMISSION, null);
		
		imgHelper = new ImageDbHelper(this);
		db = new DbHelper(this);
		cdb = new CateDbHelper(this);
		downFile = new DownFile(this);
		rollDb = new RollDbHelper(this);
		// init must run before findLayout because findLayout sizes views from widthPixels, and
		// setupdateData needs storeId and the config times that init loads.
		init();
		findLayout();
		showDialog();
		setupdateData();
	}

	/**
	 * Reads display metrics and the saved store and config values. Example on a 1080-pixel-wide
	 * screen: width 360 and higth (int)(360 * 1.07) = 385.
	 */
	private void init() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		widthPixels = metric.widthPixels;
		hightPixels = metric.heightPixels;
		width = (int) widthPixels / 3;
		higth = (int) ((width) * 1.07);
		config = MyConfig.LoadConfig(this);
		loader = new ImageLoader(this);
		storeHelper = new StoreDbHelper(this);
		storeId = selectStoreId();
		storeName = selectStoreName();
		lastDate = config.lastDate;
		lastTime = config.lastTime;
		lastDateAndTime = config.lastDateAndTime;
	}
	private int selectStoreId(){
		return storeHelper.selectStorId();
	}
	private String selectStoreName(){
		return storeHelper.selectStorName();
	}
	/**
	 * Binds views, wires click listeners and sizes the promo blocks as fractions of the screen
	 * width.
	 */
	private void findLayout() {
		
		img_choiceness = (ImageView)findViewById(R.id.img_choiceness);
		img_choiceness.setOnClickListener(this);
		
		img_weeklynewproducts = (ImageView)findViewById(R.id.img_weeklynewproducts);
		img_weeklynewproducts.setOnClickListener(this);
		
		img_specialproducts = (ImageView)findViewById(R.id.img_specialproducts);
		img_specialproducts.setOnClickListener(this);
		
		layout_guanggao = (LinearLayout) findViewById(R.id.layout_guanggao);
		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		rlayout_location = (RelativeLayout) findViewById(R.id.rlayout_location);
		rlayout_location.setOnClickListener(this);
		
		
		fram_special = (FrameLayout)findViewById(R.id.fram_special);
		// On a 1080-pixel-wide screen this block is 432 x 475 (2/5 and 2.2/5 of the width), beside
		// layout_item2 at 648 x 475.
		fram_special.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (2 * widthPixels / 5), (int)(2.2*widthPixels / 5)));
		
		layout_item2 = (LinearLayout) findViewById(R.id.layout_item2);
		LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
				(int) (3 * widthPixels / 5), (int) ((2.2*widthPixels
						/ 5)));
		layout_item2.setLayoutParams(pram);

		layout_fram = (FrameLayout) findViewById(R.id.layout_fram);
		// The banner frame height is 0.28 of the screen width, for example 302 pixels at 1080
		// wide.
		layout_fram.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ((widthPixels * 0.28))));

		layout_points = (LinearLayout) findViewById(R.id.layout_points);

		image_search = (ImageView) findViewById(R.id.image_search);
		image_search.setOnClickListener(this);
		image_saomiao = (ImageView) findViewById(R.id.image_saomiao);
		image_saomiao.setOnClickListener(this);
		image_location = (ImageView) findViewById(R.id.image_location);
		image_publish = (ImageView) findViewById(R.id.image_publish);
		image_publish.setOnClickListener(this);
		myScrollView = (WinScrollView)findViewById(R.id.scrollview);
		inScrollViewLayout = (LinearLayout)findViewById(R.id.pagersliding);
		upScrollViewLayout = (LinearLayout)findViewById(R.id.top_pagersliding);
		text_search = (TextView) findViewById(R.id.text_search);

		tv_location = (TextView) findViewById(R.id.tv_location);
		grid_list = (GridviewForScrollView) findViewById(R.id.grid_list);
		grid_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapped positions map directly into categoryList, and a failed lookup is caught
				// and printed.
				if (categoryList != null) {
					try {
						Intent intent = new Intent(HomeActivity.this,
								CateListActivity.class);
						intent.putExtra("cateId",
								categoryList.get(arg2).getId());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		loopViewPager = (LoopViewPager)findViewById(R.id.gallery_guanggao);
		myScrollView.setOnScrollListener(this);	
		// After each layout pass the floating bar is placed again for the current scroll, since
		// onScroll relies on getTop values that exist only after layout.
		findViewById(R.id.linearlayout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(myScrollView.getScrollY());
			}
		});
		timerView = (RushBuyCountDownTimerView) findViewById(R.id.timerView);
	}
	
	/**
	 * Runs the version check at most once for each value of TimeUtil.getLastDate. When nothing is
	 * saved yet the date is stored before the check; otherwise it is stored after.
	 */
	private void setUpdateApp(){	
		if("".equals(lastDate) || lastDate == null){
			config = MyConfig.LoadConfig(this);
			config.lastDate = TimeUtil.getLastDate();
			MyConfig.SaveConfig(this, config);
			dynamicMessageUpdateApp();
		}else {
			if(!(lastDate.equals(TimeUtil.getLastDate()))){
				dynamicMessageUpdateApp();
			    config = MyConfig.LoadConfig(this);
				config.lastDate = TimeUtil.getLastDate();
				MyConfig.SaveConfig(this, config);
			}
		}
	}
	/**
	 * Chooses the start-up data source. With no network it only shows a message. With a saved
	 * store, a fresh cache is replayed and a stale one is fetched. With no saved store it waits
	 * for a location fix.
	 */
	private void setupdateData(){
		isUpdata = startWork(lastTime);
		if(NetWorkUtil.isNetworkAvailable(this)){
			setUpdateApp();
			if(storeId != 0 && !"".equals(storeName) && storeName != null){
				if(!isUpdata){
					 handler.sendEmptyMessage(3);
				}else{
					updateData(storeId, 0, 0);
				}
			}else{
				initLocation();
			}
			
		}else{
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		toHaiBao = true;
		scrollToTop();
		// The store may have been saved from elsewhere, such as by the receiver or a response,
		// while this screen was paused, so it is read from the database again.
		if("".equals(storeName) || storeId == 0){
			storeId = selectStoreId();
			storeName = selectStoreName();
		}
		if(!"".equals(storeName) && storeName != null){
			tv_location.setText(storeName);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates are stopped while the screen is hidden; they start again only through
		// initLocation.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_search:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, SearchActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rlayout_location:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, SelectSpaceActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				startActivity(intent);
			}
			break;
		// Refreshes by location: known coordinates are reused at once through message 2, otherwise
		// a new fix is requested.
		case R.id.image_publish:
			if (!CommonUtils.isFastDoubleClick()) {
				cancelProgressDialog();
	
				showDialog();
				if(NetWorkUtil.isNetworkAvailable(HomeActivity.this)){
					if(lat != 0 && lon != 0){
						handler.sendEmptyMessage(2);
					}else{
						initLocation();
					}
				}else{
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		case R.id.img_specialproducts:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, SpecialProductsActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.img_choiceness:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, ChoicenessActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.img_weeklynewproducts:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, WeeklyNewProductsActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.image_saomiao:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, ScanCodeActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;

		}
	}
	/**
	 * Loads the three promo images straight from a fresh response by appending the size suffix to
	 * each base path.
	 */
	private void showWeekView(IndexBack back){
		if(back != null){
			String specialproductsPath = back.getPreferentImage() + "_480x580.jpg";
			String choicenessPath = back.getSelectImage() + "_700x280.jpg";
			String weeklynewproductsPath = back.getNewImage() + "_700x280.jpg";
			loader.DisplayImage(specialproductsPath, img_specialproducts);
			loader.DisplayImage(choicenessPath, img_choiceness);
			loader.DisplayImage(weeklynewproductsPath, img_weeklynewproducts);
		}
	}
	private String httpUrl;
	/**
	 * Cached variant: image bases and countdown seconds come from ImageDbHelper keys 1 to 4. When
	 * lastDateAndTime is set and TimeUtil.returnTime gives a positive value, that value is taken
	 * off the cached seconds. Example: 7200 cached and 600 returned leaves 6600.
	 */
	private void showWeekView(){
		
		String weeklynewproductsPath = imgHelper.getImageAddress("1");
		String choicenessPath = imgHelper.getImageAddress("2");
		String specialproductsPath = imgHelper.getImageAddress("3");
		String time = imgHelper.getImageAddress("4");
		// Any parse failure, such as a missing value or a long beyond int range, is swallowed and
		// d_text_time keeps its earlier value.
		try {
			if (!"".equals(time)) {
				if (lastDateAndTime != null && !"".equals(lastDateAndTime)) {
					long lasttime = TimeUtil.returnTime(lastDateAndTime);
					int newtime = Integer.parseInt(String.valueOf(lasttime));
					d_text_time = Integer.parseInt(time);
					if (newtime > 0) {
						d_text_time = d_text_time - newtime;
					}
				} else {
					d_text_time = Integer.parseInt(time);
				}
			}
		} catch (Exception e) {
		}
		if (d_text_time > 0) {
			timerView.setVisibility(View.VISIBLE);
			int hour = d_text_time / 3600;
			int min = ((d_text_time % 3600)) / 60;
			int secound = d_text_time - hour * 3600 - min * 60;
			timerView.setTime(hour, min, secound);
			if (d_text_time/3600 < 100) {
				timerView.start();
			}
		} else {
			timerView.setVisibility(View.GONE);
		}
		
		if (weeklynewproductsPath != null && !"".equals(weeklynewproductsPath)) {
			loader.DisplayImage(weeklynewproductsPath
					+ "_700x280.jpg", img_weeklynewproducts);
		} 
		if (choicenessPath != null && !"".equals(choicenessPath)) {
			loader.DisplayImage(choicenessPath
					+ "_700x280.jpg", img_choiceness);
		} 
		if (specialproductsPath != null && !"".equals(specialproductsPath)) {
			loader.DisplayImage(specialproductsPath
					+ "_480x580.jpg", img_specialproducts);
		} 
		
	}
	
	/**
	 * Requests network-based fixes only, with GPS off, every 60 seconds or 15 metres through the
	 * AMap proxy; results arrive in onLocationChanged(AMapLocation).
	 */
	private void initLocation(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
	}
	/**
	 * The platform Location callbacks are required by the listener interface and do nothing here;
	 * only the AMap callback is used.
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
		// An AMap error code of 0 means a valid fix; any other code is logged and the dialog is
		// dismissed.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			if(NetWorkUtil.isNetworkAvailable(this)){
				// A fix at exactly 0,0 is treated as no fix, so location updates keep running.
				if(0.0 != amapLocation.getLatitude() && 0.0 != amapLocation.getLongitude()){
					handler.sendEmptyMessage(2);
					// 这次定位已用上，停止定位，免得每分钟重来一遍
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			}else{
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
	 * 从Sqlite读出缓存
	 * 
	 * @param type
	 * @return
	 */
	private List<IndexCategoryInfo> getDataFromSql(String type) {
		List<IndexCategoryInfo> list = db.getMsg(type);
		return list;
	}
	/**
	 * 从Sqlite读出轮播广告缓存
	 * 
	 * @return
	 */
	private List<RollingInfo> selectRoll() {
		List<RollingInfo> list = rollDb.select();
		return list;
	}

	/**
	 * 删除Sqlite数据缓存
	 * 
	 * @param type
	 */
	private void deleteData(String type) {
		db.deleteAllMessage(type);
		cdb.deleteAllMessage();
	}
	/**
	 * 删除Sqlite轮播广告数据缓存
	 */
	private void deleteRollData() {
		rollDb.delete();
	}

	/**
	 * 将secate数据插入sqlite
	 * 
	 * @param list
	 */
	private void insertSecatetoSql(int storeId, List<IndexCategoryInfo.SecateInfo> list) {
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				IndexCategoryInfo.SecateInfo info = list.get(i);
				cdb.saveMsg(storeId, info);
			}
		}
	}
	
	
	/**
	 * 将轮播广告数据插入sqlite
	 * 
	 * @param list
	 */
	private void insertRollDatatoSql(List<RollingInfo> list) {
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				RollingInfo info = list.get(i);
				rollDb.insert(info);
			}
		}
	}
	/**
	 * 将数据插入sqlite
	 * 
	 * @param list
	 */
	private void setDatatoSql(int type, List<IndexCategoryInfo> list) {
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				IndexCategoryInfo info = list.get(i);
				insertSecatetoSql(info.getId(), info.getSecateList());
				db.saveMsg(type, info);
			}
		}
	}

	private ImageView[] points;
	/**
	 * Builds one pager page per banner. A null list hides the banner area, and any exception
	 * during the build is caught and printed.
	 */
	private void showView() {
		if (rollingList != null) {
			layout_guanggao.setVisibility(View.VISIBLE);
			try {
				pageViews = new ArrayList<View>();
				for (int i = 0; i < rollingList.size(); i++) {
					View layout = getLayoutInflater().inflate(
							R.layout.layout_head_image_title,
							null);
					ImageView image = (ImageView) layout
							.findViewById(R.id.head_image_title);

					// Example: 1080 pixels wide at density 3 gives 3240 and 3240 * 17 / 60 = 918,
					// so the image URL ends in _3240x918.jpg.
					int widght = (int) (widthPixels*density), height = widght*17/60;
					if (!"".equals(rollingList.get(i).getImage())) {
						loader.DisplayImage(rollingList.get(i)
								.getImage()
								+ "_"
								+ widght
								+ "x"
								+ height
								+ ".jpg", image);
					}
					// The RollingInfo is kept in the tag so the shared click handler can read
					// title and URL from the tapped view.
					image.setTag(rollingList.get(i));
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!CommonUtils.isFastDoubleClick()) {
								if (toHaiBao) {
									// Further banner taps are blocked until onResume runs, so a
									// slow start of WebActivity can't open it twice.
									toHaiBao = false;
									RollingInfo item = (RollingInfo) arg0
											.getTag();
									Intent intent = new Intent(
											HomeActivity.this,
											WebActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("title", item.getTitle());
									intent.putExtra("path", item.getUrl());
									startActivity(intent);
								}
							}

						}
					});

					pageViews.add(layout);
				}
				GuidePageAdapter imageAdapter = new GuidePageAdapter();
				loopViewPager.setAdapter(imageAdapter);
				loopViewPager.setOnPageChangeListener(new PageChangeListener());
				initPoint();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			layout_guanggao.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击圆点进行跳转
	 */
	private class pointListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			setCurView(position);
			setCurDot(position);
		}
		
	}
	/**
	 * 初始化点
	 */
	private void initPoint() {
		if(rollingList != null){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_points);
		linearLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			points = new ImageView[rollingList.size()];
			
			 for(int i=0; i<rollingList.size(); i++){
                 ImageView imgView = new ImageView(this);
                 params.setMargins(10, 0, 10, 0);
                 imgView.setLayoutParams(params);
                 imgView.setEnabled(true);
                 imgView.setBackgroundResource(R.drawable.select_point);
                 imgView.setOnClickListener(new pointListener());
                 imgView.setTag(i);
                 points[i] = imgView;
                linearLayout.addView(imgView);
             }
				// 设置一个默认被选中
				currentIndex = 0;
				points[currentIndex].setEnabled(false);
		}
	}

	/**
	 * 设置当前的引导页
	 * @param position
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= rollingList.size()) {
			return;
		}
		loopViewPager.setCurrentItem(position);
	}
	/**
	 * 设置当前的圆点
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Also returns early when the dot is already current. Otherwise the new dot is disabled
		// and the old one enabled again, so exactly one dot is disabled.
		if (positon < 0 || positon > rollingList.size() - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * Makes the index call from a new thread. HTTP 200 stores the body in homeback and sends
	 * message 0; any other code sends message 1 with the status message.
	 */
	private void updateData(final int storeId,final double lat ,final double lon) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.index(storeId, lon, lat, new ApiCallBack<IndexBack>() {

					@Override
					public Handler getHandler() {
								return handler;
					}

					@Override
					public void callback(ApiBack<IndexBack> response) {
						
						if(response.getStatus().getHttpCode() == 200){
							homeback = response.getBack();
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * 动态消息提示更新软件
	 */
	private void dynamicMessageUpdateApp(){
		new Thread() {
			public void run() {
				ApiUtil.upsApi.system.checkVersion(2, new ApiCallBack<CheckVersionBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}
					@Override
					public void callback(ApiBack<CheckVersionBack> response) {
						ApiBackStatus apiBackStatus=response.getStatus();
						if(apiBackStatus.getHttpCode()==200){
							CheckVersionBack back = response.getBack();
							httpUrl = back.getLatestVersionUrl();
							if (getVersionCode() < back.getMinimumVersionCode()) {
								cancelProgressDialog();
								StringBuffer buf =  new StringBuffer();
								buf.append("有新版本:v"+back.getLatestVersionName());
								buf.append("\n");
								buf.append(back.getLatestVersionDecp());
								downFile.showForcedDialog(httpUrl,"更新提醒",buf.toString());
							}else if(back.getMinimumVersionCode()<=getVersionCode() && getVersionCode()<back.getLatestVersionCode()){
								cancelProgressDialog();
								StringBuffer buf =  new StringBuffer();
								buf.append("有新版本:v"+back.getLatestVersionName());
								buf.append("\n");
								buf.append(back.getLatestVersionDecp());
								downFile.showDialog(httpUrl,"更新提醒",buf.toString());
							}else{
								cancelProgressDialog();
							}
						}else{
							Message msg = new Message();
							msg.what = 1;
							msg.obj=apiBackStatus.getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	private int getVersionCode(){
        int version = 0;
        PackageManager packageManager = getPackageManager();
        try{
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return version;
    }

	@Override
	public void onScroll(int scrollY) {
		// 悬浮栏位置取滚动高度与其在滚动布局中原位置的较大值
		int mBuyLayout2ParentTop = Math.max(scrollY,
				inScrollViewLayout.getTop());
		upScrollViewLayout.layout(0, mBuyLayout2ParentTop,
				upScrollViewLayout.getWidth(), mBuyLayout2ParentTop
						+ upScrollViewLayout.getHeight());
	}
	/**
	 * Banner adapter that maps each pager position onto pageViews by modulo, so positions past the
	 * list end wrap around.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews == null ? 0 : pageViews.size();
		}
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Views are removed only when there are more than three pages; with fewer, each view
			// stays attached and is reused.
			if (pageViews != null && pageViews.size() > 3) {
				 ((ViewPager) arg0).removeView(pageViews.get(arg1 % pageViews.size()));
			}
		}
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
		public Object instantiateItem(View container, int position) {
			// An add that fails, as it does when the view already has a parent, is ignored and the
			// existing view is still returned.
			try {
				((ViewPager) container).addView(pageViews.get(position % pageViews.size()),
						0);
			} catch (Exception e) {
			}
			return pageViews.get(position % pageViews.size());
		}
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}
		public Parcelable saveState() {
			return null;
		}
		public void startUpdate(View arg0) {
		}
		public void finishUpdate(View arg0) {
		}
	}
	/**
	 * PageChangeListener page改变事件监听器
	 * 
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// 设置底部小点选中状态
			setCurDot(position);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default finish never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * First press shows a hint and arms isExit for two seconds; a second press in that time sets
	 * config.current to "0", finishes and tells HmcApplication to exit.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			config = MyConfig.LoadConfig(HomeActivity.this);
			config.current = "0";
			MyConfig.SaveConfig(HomeActivity.this, config);
			finish();
			HmcApplication.getInstance().exit();
		}
	}
	/**
	 * Shares the cart count as a string extra under action "cartProductNum".
	 */
	private void send_cartProductNum_BroadCast(String str) {
		Intent intent = new Intent();
		intent.setAction("cartProductNum");
		intent.putExtra("cartProductNum", str);  
        sendBroadcast(intent);
	}
	
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("select_space".equals(intent.getAction())){
				String selectName = (String)intent.getExtras().getSerializable("selectName");
				String selectId = (String)intent.getExtras().getSerializable("selectId");
				storeHelper.delete();
				storeHelper.intertStore(Integer.parseInt(selectId), selectName);
				config = MyConfig.LoadConfig(HomeActivity.this);
				config.lastTime = TimeUtil.getDate();
				MyConfig.SaveConfig(context, config);
				storeName = selectName;
				storeId = Integer.parseInt(selectId);
				tv_location.setText(storeName);
				showDialog();
				if(NetWorkUtil.isNetworkAvailable(HomeActivity.this)){
					updateData(storeId, 0, 0);
				}else{
					ToastUtil.show(HomeActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			else if ("over".equals(intent.getAction())) {
				timerView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Category grid adapter backed by categoryList; getView reuses rows through MyHolder and sizes
	 * each image to a quarter of the screen width in height.
	 */
	private class MyGridViewAdapter extends BaseAdapter{
		LayoutInflater inflater;
		private MyGridViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return categoryList == null ? 0 : categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList == null ? null : categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder ;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_gridview, null);
				holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthPixels / 4));
				holder.item_image.setLayoutParams(layout);
				convertView.setTag(holder);
			} else
				holder = (MyHolder) convertView.getTag();

			IndexIdAndImageInfo info = categoryList
					.get(position);
			if (!"".equals(info.getImage()) && info.getImage() != null) {
					// Example: 1080 pixels wide at density 3 requests _1080x810.jpg.
					loader.DisplayImage(
							info.getImage()
							+ "_"
							+ (int) (widthPixels * density / 3)
							+ "x"
							+ (int) (widthPixels * density / 4) +".jpg", holder.item_image);
			}
			
			return convertView;
		}
		class MyHolder {
			ImageView item_image;// 分类图片
		}
	}
	@Override
	protected void onDestroy() {
		// Both filters were registered on this one receiver, so a single unregister removes both.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	private void scrollToTop(){
		if(myScrollView != null){
			myScrollView.smoothScrollTo(0, 0);
		}
	}
	
	/**
	 * An empty time means nothing was ever loaded and always counts as stale; otherwise
	 * TimeUtil.getTimeD decides.
	 */
	public boolean startWork(String time) {
		if("".equals(time)){
			return true;
		}else{
			return TimeUtil.getTimeD(time);
		}
		
	}
}
