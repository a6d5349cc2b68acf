/*
 * Shows one product's detail screen and lets the user favorite it or add it to a local shopping
 * cart. Detail, comment, favorite and store lookups each run on a new thread. Their callbacks
 * store the result in a field such as back, commentBack or favoriteback, then post a numbered
 * message to handler, which reads that field and updates the views. When no store id is saved
 * locally, a network location fix is taken first, and the nearest store returned for it is saved
 * before details and comments are reloaded. A successful cart write posts message 20, which plays
 * a fly-to-cart animation and refreshes the cart badge.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.comment.CommentListBack;
import com.obmemex.android.ups.back.favorite.CancelFavoriteBack;
import com.obmemex.android.ups.back.product.ProductDetailBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.model.comment.CommentInfo;
import com.quavivex.upingsong.bean.ShoppingInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.ShoppingDbHelper;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.imagedown.ImageRectLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.ChildViewPager;
import com.quavivex.upinsong.widget.ListViewForScrollView;
import com.quavivex.upinsong.widget.MyDialog;
import com.quavivex.upinsong.widget.PullToRefreshViewNoHeader;
import com.quavivex.upinsong.widget.PullToRefreshViewNoHeader.OnFooterRefreshListener;
import com.quavivex.upinsong.widget.PullToRefreshViewNoHeader.OnHeaderRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements the click, footer/header refresh and AMap location interfaces itself, so findView and
 * initLocation can register this activity directly as the listener.
 */
