/*
 * Shows the featured-product grid for the stored shop, with category tabs, pull-to-refresh, paged
 * loading and a tap-to-add cart action that flies the product image into the cart icon. Each
 * network request runs on its own thread and reports back through one Handler, whose message codes
 * drive every grid, dialog and refresh-view update: 0 error, 1 replaced page, 2 appended page, 3
 * dismiss, 10 cart animation. The fields productList, total, start and index hold the paging
 * state. A tab change or header pull resets start to 0 and replaces the list, while a footer pull
 * asks from the current list size and appends. Cart additions go to the local shopping database,
 * and the badge shows that database's sum plus ConfigEntity.cartProductNum.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.product.SelectedListBack;
import com.obmemex.android.ups.model.product.CateInfo;
import com.obmemex.android.ups.model.product.ProductListShowInfo;
import com.quavivex.upingsong.bean.ShoppingInfo;
import com.quavivex.upingsong.listener.PagerSlidingTabStripListener;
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
import com.quavivex.upinsong.widget.LoadingDialog;
import com.quavivex.upinsong.widget.PagerSlidingTabStrip;
import com.quavivex.upinsong.widget.PullToRefreshView;
import com.quavivex.upinsong.widget.Touch_for_ViewPager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选
 * 
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class ChoicenessActivity extends BaseActivity implements View.OnClickListener,
		PagerSlidingTabStripListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	GridviewForScrollView girdview;
	ImageView image_back;
	Touch_for_ViewPager viewpager;
	PagerSlidingTabStrip indicator;
	PullToRefreshView mPullToRefreshView;
	View mv;

	
	int index=0;// 当前Fragment选中的下标
	// Total item count reported by the last replacing response; onFooterRefresh stops paging once
	// the list reaches it, and a value of 0 also stops it.
	int total=0;
	// True until the first successful response arrives; only that response builds the category
	// tabs, so later refreshes replace products but never the tabs.
	boolean isFirst = true;
	protected LoadingDialog dialog = null;

	ImageLoader loader;

	/** 所选择的规格 **/
	Map<Integer, Boolean> selectmap = new HashMap<Integer, Boolean>();
	List<CateInfo> cateList;
	List<ProductListShowInfo> productList;
	// Written on the request thread just before message 1 is sent; the handler reads it when that
	// message is handled.
	SelectedListBack selectedback;
	// Same hand-off as selectedback, but paired with message 2, whose list is appended rather than
	// substituted.
	SelectedListBack loadMoreselectedback;

	MyAdapter adapter;
	CateAdapter cateAdapter;

	// widthPixels is the size requested for grid images; it is set in onCreate.
	int width, height,heightPixels,widthPixels;
	float density;
	// start is the offset of the next request and limit its page size; for example, a footer pull
	// with 24 items loaded asks for items 24 to 35.
	int start = 0;
	int limit = 12;
	int storeId = 0;
	int cateId = 0;
	StoreDbHelper storeHelper;
	ConfigEntity config;
	int img_width = 0;
	int img_hight = 0;
	CateDbHelper cdb;
	private ViewGroup anim_mask_layout;
	ShoppingDbHelper helper;
	TextView tv_shopping_num;
	// Cart count kept outside the local database, copied from ConfigEntity.cartProductNum in
	// onResume and added to the database sum wherever the badge is drawn.
	int cartProductNum = 0;
	TextView shopCart;

	// Every response and animation request funnels through here, so all view changes happen on the
	// thread that owns this Handler. Codes 0, 1 and 2 also end both pull states and the dialog,
	// because any request may have come from the header, the footer or a tab change.
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 错误
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				// The error text comes from the API status message; the cast sits in a try so a
				// non-String obj only logs and skips the toast.
				try {
					String message = (String) msg.obj;
					ToastUtil.show(ChoicenessActivity.this, message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// 刷新数据成功
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				if (selectedback!=null) {
					
					// The tab strip is wired to the pager only once. The pager adapter must be set
					// before indicator.setViewPager, since the strip reads its pages and titles
					// from it.
					if (isFirst) {
						if (selectedback.getCateList()!=null) {
							cateList =selectedback.getCateList();
							indicator.setActivity(ChoicenessActivity.this);
							cateAdapter = new CateAdapter(getSupportFragmentManager());
							viewpager.setAdapter(cateAdapter);
							indicator.setShouldExpand(true);
							indicator.setDividerColor(Color.TRANSPARENT);
							indicator.setUnderlineHeight(1);
							indicator.setIndicatorHeight(4);
							indicator.setViewPager(viewpager);
							cateAdapter.notifyDataSetChanged();
							indicator.notifyDataSetChanged();
						}
						isFirst=false;
					}
					// A successful refresh replaces the whole list and the total; the old items
					// are dropped, not merged.
					productList = selectedback.getList();
					total=selectedback.getTotal();
				}

				// The grid adapter is created lazily on the first result and then reused, since it
				// reads productList directly.
				if (adapter == null) {
					adapter = new MyAdapter(ChoicenessActivity.this);
					girdview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();

				break;
			case 2: // 上拉加载更多
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				// Appending needs an existing list; if the first load never produced one, the
				// extra page is discarded and the grid is only redrawn.
				if (loadMoreselectedback != null&&productList!=null) {
					if (loadMoreselectedback.getList()!=null) {
						productList.addAll(loadMoreselectedback.getList());
						}
				}

				if (adapter == null) {
					adapter = new MyAdapter(ChoicenessActivity.this);
					girdview.setAdapter(adapter);
					}
				adapter.notifyDataSetChanged();
				break;
			case 10:// 获得图片
				// A fresh ImageView carries a snapshot of the tapped product image; if the bitmap
				// is null the view stays empty but the animation still runs from the given x and
				// y.
				ImageView buyImg = new ImageView(ChoicenessActivity.this);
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
			case 3:
				cancelProgressDialog();
				break;
			default:
				break;
			}
			// Returning false tells Handler the message was not consumed by this callback.
			return false;

		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_choiceness);
		// The dialog must exist before showDialog below, since showDialog does nothing when dialog
		// is null.
		loadProgressDialog("请稍候...");
		findView();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		helper = new ShoppingDbHelper(this);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		// width is an int, so width/2 is rounded down before scaling; for example 1080 px at
		// density 3.0 gives 540 * 3.0 = 1620, which MyAdapter requests as "_1620x1620.jpg".
		widthPixels=(int) (width/2*density);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
		storeId = selectStoreId();
		img_width = width / 2;
		img_hight = width / 2;
		cdb = new CateDbHelper(this);
		loader=new ImageLoader(this);
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			isFirst=true;
			// The first request uses category 0 and offset 0; its response supplies both the tab
			// list and the first product page.
			selectedList(storeId, cateId, start);
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			

	}

	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
		shopCart = (TextView) findViewById(R.id.tv_gouwu);
		shopCart.setOnClickListener(this);

		girdview = (GridviewForScrollView) findViewById(R.id.girdview);
		girdview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					if(productList!=null){
					// A product id of 0 is treated as not openable, so the tap does nothing. An
					// out-of-range position throws inside the try and is only logged.
					if (0 != productList.get(position).getProductId()) {
						Intent intent = new Intent(ChoicenessActivity.this,
								CateDetailActivity.class);
						intent.putExtra("productId", productList.get(position).getProductId());
						intent.putExtra("imageurl", productList.get(position).getImage());
						startActivity(intent);
					} 
					
				}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		viewpager = (Touch_for_ViewPager) findViewById(R.id.viewpager);
		indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		config = MyConfig.LoadConfig(this);
		// storeId is looked up again only while it is still 0, so a shop chosen elsewhere while
		// this screen is paused gets picked up.
		if (storeId == 0) {
			storeId = selectStoreId();
		}
		// Tab selections reach setPagerSlidingTabStrip through this registration, which onPause
		// removes, so tab events are handled only while this screen is in the foreground.
		getApp().getListenerManager().addPagerSlidingTabStripListener(this);
		cartProductNum = ConfigEntity.cartProductNum;
		if (tv_shopping_num != null && helper != null) {
			int num =  cartProductNum +helper.selectSum();
			// The badge hides at 0, caps at "99+" above 99 and otherwise shows the number; for
			// example 7 + 150 shows "99+".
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

	// The request runs on a new thread and hands the activity's handler to the callback. A 200
	// status posts message 1, and any other status posts message 0 with the server message.
	private void selectedList(final int storeId,final int cateId,final int start) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.selectedList(storeId, cateId, start, limit, 
						new ApiCallBack<SelectedListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<SelectedListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									selectedback = response.getBack();
									handler.sendEmptyMessage(1);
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
	// Same request as selectedList, but a success is stored in loadMoreselectedback and posted as
	// message 2, so the page is appended.
	private void loadMoreselectedList(final int storeId,final int cateId,final int start) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.selectedList(storeId, cateId, start, limit, 
						new ApiCallBack<SelectedListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<SelectedListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									loadMoreselectedback = response.getBack();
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


	// Builds the fly-to-cart effect: the snapshot view is placed on a transparent full-window
	// layer at the tap location, then moved to the cart icon while it shrinks.
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);
		// The end offset is relative to the start; for example, a start at (100, 800) and a cart
		// at (900, 60) give endX 800 and endY -740.
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];
		// X moves at a constant rate while Y, below, accelerates, so together they trace a curve
		// rather than a straight line.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// Scaling runs from double size down to nothing about the view's top-left corner, so the
		// image vanishes as it reaches the cart.
		ScaleAnimation animation = new ScaleAnimation(2f, 0f, 2f, 0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setRepeatCount(0);
		animation.setFillAfter(true);

		// false means each child keeps its own interpolator; the 600 ms duration set on the set
		// applies to all three children.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(animation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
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
				v.setVisibility(View.GONE);
				// 动画层用完即从窗口去掉, 免得每次加购都多一层
				final View layout = (View) v.getParent();
				layout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layout);
					}
				});
				// The badge is recomputed here because insert and select have just changed the
				// database sum that it shows.
				int num = cartProductNum+helper.selectSum();
				if (num == 0) {
					tv_shopping_num.setVisibility(View.INVISIBLE);
				} else if (num > 99) {
					tv_shopping_num.setText("99+");
					tv_shopping_num.setVisibility(View.VISIBLE);
				} else {
					tv_shopping_num.setText(String.valueOf(num));
					tv_shopping_num.setVisibility(View.VISIBLE);
				}
				// A "cartProductNum" broadcast with the value "0" tells any registered receiver
				// that the cart changed.
				Intent intent = new Intent();
				intent.setAction("cartProductNum");
				intent.putExtra("cartProductNum", String.valueOf(0));
				sendBroadcast(intent);		
			}
		});
	}


	// The layer fills the decor view and is transparent, so the flying image can cross any part of
	// the screen; each call adds a new layer, which the animation's end callback removes.
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	// Positions the view with margins equal to the tap location inside the layer's LinearLayout,
	// then returns the same view so the caller can animate it.
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	// Reads productList directly, so it reflects replacements and appends once
	// notifyDataSetChanged is called; the holder field only carries the current row's holder
	// between statements.
	class MyAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		MyHolder holder = null;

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
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_gridview_product,
						null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.poplenum = (TextView) convertView.findViewById(R.id.poplenum);
				holder.newprice = (TextView) convertView.findViewById(R.id.newprice);
				holder.framlayout = (FrameLayout) convertView
						.findViewById(R.id.framlayout);

				// Each image frame is forced to half the screen width on both sides, giving square
				// cells in a two-column grid.
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						width / 2, width / 2);
				holder.framlayout.setLayoutParams(layout);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			ProductListShowInfo model = productList.get(position);
			if (model != null) {

				// 设置价格
				if (0 != model.getSalePrice()) {
					double prices = model.getSalePrice();
					String price = String.valueOf(new BigDecimal(prices)
							.setScale(2, BigDecimal.ROUND_HALF_UP));
					holder.newprice.setText("￥" + price);
				} else {
					holder.newprice.setText("--");
				}

				// With no recorded sales the buyer count becomes invisible but keeps its space, so
				// rows stay aligned.
				if (model.getSaleNum()==0) {
					holder.poplenum.setVisibility(View.INVISIBLE);
					}else {
						holder.poplenum.setVisibility(View.VISIBLE);
						holder.poplenum.setText(model.getSaleNum()
								+ "人购买");
					}
				

				// An empty name leaves the recycled view's previous text in place; a null name
				// fails this check and is shown as "null".
				if (!"".equals(model.getName())) {
					holder.name.setText("" + model.getName());
				}
				
			      //加载网络图片
				if (!"".equals(model.getImage())&& (model.getImage()!=null) ) {
					loader.DisplayImage(model.getImage()+"_"+widthPixels+"x"+widthPixels+".jpg", holder.img_logo);	
				} else {
					holder.img_logo.setImageDrawable(null);
				}


				// The price label carries its row's image view as a tag, so the click handler can
				// snapshot the image that belongs to the same row.
				holder.newprice.setTag(holder.img_logo);
				holder.newprice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Repeated taps in quick succession are dropped; with an empty cart
						// snapshot flow this keeps a single tap from adding two items.
						if (CommonUtils.isFastDoubleClick()) {
							return;
						}
						if (productList!=null) {
							if (productList.get(position).getInventory() > 0) {
								
								// Enabling the drawing cache gives a bitmap of what the image view
								// currently shows, and its screen position becomes the animation's
								// start point in message 10.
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
								ToastUtil.show(ChoicenessActivity.this, "库存不足，不能加入购物车");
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
			TextView newprice; // 新价格
			TextView poplenum; // 购买人数
		FrameLayout framlayout;

		}
	}

	// 添加购物车
	private void insert(int position, Message msg) {

		// A product not yet in the cart is inserted with quantity 1; one already there goes to
		// select, which raises the quantity. The animation message is sent only when the database
		// actually changes.
		if (!selects(productList.get(position).getProductId())) {
			if (productList.get(position).getInventory() == 0) {
				ToastUtil.show(ChoicenessActivity.this, "库存不足，不能加入购物车");
			} else {
				ShoppingInfo info = new ShoppingInfo();
				info.setId(productList.get(position).getProductId());
				info.setImg(productList.get(position).getImage());
				info.setInventory(productList.get(position).getInventory());
				info.setName(productList.get(position).getName());				
				info.setNumber(1);
				info.setPrice(String.valueOf(productList.get(position)
						.getSalePrice()));
				helper.insert(info);
				handler.sendMessage(msg);

			}

		} else {
			select(position, productList.get(position).getProductId(), msg);
		}
	}

	// True when the cart database already holds this product id.
	private boolean selects(long id) {

		List<Long> list = helper.selects();

		return list.contains(id);

	}

	// 查询
	private void select(int position, long id, Message msg) {

		// Finds the cart row for this product and raises its quantity by 1 only while the new
		// quantity stays within inventory; for example, inventory 5 allows 4 → 5, but a row at 5
		// gets the out-of-stock toast.
		List<ShoppingInfo> list = helper.select();

		for (int i = 0; i < list.size(); i++) {

			if (id == list.get(i).getId()) {
				if (productList.get(position).getInventory() == 0) {
					ToastUtil.show(ChoicenessActivity.this, "库存不足，不能加入购物车");
				} else if (productList.get(position).getInventory() >= (list
						.get(i).getNumber() + 1)) {
					helper.updata(list.get(i).getNumber() + 1,
							list.get(i).getInventory(), id);
					handler.sendMessage(msg);
				} else {
					ToastUtil.show(ChoicenessActivity.this, "库存不足，不能加入购物车");
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;

		case R.id.tv_gouwu:
			// The cart opens at most once per quick burst of taps; "isshow" is passed as true to
			// the shopping screen.
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			Intent intent = new Intent(this, ShoppingActivity.class);
			intent.putExtra("isshow", true);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void loadProgressDialog(String string) {
		// The dialog is created once and reused, so any later message text passed here is ignored.
		if (dialog == null) {

			dialog = new LoadingDialog(this, string);
		}

	}

	@Override
	public void showDialog() {
		// Showing or dismissing a dialog while the activity is finishing is skipped, since the
		// window may already be going away.
		if (!this.isFinishing()&&dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void cancelProgressDialog() {
		if (!this.isFinishing()&&dialog != null) {
			dialog.dismiss();
		}

	}

	// Central loader for a tab: index selects the category, and loadmore chooses between replacing
	// from offset 0 and appending from the current list size. Without categories it only ends the
	// pull states.
	public void setupData(int index, boolean loadmore) {
		if (cateList!=null&&cateList.size()>0) {
			int tabId = cateList.get(index).getId();

			// Dismissing first keeps the dialog from being shown twice when a pull has already
			// shown it.
			cancelProgressDialog();
			showDialog();
			if (NetWorkUtil.isNetworkAvailable(ChoicenessActivity.this)) {
				if (!loadmore) {
					start = 0;
					selectedList(storeId, tabId, start);					
				} else {
					// The offset comes from the list itself, so an append picks up right after the
					// last item held, whatever start was before.
					start = productList.size();
					loadMoreselectedList(storeId, tabId, start);
				}
			} else {
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				ToastUtil.show(ChoicenessActivity.this, R.string._CHECKNETWORK);

			}
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	// Every page is a fresh CateFragment with the same layout; page titles and count come from
	// cateList, which is why the pager stays empty until the first response sets it.
	class CateAdapter extends FragmentStatePagerAdapter {

		public CateAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			return cateList == null ? null : new CateFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return cateList == null ? null:cateList.get(position).getName();
		}
		@Override
		public int getCount() {
			return cateList==null?0:cateList.size();
		}
	}
	/** 分类页；公开静态类，进程恢复时系统才能重新创建它 */
	public static class CateFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			// Each new page's view is stored in the activity's mv field, so mv always holds the
			// most recently created page.
			ChoicenessActivity activity = (ChoicenessActivity) getActivity();
			activity.mv = inflater.inflate(R.layout.item_leftfragment_gridview,
					null);
			return activity.mv;
		}
	}
	// Called through the listener manager when a tab is chosen; it records the tab for later pulls
	// and reloads that category from offset 0.
	@Override
	public void setPagerSlidingTabStrip(int index) {
		this.index=index;
		start=0;
		setupData(index,false);

	}

	@Override
	public void onPause() {
		super.onPause();
		// getApp is checked because onPause may run when the application object is unavailable.
		if (getApp() != null) {
			getApp().getListenerManager().removePagerSlidingTabStripListener(
					this);
		}
	}

	// After a 100 ms delay it loads the next page only while more items exist; for example, total
	// 30 with 24 loaded requests from 24, while 36 loaded, or total 0, shows "no more data".
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelProgressDialog();  
		mPullToRefreshView.postDelayed(new Runnable() {   
            @Override  
            public void run() {
            	showDialog();
				if (NetWorkUtil.isNetworkAvailable(ChoicenessActivity.this)) {
					// start is refreshed here so the comparison with total uses the current list
					// size, and 0 when nothing has loaded yet.
					start = productList == null ? 0 : productList.size();
					System.out.println(total+"total=======start="+start);
					if(total!=0&&start<total)
					setupData(index, true);
					else {
						mPullToRefreshView.onFooterRefreshComplete();
						cancelProgressDialog();	
						ToastUtil.show(ChoicenessActivity.this, "没有更多数据了。");
					}
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					cancelProgressDialog();	
					ToastUtil
							.show(ChoicenessActivity.this, R.string._CHECKNETWORK);
				}

            }  
        }, 100);   

	}

	// After a 100 ms delay it reloads the current tab from offset 0; the response replaces the
	// grid through message 1.
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();  
		mPullToRefreshView.postDelayed(new Runnable() {   
            @Override  
            public void run() {
            	showDialog();
				if (NetWorkUtil.isNetworkAvailable(ChoicenessActivity.this)) {
					start = 0;
					setupData(index, false);
					
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelProgressDialog();	
					ToastUtil
							.show(ChoicenessActivity.this, R.string._CHECKNETWORK);
				}
            	
            	
            }  
        }, 100);   
		
	}
}
