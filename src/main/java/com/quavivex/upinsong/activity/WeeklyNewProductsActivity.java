/*
 * Shows a paginated list of a store's new products for the week, each row with one large image,
 * two smaller ones, a title and a price. On create it reads the saved store id. When that id is 0,
 * it asks AMap for a network-only location, looks up the nearest store by those coordinates, saves
 * that store and then loads the first page. Each request runs on its own thread, puts its result
 * in a shared field (back, loadMoreback or storeRefreshsBack) and then sends a message code to the
 * handler, which updates the list on the main thread. Pulling down reloads from offset 0, and
 * pulling up fetches the next page at the current list size until total is reached.
 */
package com.quavivex.upinsong.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.back.product.NewProductListBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.PullToRefreshView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 本周上新详情
 */
public class WeeklyNewProductsActivity extends BaseActivity implements View.OnClickListener,
												PullToRefreshView.OnHeaderRefreshListener,
												PullToRefreshView.OnFooterRefreshListener, AMapLocationListener
{
	ImageView image_back;
	PullToRefreshView mPullToRefreshView;
	ListView listview;
	MyAdapter adapter;
	/**
	 * The list the adapter reads. A first-page result replaces it and a load-more result is
	 * appended to it.
	 */
	List<NewProductListBack> newProductlist;
	/**
	 * Hands the first-page result from the worker thread to handler case 1, which clears it after
	 * use.
	 */
	ListBack<NewProductListBack> back;
	/**
	 * Hands a load-more result to handler case 2, which clears it after use.
	 */
	ListBack<NewProductListBack> loadMoreback;
	/**
	 * Hands the nearest-store result to handler case 3.
	 */
	StoreRefreshBack storeRefreshsBack;
	/**
	 * Request offset, reset to 0 for a first page and set to the current list size for load-more.
	 * limit is the page size.
	 */
	int start = 0;
	int limit = 20;
	/**
	 * Row geometry. The left block is a square two-thirds of the screen wide, and the right column
	 * in getView is left_width / 2, about one third.
	 */
	int left_width = 0;
	int right_width = 0;
	int storeId = 0;
	int width;
	int height;
	/**
	 * Item count reported by the server, 0 until a first page arrives. Footer refresh stops once
	 * the list size reaches it.
	 */
	int total = 0;
	float density;
	int heightPixels;
	/**
	 * Pixel size written into image URLs. heightPixels gets the same value because it is also
	 * derived from width.
	 */
	int widthPixels;
	ImageLoader loader;
	ConfigEntity config;
	StoreDbHelper storeHelper;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Coordinates of the last successful fix, sent in storeRefreshs.
	 */
	double lat;
	double lon;

	/**
	 * Created with the activity on the main thread, so the worker callbacks' messages run on the
	 * UI thread. Codes: 0 shows an error text in obj, 1 applies a first page, 2 appends a page, 3
	 * applies a resolved store, and any other code just stops the spinners.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
					// The cast is inside try so a non-String obj only prints a stack trace.
					try
					{
						String str = (String) msg.obj;
						ToastUtil.show(WeeklyNewProductsActivity.this, str);
					} catch (Exception e)
					{
						e.printStackTrace();
					}

					break;
				case 1:
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
					if (back != null)
					{
						total = back.getTotal();
						// Replaces the list instead of appending, so a header refresh drops any
						// earlier pages.
						newProductlist = back.getList();
						if (adapter == null)
						{
							adapter = new MyAdapter(WeeklyNewProductsActivity.this);
							listview.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}
					back = null;
					break;

				case 2:
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelProgressDialog();
					if (loadMoreback != null)
					{
						// A load-more result that arrives before any first page is dropped.
						if (newProductlist != null)
						{
							newProductlist.addAll(loadMoreback.getList());
							if (adapter == null)
							{
								adapter = new MyAdapter(WeeklyNewProductsActivity.this);
								listview.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						}
					}
					loadMoreback = null;
					break;

				case 3:
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
					if (storeRefreshsBack != null)
					{
						// Stores the id in the field and in the database (delete() then insert),
						// so the next onCreate gets a non-zero id and skips location.
						storeId = storeRefreshsBack.getStoreId();
						storeHelper.delete();
						storeHelper.intertStore(storeRefreshsBack.getStoreId(), storeRefreshsBack.getStoreName());
						// A new store's list starts over from the first page.
						start = 0;
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(WeeklyNewProductsActivity.this))
						{
							newProductList(storeId, start, limit);
						} else
						{
							ToastUtil.show(WeeklyNewProductsActivity.this,
									R.string._CHECKNETWORK);
							cancelProgressDialog();
						}
					}

					break;

				default:
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelProgressDialog();
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_weeklynewproducts);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
		// 0 means no saved store, which takes the location path below.
		storeId = selectStoreId();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		left_width = width * 2 / 3;
		right_width = width / 3;
		// Integer division happens before the float multiply. Width 1080 at density 3.0 gives
		// 1080*2/3 = 720, then 2160. Width 1000 at density 1.5 gives 666 * 1.5 = 999.
		widthPixels = (int) (width * 2 / 3 * density);
		heightPixels = (int) (width * 2 / 3 * density);

		findView();
		loader = new ImageLoader(this);
		// The dialog is created once here. Each handler branch and failure path cancels it.
		loadProgressDialog("请稍候...");
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(this))
		{
			if (storeId == 0)
			{
				initLocation();
			} else
			{
				start = 0;
				newProductList(storeId, start, limit);
			}

		} else
		{
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

	private int selectStoreId()
	{
		return storeHelper.selectStorId();
	}

	private void findView()
	{
		listview = (ListView) findViewById(R.id.listview);
		// The adapter is attached before any data exists, and getCount returns 0 while
		// newProductlist is null.
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id)
			{
				Intent intent = new Intent(WeeklyNewProductsActivity.this,CateDetailActivity.class);
				intent.putExtra("productId", newProductlist.get(position)
						.getProductId());

				List<String> imageList = newProductlist.get(position).getImageList();
				// Passes the first image URL, or an empty string when the product has no images.
				intent.putExtra("imageurl", imageList == null || imageList.isEmpty() ? "" : imageList.get(0));
				startActivity(intent);
			}
		});

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		// 刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

	}

	private class MyAdapter extends BaseAdapter
	{
		LayoutInflater inflater;

		private MyAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return newProductlist == null ? 0 : newProductlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return newProductlist == null ? null
					: newProductlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyHolder holder;
			if (convertView == null)
			{
				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_weeklynewproducts, null);
				holder.img_a = (ImageView) convertView.findViewById(R.id.img_a);
				holder.img_b = (ImageView) convertView.findViewById(R.id.img_b);
				holder.img_c = (ImageView) convertView.findViewById(R.id.img_c);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.layout_left = (LinearLayout) convertView
						.findViewById(R.id.layout_left);
				holder.layout_right = (LinearLayout) convertView
						.findViewById(R.id.layout_right);

				// Fixed pixel sizes are set only when a row is first inflated. Recycled rows keep
				// them through the holder.
				LinearLayout.LayoutParams layout_left = new LinearLayout.LayoutParams(
						left_width, left_width);
				holder.layout_left.setLayoutParams(layout_left);

				LinearLayout.LayoutParams layout_right = new LinearLayout.LayoutParams(
						left_width / 2, LinearLayout.LayoutParams.MATCH_PARENT);
				holder.layout_right.setLayoutParams(layout_right);
				convertView.setTag(holder);
			} else
			{
				holder = (MyHolder) convertView.getTag();
			}

			if (newProductlist != null)
			{
				NewProductListBack info = newProductlist.get(position);
				if (info != null)
				{
					// A null or empty title leaves the TextView's current text unchanged.
					if (info.getTitle() != null && !"".equals(info.getTitle()))
					{
						holder.tv_name.setText(info.getTitle());
					}

					if (0.0 != info.getPrice())
					{
						double prices = info.getPrice();
						// Rounds half-up to two places, so 12.5 becomes "12.50" and 3.14159
						// becomes "3.14". A price of exactly 0.0 skips this block.
						String price = String.valueOf(new BigDecimal(prices)
								.setScale(2, BigDecimal.ROUND_HALF_UP));
						holder.tv_price.setText("￥" + price);
					}

					List<String> logolist = info.getImageList();
					// Images are shown only when there are exactly three. With widthPixels 720,
					// the URLs are first + "_720x720.jpg" and the other two + "_360x360.jpg".
					if (logolist != null && logolist.size() == 3)
					{
						String path1 = logolist.get(0) + "_" + widthPixels + "x"
								+ widthPixels + ".jpg";
						loader.DisplayImage(path1, holder.img_a);
						String path2 = logolist.get(1) + "_" + widthPixels / 2 + "x"
								+ widthPixels / 2 + ".jpg";
						loader.DisplayImage(path2, holder.img_b);
						String path3 = logolist.get(2) + "_" + widthPixels / 2 + "x"
								+ widthPixels / 2 + ".jpg";
						loader.DisplayImage(path3, holder.img_c);
					}
				}

			}
			return convertView;
		}

		private class MyHolder
		{
			ImageView img_a;
			ImageView img_b;
			ImageView img_c;
			TextView tv_name;
			TextView tv_price;
			LinearLayout layout_left;
			LinearLayout layout_right;
		}
	}

	/**
	 * Loads a page that replaces the list. A 200 status stores the body in back and posts code 1.
	 * Any other status posts code 0 with the server message.
	 */
	private void newProductList(final int storeId, final int start,
			final int limit)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				ApiUtil.upsApi.product.newProductList(storeId, start, limit,
						new ApiCallBack<ListBack<NewProductListBack>>()
						{
							@Override
							public Handler getHandler()
							{
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<NewProductListBack>> response)
							{
								if (response.getStatus().getHttpCode() == 200)
								{
									back = response.getBack();
									handler.sendEmptyMessage(1);
								} else
								{
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			}
		};
		t.start();
	}

	/**
	 * Sends the same request as newProductList, but the result goes to loadMoreback and code 2, so
	 * the handler appends it.
	 */
	private void loadMoredata(final int storeId, final int start,
			final int limit)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				ApiUtil.upsApi.product.newProductList(storeId, start, limit,
						new ApiCallBack<ListBack<NewProductListBack>>()
						{
							@Override
							public Handler getHandler()
							{
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<NewProductListBack>> response)
							{

								if (response.getStatus().getHttpCode() == 200)
								{
									loadMoreback = response.getBack();
									handler.sendEmptyMessage(2);
								} else
								{
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			}
		};
		t.start();
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.image_back:
				finish();
				break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// The body runs 10 ms later on the view's thread. It resets the dialog and then decides
		// whether to fetch.
		mPullToRefreshView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(WeeklyNewProductsActivity.this))
				{
					if (newProductlist != null)
					{
						start = newProductlist.size();
						// Example: with total 45 and 40 items loaded, it requests offset 40 and
						// gets 5 items. On the next pull, 45 >= 45, so it shows "no more data".
						if (total == 0 || start >= total)
						{
							ToastUtil.show(WeeklyNewProductsActivity.this,
									"没有更多数据了");
							mPullToRefreshView.onFooterRefreshComplete();
							cancelProgressDialog();
						} else
						{
							loadMoredata(storeId, start, limit);
						}
					} else
					{
						// No first page has loaded yet, so the spinners are just stopped.
						mPullToRefreshView.onFooterRefreshComplete();
						cancelProgressDialog();
					}
				} else
				{
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(WeeklyNewProductsActivity.this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		mPullToRefreshView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(WeeklyNewProductsActivity.this))
				{

					// With no store known yet, the refresh goes through location, and the list
					// reload starts from handler case 3.
					if (storeId == 0)
					{
						initLocation();
					} else
					{
						start = 0;
						newProductList(storeId, start, limit);
					}

				} else
				{
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(WeeklyNewProductsActivity.this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation()
	{
		// 初始化定位，只采用网络定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Uses network location only, asking for updates every 60 000 ms or 15 m, delivered to
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	@Override
	protected void onDestroy()
	{
		// The proxy stays null unless initLocation ran.
		if (mLocationManagerProxy != null)
		{
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The plain Android listener callbacks are empty. Only the AMap overload below acts on a fix.
	 */
	@Override
	public void onLocationChanged(Location location)
	{

	}

	@Override
	public void onProviderDisabled(String provider)
	{

	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation)
	{
		// Error code 0 is a successful fix. Any other result, or a null location, is logged and
		// only the dialog is cancelled.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0)
		{
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			if (NetWorkUtil.isNetworkAvailable(this))
			{
				// Zero coordinates count as no usable fix. Updates keep running until a non-zero
				// fix arrives.
				if (0.0 != amapLocation.getLatitude() && 0.0 != amapLocation.getLongitude())
				{
					storeRefreshs();
					// 这次定位已用上，停止定位，免得每分钟重来一遍
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			}else
			{
				cancelProgressDialog();
				ToastUtil.show(this, R.string._CHECKNETWORK);
			}
		}else{
			Log.e("AmapErr", "Location ERR:" + (amapLocation == null ? "null"
					: String.valueOf(amapLocation.getAMapException().getErrorCode())));
			cancelProgressDialog();
		}
	}

	/**
	 * 按经纬度刷新门店
	 * 
	 * **/
	private void storeRefreshs()
	{
		// Looks up the nearest store on a worker thread. The API takes longitude before latitude.
		// A 200 status stores the result and posts code 3, which saves the store and loads its
		// first page. Any other status posts code 0.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				ApiUtil.upsApi.store.storeRefreshs(lon, lat,
						new ApiCallBack<StoreRefreshBack>()
						{
							@Override
							public Handler getHandler()
							{
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StoreRefreshBack> response)
							{
								if (response.getStatus().getHttpCode() == 200)
								{
									storeRefreshsBack = response.getBack();
									handler.sendEmptyMessage(3);
								} else
								{
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			}
		};
		t.start();
	}
}