public class CateDetailActivity extends BaseActivity implements OnClickListener,OnHeaderRefreshListener,
        OnFooterRefreshListener,AMapLocationListener{
	
	/**
	 * Stock count from the last detail response; while it is 0 the plus button writes "0" and the
	 * minus button and add-to-cart do nothing.
	 */
	int inventory = 0;
	
	//是否收藏
    private int isFavorites = -1;
    
	/**
	 * Written by the add and cancel favorite callbacks, read by handler cases 6 and 8, and set
	 * back to null there so each response is handled once.
	 */
	StatusBack favoriteback = null;
	
	/**
	 * Offset of the next comment page; onFooterRefresh sets it to the number of comments already
	 * held.
	 */
	int start = 0;
	
	/**
	 * Page size for every comment request; onFooterRefresh only asks for more once at least this
	 * many comments are loaded.
	 */
	int limit = 10;
	
	/**
	 * Passed unchanged as the type argument of every comment request.
	 */
	int type = -1;
	
	/**
	 * Server-side comment count from the first page (case 10), used to decide whether more pages
	 * exist.
	 */
	int total = 0;
	
	MyAdapter adapter;
	
	boolean isShow = false;
	
	/**
	 * Image URL taken from the intent; stored as the picture of a new cart row in insert.
	 */
	String imageurl = "";
	
	/**
	 * Cart count copied from ConfigEntity in onResume; the badge shows this plus the quantities in
	 * the local cart database.
	 */
	int cartProductNum = 0;
	
	private LocationManagerProxy mLocationManagerProxy;
	
	/**
	 * Store used for the detail request; 0 means none is saved, which makes onCreate start a
	 * location lookup.
	 */
	int storeId;
	
	/**
	 * Latest successful location fix, sent to the store lookup as lon, lat.
	 */
	double lat;
	double lon;
	/**
	 * Login-prompt text loaded from resources in onCreate and shown when the user is not logged in
	 * or the API answers 401.
	 */
	String needLogo = "";
	
	/**
	 * Nearest-store response written by the storeRefreshs callback and read in handler case 2.
	 */
	StoreRefreshBack storeRefreshsBack;
	
	/**
	 * Holds the most recent login dialog created by showLoadDialog.
	 */
	private Dialog dialog;

	/**
	 * Reloaded from MyConfig in onCreate, onResume and when the server reports an invalid token.
	 */
	ConfigEntity config;

	/**
	 * Copied from ConfigEntity.token in onResume; an empty string makes the favorite button show
	 * the login prompt instead of sending a request.
	 */
	String token;
	//高
	int heightPixels;
	//宽
	int widthPixels;

	/**
	 * Screen density from DisplayMetrics; multiplied into the pixel sizes requested for gallery
	 * images.
	 */
	float density;

	/**
	 * Raw screen width in pixels; the image area height is derived from it in findView.
	 */
	int width;

	int height;

	/**
	 * Local table of the selected store; selectStoreId reads it and handler case 2 replaces its
	 * row.
	 */
	StoreDbHelper storeHelper;
	//区分来源
	private String from;

	/**
	 * Full-window overlay created for each add-to-cart animation and removed from the decor view
	 * when that animation ends.
	 */
	private ViewGroup anim_mask_layout;

	LinearLayout layout_point;
     /* 是否展开评论 */
	boolean isshowComm = false;
	
	/**
	 * Runs every UI update. Codes: 0 shows msg.obj as an error toast, 1 renders details, 2 applies
	 * a found store, 6 and 8 finish favorite add and cancel, 10 and 11 show the first or a further
	 * comment page, 25 asks for login, 20 starts the cart animation. Returning false leaves the
	 * message unconsumed.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Failure path: closes the footer refresh in the mode that matches isshowComm, using
			// the zero-argument form when comments are expanded and the form with 0 when they are
			// collapsed, the same pairing used everywhere the footer is closed.
			case 0:
				cancelProgressDialog();
				if(!isshowComm){
					mPullToRefreshView.onFooterRefreshComplete(0);
				}else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				// msg.obj is expected to hold the server's message text; the cast is wrapped so an
				// unexpected object only logs a stack trace instead of crashing the handler.
				try {
					String str = (String) msg.obj;
					ToastUtil.show(CateDetailActivity.this, str);
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();
				if (back != null) {
					// The image list must be stored before showView, which builds the gallery from
					// this field.
					imageList = back.getImageList();

					// A token state of 0 means the server rejected the login, so the token is
					// blanked in ConfigEntity and in the API client and the config is saved again.
					if (back.getTokenState() == 0) {
						config = MyConfig.LoadConfig(CateDetailActivity.this);
						ConfigEntity.token = "";
						ApiUtil.upsApi.clearToken();
						MyConfig.SaveConfig(CateDetailActivity.this, config);
					}

					// 1 means favorited and anything else shows the plain label; the value also
					// decides what the favorite button does next.
					isFavorites = back.getIsFavorites();
					if (isFavorites == 1) {
						tv_shoucang.setText("已收藏");
					} else {
						tv_shoucang.setText(" 收藏 ");
					}
					showView();

					if (!"".equals(back.getName())) {
						tv_name.setText(back.getName());
					}
					
					// A zero sale price leaves the price text untouched; otherwise it is rounded
					// half-up to two places, e.g. 9.5 becomes "￥9.50".
					if (0.0 != back.getSalePrice()) {
						double prices = back.getSalePrice();
						BigDecimal b = new BigDecimal(prices);
						String price = String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP));
						tv_newprice.setText("￥" + price);
					}
					
					if (!"".equals(back.getUnit())) {
						tv_unit.setText("/" + back.getUnit());
					}
					
					// The original price is shown only when it is nonzero and higher than the sale
					// price; otherwise it is made INVISIBLE so the row keeps its layout space.
					if (0.0 != back.getOriginalPrice() && back.getOriginalPrice() > back.getSalePrice()) {
						double prices = back.getOriginalPrice();
						BigDecimal b = new BigDecimal(prices);
						String price = String
								.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP));
						oldprice.setText("￥" + price);
						CommonUtils.setTextSty(oldprice);
					} else {
						oldprice.setVisibility(View.INVISIBLE);
					}

					// Each attribute becomes a tab-indented "key:value" line after a
					// product-number line, e.g. {weight=500g} for product 123 gives
					// "商品编号:123\n\t\t\tweight:500g\n". LinkedHashMap keeps the server's key order.
					if ((back.getAttr() != null) && !"".equals(back.getAttr())) {
						tv_specification.setVisibility(View.VISIBLE);
						specification.setVisibility(View.VISIBLE);
						v.setVisibility(View.VISIBLE);
						LinkedHashMap<String, String> map = back.getAttr();
						if (map != null && map.size() > 0) {
							StringBuffer buf = new StringBuffer();
							for (Iterator<String> it = map.keySet()
									.iterator(); it.hasNext();) {
								String key = it.next();
								buf.append("\t\t\t" + key + ":"
										+ map.get(key) + "\n");
							}
							
							StringBuffer bufs = new StringBuffer();
							bufs.append("商品编号:"+productId+"\n");
							bufs.append(buf.toString());
							specification.setText(bufs.toString());
						}
					} else {
						tv_specification.setVisibility(View.GONE);
						specification.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
					}

					if ((back.getIngredients() != null)
							&& !"".equals(back.getIngredients())) {
						ingredients.setText(back.getIngredients());
						ingredients.setVisibility(View.VISIBLE);
						tv_ingredients.setVisibility(View.VISIBLE);
						v2.setVisibility(View.VISIBLE);
					} else {
						ingredients.setVisibility(View.GONE);
						tv_ingredients.setVisibility(View.GONE);
						v2.setVisibility(View.GONE);
					}

					// Shows the nutrition table only when the response carries at least one value
					// row; the first row holds the three header texts.
					if ((back.getNrvList() != null)
							&& (back.getNrvList().getValues().size() > 0)) {
						tv_nutritionals.setVisibility(View.VISIBLE);
						v3.setVisibility(View.VISIBLE);
						tab_layout.setVisibility(View.VISIBLE);

						t1.setText(back.getNrvList().getName());
						t2.setText(back.getNrvList().getValue());
						t3.setText(back.getNrvList().getPercent());
						 
						// Rows after the header are removed before rebuilding, so a second detail
						// response does not stack rows; with only the header present,
						// removeViews(1, 0) removes nothing. Each inner list then becomes one
						// TableRow of centered gray cells.
						LayoutParams layout1 = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						layout1.gravity = Gravity.CENTER_HORIZONTAL;
						List<List<String>> lists = back.getNrvList().getValues();
						// 去掉上次加入的行，只留表头
						tab_layout.removeViews(1, tab_layout.getChildCount() - 1);
						for(int i = 0;i<lists.size();i++){
							TableRow tableRow = new TableRow(CateDetailActivity.this);
							tableRow.setLayoutParams(layout1);
							for(int j =0;j<lists.get(i).size();j++){
								TextView tv1 = new TextView(CateDetailActivity.this);  
								tv1.setGravity(Gravity.CENTER);
								tv1.setTextColor(getResources().getColor(R.color.tv_gray));
				                tv1.setText(lists.get(i).get(j));  
				                tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_frame_gray));
				                tableRow.addView(tv1);  
							}
							tab_layout.addView(tableRow);
						}
						
					} else {
						tv_nutritionals.setVisibility(View.GONE);
						tab_layout.setVisibility(View.GONE);
						v3.setVisibility(View.GONE);
					}
					 
					// Stock is saved in inventory for the quantity buttons and shown in brackets.
					tv_commentTotal.setText("商品评价("+back.getCommentTotal()+")");  
					inventory = back.getInventory();
					tv_num.setText("(" + back.getInventory() + ")");
				}
				// After the views are rebuilt, the page scrolls back to the top 500 ms later; this
				// runs even when no detail response is present.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (myScrollView != null) {
							myScrollView.smoothScrollTo(0, 0);
						}
					}
				}, 500);

				break;
			// A store was found for the location: the saved store row is replaced, deleting before
			// inserting so only this store remains, and details and comments are fetched again
			// with the new storeId.
			case 2:
				cancelProgressDialog();
				if (storeRefreshsBack != null) {
					storeId = storeRefreshsBack.getStoreId();
					
					storeHelper.delete();
					storeHelper.intertStore(storeRefreshsBack.getStoreId(),
							storeRefreshsBack.getStoreName());
					showDialog();
					if (NetWorkUtil.isNetworkAvailable(CateDetailActivity.this)) {
						upData();
						productComment(start, type);
					} else {
						ToastUtil.show(CateDetailActivity.this, R.string._CHECKNETWORK);
						cancelProgressDialog();
					}
				}
				break;
			// Favorite added: on status 1 the label and isFavorites switch to the favorited state;
			// any other status only shows a failure notice.
			case 6:
				// 网络请求的返回信息，判断是否成功，成功后显示dilog框
				if (favoriteback != null) {
					if (favoriteback.getStatus() == 1) {
						showdilogTishi("收藏成功");
						// 设置为已经收藏的样式
						tv_shoucang.setText("已收藏");
						//设置标记为已经收藏
						isFavorites = 1;
					} else {
						showdilogTishi("收藏失败");
					}
				}
				favoriteback = null;
				break;

			// Favorite cancelled: on status 1 the label and isFavorites return to the unfavorited
			// state.
			case 8:
				//取消收藏
				if (favoriteback != null) {
					if (favoriteback.getStatus() == 1) {
						showdilogTishi("已取消收藏");
						// 设置为收藏的样式
						tv_shoucang.setText("收藏");
						//设置标记为非收藏
						isFavorites = 0;
					} else {
						showdilogTishi("取消收藏失败");
					}
				}
				favoriteback = null;
				break;
				
			// First comment page: it replaces commentList and the adapter is created once and
			// reused, because it reads commentList directly.
			case 10:
				if (commentBack != null) {
					commentList = commentBack.getList();
					total = commentBack.getTotal();
					if (adapter == null) {
						adapter = new MyAdapter(CateDetailActivity.this);
						listView.setAdapter(adapter);
					} 
				}
				adapter.notifyDataSetInvalidated();
				cancelProgressDialog();
				if(!isshowComm){
					mPullToRefreshView.onFooterRefreshComplete(0);
				}else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				
				break;
				
			// Next comment page: its items are appended to the existing list, then the response is
			// cleared.
			case 11:
				if ((loadMorecommentBack != null)) {

					if (commentList != null) {
						commentList.addAll(loadMorecommentBack.getList());
					}
				}
				adapter.notifyDataSetInvalidated();

				cancelProgressDialog();
				if(!isshowComm){
					mPullToRefreshView.onFooterRefreshComplete(0);
				}else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				
				loadMorecommentBack = null;
				break;
				
			// Sent when the API answers 401: closes the progress dialog and offers the login
			// screen.
			case 25:
				cancelProgressDialog();
				showLoadDialog(needLogo);
				break;
				
			// Posted by insert or select after a successful cart write; the bundle holds the
			// screen position of the add button, where a new cart icon starts its flight.
			case 20:
				ImageView buyImg = new ImageView(CateDetailActivity.this);
				buyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
				int[] location = new int[2];
				int x = msg.getData().getInt("x");
				int y = msg.getData().getInt("y");
				location[0] = x;
				location[1] = y;
				setAnim(buyImg, location);
				break;

			default:
				break;
			}
			return false;
		}
	});
	EditText tv_number;
	TextView tv_shopping_num;
	/**
	 * Comment list; stays GONE until the comment header is tapped while comments are loaded.
	 */
	ListViewForScrollView listView;
	LinearLayout layout_father;
	ScrollView myScrollView;
	ImageView img_comm_states;
	/**
	 * Its footer pull loads more comments only while the list is expanded.
	 */
	PullToRefreshViewNoHeader mPullToRefreshView;
	/**
	 * Order matters: init reads productId before any request uses it, and the store id is read
	 * before upData. With no saved store the detail request still goes out with storeId 0, while
	 * comments wait until a location fix has found a store.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_catedetail);
		needLogo = getResources().getString(R.string.needlogo);
		init();
		helper = new ShoppingDbHelper(this);
		loader = new ImageLoader(this);
		rectLoader = new ImageRectLoader(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		width = dm.widthPixels;
		height = dm.heightPixels;
		// These are sent as the image size in gallery URLs, e.g. width 1080 at density 3 gives
		// 3240 and, times 0.78125, 2531.
		widthPixels = (int) ((dm.widthPixels) * density);
		heightPixels = (int) ((dm.widthPixels) * density * 0.78125);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
		//查出当前storeId
		storeId = selectStoreId();
		findView();

		loadProgressDialog("请稍候...");
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(CateDetailActivity.this)) {

			upData();
			
			start = 0;
			if (storeId == 0) {
				initLocation();
			} else {
				productComment(start, type);
			}
			
		} else {
			cancelProgressDialog();
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}
	}

	/**
	 * 查出当前storeId
	 * 
	 * @return
	 */
	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	/**
	 * Reloads config and the token each time the screen returns, so a login made elsewhere enables
	 * favorites. It retries the stored store id only while it is still 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		config = MyConfig.LoadConfig(this);
		if (storeId == 0) {
			storeId = selectStoreId();
		}
		cartProductNum = ConfigEntity.cartProductNum;
		token = ConfigEntity.token;
		// The badge adds the saved cart count to the local database total: 0 hides it, above 99
		// shows "99+", e.g. 40 + 70 gives "99+".
		if (tv_shopping_num != null && helper != null) {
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
		}
	}

	/**
	 * 获取传递过来的productId
	 */
	private void init() {
		// Each extra is read in its own try block, so a failure reading one still lets the others
		// load; a missing productId defaults to 0.
		try {
			productId = getIntent().getLongExtra("productId", 0);

		} catch (Exception e) {

			e.printStackTrace();
		}
		try {
			imageurl = getIntent().getStringExtra("imageurl");
		} catch (Exception e) {

			e.printStackTrace();
		}
		try {
			from = getIntent().getStringExtra("from");
		} catch (Exception e) {

		}
	}
	FrameLayout layout_fram;
	/**
	 * Binds the views and listeners and hides the optional sections (parameters, ingredients,
	 * nutrition, divider lines) until a detail response decides whether they appear.
	 */
	private void findView() {
		shopCart = (TextView) findViewById(R.id.tv_gouwu);
		shopCart.setOnClickListener(this);
		tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
		layout_father = (LinearLayout) findViewById(R.id.layout_father);
		myScrollView = (ScrollView) findViewById(R.id.scrol);
		mPullToRefreshView = (PullToRefreshViewNoHeader) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer starts in the collapsed-comments mode, matching isshowComm being false.
		mPullToRefreshView.onFooterRefreshComplete(0);
		//减
		img_less = (ImageView) findViewById(R.id.img_less);
		img_less.setOnClickListener(this);
		//加
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(this);
		
		layout_fram = (FrameLayout) findViewById(R.id.layout_fram);
		
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		listView.setVisibility(View.GONE);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		//图片区高度为宽度的0.78125倍
		layout_fram.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,(int) (width * 0.78125)));
		gallery = (ChildViewPager) findViewById(R.id.gallery_search);
		// During a move the scroll view is told not to intercept, so horizontal swipes reach the
		// pager; returning false lets the pager still handle the event.
		gallery.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//禁止拦截
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					myScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		
		layout_point = (LinearLayout) findViewById(R.id.layout_points);
		
		// 商品名称
		tv_name = (TextView) findViewById(R.id.tv_name);
		// 新价格
		tv_newprice = (TextView) findViewById(R.id.tv_newprice);
		// 单位
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		// 老价格
		oldprice = (TextView) findViewById(R.id.oldprice);
		// 产品参数标题
		tv_specification = (TextView) findViewById(R.id.tv_specification);
		tv_specification.setVisibility(View.GONE);
		// 产品參數粗体
		specification = (TextView) findViewById(R.id.specification);
		specification.setVisibility(View.GONE);
		// 配料
		ingredients = (TextView) findViewById(R.id.ingredients);
		ingredients.setVisibility(View.GONE);
		// 配料标题
		tv_ingredients = (TextView) findViewById(R.id.tv_ingredients);
		tv_ingredients.setVisibility(View.GONE);
		//评价
		tv_commentTotal = (TextView) findViewById(R.id.tv_commentTotal);
		
		// 配料上一条线
		v = findViewById(R.id.v);
		// 配料下一条线
		v2 = findViewById(R.id.v2);
		// 营养成分下一条线
		v3 = findViewById(R.id.v3);
		v.setVisibility(View.GONE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.GONE);
		//点击评价	
		layout_commentTotal = (RelativeLayout) findViewById(R.id.layout_commentTotal);
		layout_commentTotal.setOnClickListener(this);
		// 营养成分
		tv_nutritionals = (TextView) findViewById(R.id.tv_nutritionals);
		tv_nutritionals.setVisibility(View.GONE);

		// 营养成分布局
		tab_layout = (TableLayout) findViewById(R.id.tab_layout);
		tab_layout.setVisibility(View.GONE);
		// 库存标题
		tv_num = (TextView) findViewById(R.id.tv_num);
		// 收藏
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		tv_shoucang.setOnClickListener(this);
		// 加入购物车
		tv_jion = (TextView) findViewById(R.id.tv_jion);
		tv_jion.setOnClickListener(this);
		// 输入框
		tv_number = (EditText) findViewById(R.id.tv_number);
		// Quantity starts at 1 and is changed by the plus and minus buttons or by typing.
		tv_number.setText("1");
		tv_number.addTextChangedListener(new MyTextWatcher(tv_number));

		// 营养成分
		t1 = (TextView) findViewById(R.id.t1);
		t2 = (TextView) findViewById(R.id.t2);
		t3 = (TextView) findViewById(R.id.t3);
		
		img_comm_states = (ImageView) findViewById(R.id.img_comm_states);
	}

	/**
	 * 初始化定位类
	 *
	 */
	private void initLocation() {
		// Requests network-based fixes every 60 seconds or 15 metres; results arrive in
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 关闭GPS，仅用网络定位，间隔60秒、15米
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	@Override
	protected void onDestroy() {
		// Location updates exist only if initLocation ran, i.e. when no store was saved at start.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The platform location callbacks belong to the listener interface and do nothing here; only
	 * the AMap callback is used.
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
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {

			// 获取经纬度
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			// 经纬度有效时根据经纬度获取门店
			if (NetWorkUtil.isNetworkAvailable(this)) {
				if (0.0 != amapLocation.getLatitude()
						&& 0.0 != amapLocation.getLongitude()) {
					storeRefreshs();
					// 这次定位已用上，停止定位，免得每分钟重来一遍
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			} else {
				cancelProgressDialog();
				ToastUtil.show(CateDetailActivity.this, R.string._CHECKNETWORK);
			}
		} else {
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation != null ? amapLocation.getAMapException().getErrorCode() : "null"));
			cancelProgressDialog();
		}
	}

	/**
	 * 根据经纬度得到门店
	 */
	private void storeRefreshs() {
		// Runs the nearest-store request off the main thread; HTTP 200 stores the response and
		// posts message 2, and anything else posts message 0 with the server message.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.store.storeRefreshs(lon, lat,
						new ApiCallBack<StoreRefreshBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<StoreRefreshBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									CateDetailActivity.this.storeRefreshsBack = response
											.getBack();
									handler.sendEmptyMessage(2);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		// When this screen was opened from the cart, finishing returns to it instead of stacking
		// another cart screen.
		case R.id.tv_gouwu:
			if ("ShoppingActivity".equals(from)) {
				finish();
			} else {
				Intent intent = new Intent(this, ShoppingActivity.class);
				intent.putExtra("isshow", true);
				intent.putExtra("from", "CateDetailActivity");
				startActivity(intent);
			}
			break;
			
		// Toggles the comment list only when at least one comment is loaded; expanding switches
		// the footer into load-more mode and collapsing switches it back.
		case R.id.layout_commentTotal:
			if(!CommonUtils.isFastDoubleClick()){
				if(commentList!=null&& commentList.size()>0){
					if(!isshowComm ){
						mPullToRefreshView.onFooterRefreshComplete();
						isshowComm = true;
						img_comm_states.setImageDrawable(getResources().getDrawable(R.drawable.arrow_detailpage_down));
						listView.setVisibility(View.VISIBLE);
					}else {
						mPullToRefreshView.onFooterRefreshComplete(0);
						isshowComm = false;
						listView.setVisibility(View.GONE);
						  img_comm_states.setImageDrawable(getResources().getDrawable(R.drawable.arrow_detailpageup));
					}
				}
			}
			break;
		// An empty field is first set to "0". The value is decreased only when stock is nonzero
		// and the value is above 1, so it never goes below 1 this way, e.g. 3 becomes 2 and 1
		// stays 1.
		case R.id.img_less:
			if (!CommonUtils.isFastDoubleClick()) {
				if("".equals(tv_number.getText().toString().trim())){
					tv_number.setText("0");
				}
				String num = tv_number.getText().toString();
				if (!(inventory == 0) && Integer.parseInt(num) > 1) {
					int number = Integer.valueOf(num);
					if (!(number <= 1) || (inventory == 0)) {
						tv_number.setText(String.valueOf(number - 1));

					} else if ((number <= 1) && (inventory == 0)) {
						tv_number.setText("0");

					} else if ((number <= 1) && !(inventory == 0)) {
						tv_number.setText("0");
					}
				}
			}
			break;
		// Increases while the value differs from the stock and is at most 99, so it stops at the
		// stock count or at 100, e.g. stock 5 stops at 5; with stock 0 the field is set to "0".
		case R.id.img_add:
			if (!CommonUtils.isFastDoubleClick()) {
				if("".equals(tv_number.getText().toString().trim())){
					tv_number.setText("0");
				}
				String num = tv_number.getText().toString();
				int number = Integer.valueOf(num);
				if (!(inventory == number) && (Integer.parseInt(num) <= 99)) {
					if (!(inventory == 0)) {
						tv_number.setText(String.valueOf(number + 1));
					} else {
						tv_number.setText("0");
					}
				}
			}
			break;
		// Results return through handler cases 6 and 8; a 401 from the add request shows the login
		// prompt.
		case R.id.tv_shoucang:
			//收藏状态已知并且token不为空时才可以改变收藏状态，否则提示登录
			if (isFavorites == 0 && !"".equals(token)) {
				addFavorite(String.valueOf(productId));
			} else if (isFavorites == 1 && !"".equals(token)) {
				cancelFavorite(productId);
			} else {
				showLoadDialog(needLogo);
			}
			break;
		// Needs a loaded detail, nonzero stock and a positive quantity. A quantity above stock
		// only shows a toast; otherwise the button's screen position is packed into message 20,
		// which insert sends only if the cart write succeeds.
		case R.id.tv_jion:
			if (!CommonUtils.isFastDoubleClick()) {
				if ((back != null) && (back.getInventory() != 0) && !"".equals(tv_number.getText().toString().trim())&&
						Integer.parseInt(tv_number.getText().toString())>0) {
					if(Integer.parseInt(tv_number.getText().toString())>back.getInventory()){
						ToastUtil.show(this, "购买量超过库存，无法加入到购物车。");
					}else {
						int[] location = new int[2];
			            tv_jion.getLocationOnScreen(location);
			            int x = location[0];
			            int y = location[1];
			            Bundle bundle = new Bundle();
			            bundle.putInt("x", x);
			            bundle.putInt("y", y);
			            
			        	Message msg = new Message();
			        	msg.setData(bundle);
			        	msg.what = 20;
						insert(msg);
					}
					
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加收藏
	 * 
	 * @param id
	 */
	private void addFavorite(final String id) {
		// HTTP 200 posts message 6, 401 posts 25, and any other status posts 0 with the server
		// message.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.favorite.add(id,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									CateDetailActivity.this.favoriteback = response
											.getBack();
									handler.sendEmptyMessage(6);
								} else if(response.getStatus().getHttpCode() == 401){
									handler.sendEmptyMessage(25);
								}else {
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
	 * 取消收藏改变状态
	 * 
	 * @param productIds
	 */
	private void cancelFavorite(final long productIds) {
		// HTTP 200 posts message 8; every other status, 401 included, posts 0 with the server
		// message.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.favorite.cancel(productId,
						new ApiCallBack<CancelFavoriteBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<CancelFavoriteBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									CateDetailActivity.this.favoriteback = response
											.getBack();
									handler.sendEmptyMessage(8);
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
	 * Latest product detail, written by the upData callback and read by handler case 1, the add
	 * button, insert and select.
	 */
	ProductDetailBack back;
	long productId;
	/**
	 * 获得详情的数据
	 */
	private void upData() {
		// Sends storeId as it is when the thread runs; HTTP 200 stores the response and posts
		// message 1, and any other status posts 0.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.detail(storeId, productId,
						new ApiCallBack<ProductDetailBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<ProductDetailBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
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
			};
		}.start();
	}
	
	/**
	 * First-page response from productComment; commentList holds its list and later pages are
	 * appended to it.
	 */
	CommentListBack commentBack;
	List<CommentInfo> commentList;
	/**
	 * 获取评价
	 * @param start
	 * @param type
	 */
	private void productComment( final int start, final int type){
		// Requests comments from the given offset with the fixed page size limit; HTTP 200 posts
		// message 10, 401 posts 25, and others post 0.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.productComment(productId, start, limit, type, 
						new ApiCallBack<CommentListBack>() {
							
							@Override
							public Handler getHandler() {
								return handler;
							}
							
							@Override
							public void callback(ApiBack<CommentListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									commentBack = response.getBack();
									handler.sendEmptyMessage(10);
								} else if(response.getStatus().getHttpCode() == 401){
									handler.sendEmptyMessage(25);
								}else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();
	}
	
	/**
	 * Response of the latest load-more request; handler case 11 appends it and then clears it.
	 */
	CommentListBack loadMorecommentBack;
	/**
	 *滑动到最后一项，根据状态获取更多的评论
	 */
	private void loadMoreproductComment(final int start, final int limit, final int type) {
		// Same request as productComment, but the result goes to message 11 so it is appended
		// instead of replacing the list.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.productComment(productId, start,
						limit, type,
						new ApiCallBack<CommentListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<CommentListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									loadMorecommentBack = response.getBack();
									handler.sendEmptyMessage(11);
								} else if(response.getStatus().getHttpCode() == 401){
									handler.sendEmptyMessage(25);
								}else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();
	}
	
	/** 得到的图片array */
	List<String> imageList;
	/** gallery */
	ChildViewPager gallery;
	/*** 控件集合 */
	private ArrayList<View> pageViews;
	/*** 数字圆点 */
	private ImageView[] points;
	/*** 当前位置 */
	private int currentIndex;
	/** 布局适配器 */
	ViewPagerAdapter vpAdapter;
	/** 返回 */
	ImageView image_back;
	/** 产品名字 */
	TextView tv_name;
	/** 新产品价格 */
	TextView tv_newprice;
	/** 单位 */
	TextView tv_unit;
	/** 老产品价格 */
	TextView oldprice;
	/** 产品参数 */
	TextView tv_specification;
	/** 配料 */
	TextView ingredients;
	/** 配料标题 */
	TextView tv_ingredients;
	
	//商品评价
	TextView tv_commentTotal;
	//点击评价
	RelativeLayout layout_commentTotal;
	
	/** 产品參數粗体 */
	TextView specification;
	/** 配料上一条线 */
	View v;
	/** 配料下一条线 */
	View v2;
	/**营养成分下面一条线*/
	View v3;
	/** 表格 */
	TableLayout tab_layout;

	/** 营养成分 */
	TextView tv_nutritionals;
	/** 库存TextView */
	TextView tv_num;
	/** 收藏 */
	TextView tv_shoucang;
	/** 参加TextView */
	TextView tv_jion;
	/** 购物车 */
	TextView shopCart;
	/** table0 */
	TextView t1;
	/** table1 */
	TextView t2;
	/** table2 */
	TextView t3;
	
	/**减*/
	ImageView img_less;
	/**加*/
	ImageView img_add;
	/**
	 * Local cart database, used for the badge total and for inserting or merging cart rows.
	 */
	ShoppingDbHelper helper;
	/**
	 * 简介加载图片
	 */
	ImageLoader loader;
	/**
	 * Loader for the square comment avatars shown by MyAdapter.
	 */
	ImageRectLoader rectLoader;
	
	/**
	 * Loads more only while comments are expanded, the total is known, fewer than total are held
	 * and at least one full page is loaded. E.g. total 25: 10 held asks from 10, 20 held asks from
	 * 20, 25 held shows "no more data"; a first page of 7 also ends paging.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshViewNoHeader view) {
		if(isshowComm){
			showDialog();
			if (NetWorkUtil.isNetworkAvailable(CateDetailActivity.this)) {
				if (total != 0
						&& commentList!=null
						&& commentList.size() < total 
						&& commentList.size() >= limit) {
					start = commentList.size();
					loadMoreproductComment(start, limit, type);
				} else {
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(CateDetailActivity.this, "没有更多数据了");
				}
			} else {
				mPullToRefreshView.onFooterRefreshComplete();
				ToastUtil.show(CateDetailActivity.this, R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
		}else {
			mPullToRefreshView.onFooterRefreshComplete(0);
		}
		
	}

	/**
	 * There is no header reload; the refresh is closed at once.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshViewNoHeader view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * Builds one page per image URL with the screen-sized suffix, e.g. "u_3240x2531.jpg", keeps
	 * the bare URL in the tag, swaps in a new adapter and rebuilds the dots. A null list leaves
	 * the gallery unchanged.
	 */
	private void showView() {
		final List<String> imageList = this.imageList;
		try {
			if (imageList != null) {
				pageViews = new ArrayList<View>();
				// 创建图片适配器
				for (int i = 0; i < this.imageList.size(); i++) {
					View layout = getLayoutInflater().inflate(R.layout.layout_head_image_title,
							null);
					ImageView image = (ImageView) layout
							.findViewById(R.id.head_image_title);
					loader.DisplayImage(this.imageList.get(i) + "_"+widthPixels + "x" + heightPixels+".jpg", image);
					image.setTag(this.imageList.get(i));
					pageViews.add(layout);
				}
				// 设置适配器数据
				vpAdapter = new ViewPagerAdapter(pageViews);
				gallery.setAdapter(vpAdapter);
				// 设置监听
				gallery.setOnPageChangeListener(new PageChangeListener());

				initPoint();
				return;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 点击显示图片
	 * 
	 * @param position
	 */
	private void setCurView(int position) {
		// Positions outside the image list are ignored.
		if (position < 0 || position >= imageList.size()) {
			return;
		}
		gallery.setCurrentItem(position);
	}

	/**
	 * 小圆点
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// The current dot is the disabled one. Returning early when the position is already
		// current keeps that dot from being enabled again right after it is disabled.
		if (positon < 0 || positon > imageList.size() - 1 || currentIndex == positon) {
			return;
		}
		// 图片区圆点
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * 初始化数字圆点
	 */
	private void initPoint() {
		// Rebuilds one dot per image, each carrying its index in its tag for pointListener, and
		// marks the first one as current.
		if (imageList != null) {
			final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_points);
			linearLayout.removeAllViews();
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			points = new ImageView[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				ImageView imgView = new ImageView(this);
				params.setMargins(10, 10, 10, 10);
				// 控制点布局位置和大小
				
				imgView.setLayoutParams(params);
				imgView.setEnabled(true);
				// 控制圆点图片
				imgView.setBackgroundResource(R.drawable.detail_select_point);
				imgView.setOnClickListener(new pointListener());
				imgView.setTag(i);

				points[i] = imgView;
				linearLayout.addView(imgView);
			}

			currentIndex = 0;
			points[currentIndex].setEnabled(false);
		}
	}

	/**
	 * 数字圆点监听
	 * 
	 */
	private class pointListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds the Integer index set in initPoint; the page and the dot are moved
			// together.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);
		}
	}

	/**
	 * 适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The page views are built in showView; instantiateItem returns the view itself, so
		 * isViewFromObject can compare by identity.
		 */
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		public int getCount() {
			return (views != null) ? views.size() : 0;
		}

		public Object instantiateItem(View view, int position) {
			View view1 = views.get(position);
			view1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			((ViewPager) view).addView(views.get(position), 0);
			return views.get(position);

		}

		public boolean isViewFromObject(View view, Object arg1) {
			return (view == arg1);
		}

		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView(views.get(position));
		}
	}

	/**
	 * 页面改变监听
	 * 
	 */
	private class PageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// 设置布局跟着页面跳
			setCurDot(position);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showdilogTishi(String context) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage(context);
		final Dialog dialog = customBuilder.createDlalog_NoButton();
		dialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1500);
	}

	
	/**
	 * 弹出加载对话框
	 */
	private void showLoadDialog(String msg) {
		// Cancel only closes the dialog; the login button opens LogonActivity and then closes it.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage(msg);
		builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("去登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(CateDetailActivity.this,
										LogonActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}
						});
		dialog = builder.createDLoadDialog(false, false);
		dialog.show();
	}

	
	/**
	 * A product not yet in the local cart gets a new row when stock is nonzero and the quantity is
	 * within stock, storing the current sale price as text; then the animation message is sent. A
	 * product already in the cart is merged by select.
	 */
	private void insert(Message msg) {

		if (back != null) {

			// 判断数据库中是否存在，存在就将原数据修改数量不存在就添加这一条
			if (!selects(productId)) {
				// 判断库存是否存在，，和添加的数量是否满足
				if ((!(back.getInventory() == 0) && (Integer.parseInt(tv_number
						.getText().toString()) <= back.getInventory()))) {
					ShoppingInfo info = new ShoppingInfo();
					info.setId(productId);
					info.setImg(imageurl);
					info.setInventory(back.getInventory());
					info.setName(back.getName());
					info.setNumber(Integer.parseInt(tv_number.getText()
							.toString()));
					info.setPrice(String.valueOf(back.getSalePrice()));
					//将此商品存入数据库
					helper.insert(info);
					handler.sendMessage(msg);
				} else {
					ToastUtil.show(this, "库存不足，不能加入购物车");
				}

			} else {
				// 判断库存是否存在，，和添加的数量是否满足
				select(msg, productId);
			}
		}

	}

	/**
	 * The long id is boxed to Long, so contains matches the boxed ids the helper returns.
	 */
	private boolean selects(long id) {
		List<Long> list = helper.selects();
		return list.contains(id);
	}

	/**
	 * 运行到这里的时候是已经判断过数据库中存在当前这一项的，库中数量小于库存时才累加当前输入的数量
	 *
	 */
	private void select(Message msg, long id) {
		// Only the row with this id is changed, and only while its stored quantity is below its
		// stored stock and the entered quantity is within current stock. The new quantity is the
		// stored one plus the entered one, e.g. 2 stored plus 2 entered saves 4.
		List<ShoppingInfo> list = helper.select();
		for (int i = 0; i < list.size(); i++) {
			if (id == list.get(i).getId()) {
				if(helper.selectnumberById(String.valueOf(id)) < helper.selectInventoryById(String.valueOf(id))){
					if ((!(back.getInventory() == 0) && (Integer.parseInt(tv_number
							.getText().toString()) <= back.getInventory()))) {
	            
						helper.updata(Integer.parseInt(tv_number.getText().toString())+list.get(i).getNumber(), list.get(i)
								.getInventory(), id);
						
						handler.sendMessage(msg);
					} else {
						ToastUtil.show(this, "库存不足，不能加入购物车");
				    }
					
				}else {
					ToastUtil.show(this, "购物数量超过库存，不能再加入购物车");
				}
				
			}
		}

	}
	
	/**
	 * Moves a new icon from the add button to the cart icon over 600 ms: horizontally at constant
	 * speed, vertically accelerating, while shrinking from 2x to 0. E.g. start (600,1800) and cart
	 * (100,1850) give endX -500 and endY 1850-1800-180 = -130.
	 */
	private void setAnim(final View v, int[] start_location){
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);
		int endX = 0 - start_location[0] + end_location[0];
		int endY = end_location[1] - start_location[1] - 180;
		
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0,0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		
		ScaleAnimation animation = new ScaleAnimation(2, 0,2, 0);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(animation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is removed in a posted runnable, after the animation callback has
				// returned. The badge is then recounted with the same rules as onResume, and a
				// "cartProductNum" broadcast is sent with the value "0".
				v.setVisibility(View.GONE);
				// 动画层用完即从窗口去掉, 免得每次加购都多一层
				final View layout = (View) v.getParent();
				layout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layout);
					}
				});
				//购物车数量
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
				//广播购物车数量，值为0
				Intent intent = new Intent();
				intent.setAction("cartProductNum");
				intent.putExtra("cartProductNum", String.valueOf(0));
				CateDetailActivity.this.sendBroadcast(intent);
			}
		});
		
	}
/**
 * Adds a new transparent full-window layer to the decor view on each call; setAnim removes it when
 * its animation ends.
 */
private ViewGroup createAnimLayout() {
	
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        //设置动画层的id,背景透明
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);  
        rootView.addView(animLayout);
        return animLayout;
}

//按起点坐标设置子view在动画层中的位置
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		
		int x = location[0];
		int y = location[1];
		//需要动画的属性  ---- 宽、高、左上角的x标、y坐标
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
	    view.setLayoutParams(lp);
	    return view;
	}

	/**
	 * All callbacks are empty, so typed quantities are not checked here; the button handlers parse
	 * the text themselves.
	 */
	class MyTextWatcher implements TextWatcher {
		EditText editText;

		public MyTextWatcher(EditText et) {
			editText = et;
		}

		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	/**
	 * Reads commentList directly, so replacing or appending items followed by
	 * notifyDataSetInvalidated is enough to show the current list.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return commentList == null ? 0 : commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList == null ? null : commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// Inflates a row and caches its views in a holder only when there is no recycled view;
			// recycled rows reuse the holder from their tag.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_list_commentlist,
						null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_uname = (TextView) convertView.findViewById(R.id.tv_uname);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(holder);

			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (commentList != null) {
				CommentInfo info = commentList.get(position);
                
				// Each field is written only when the comment provides it.
				if (info != null && info.getNickName() != null) {
					holder.tv_uname.setText(info.getNickName());
				}
				if (info != null && info.getCreateTime() != null) {
					holder.tv_time.setText(info.getCreateTime());
				}
				
				if (info != null && info.getFeeling() != null) {
					holder.tv_comment.setText(info.getFeeling());
				}
				
				if (info != null && info.getFigure() != null) {
					// Avatars are requested at a fixed 200x200 size by appending "_200x200.jpg" to
					// the figure path.
					String path = info.getFigure() + "_"+200 + "x" + 200+".jpg";
					rectLoader.DisplayImage(path, holder.img_logo);
				}
				
			}
			
			return convertView;
		}
		 private class MyHolder {
			   ImageView img_logo;
			   TextView tv_uname;
			   TextView tv_comment;
			   TextView tv_time;
		}
	}
}
