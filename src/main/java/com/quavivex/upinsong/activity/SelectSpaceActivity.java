/*
 * Lets the user pick one store from a grid of nearby stores or from a list of stores grouped by
 * head character, then broadcasts the chosen id and name. onCreate takes coordinates from the
 * intent or, when either one is 0, requests a location fix, and onLocationChanged posts message 2
 * so the handler calls storeList. storeList runs the API request on a new thread; a 200 response
 * is kept in Storback and posted as message 5, which fills nearList and storeList and binds both
 * adapters, while other codes post message 1 with the server message. storeId, selectId,
 * selectName and itemgirdviewselectid are shared by both click handlers and all three adapters,
 * and the confirm button sends selectId and selectName.
 */
package com.quavivex.upinsong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.store.StoreHeadCharBack;
import com.obmemex.android.ups.back.store.StoreListBack;
import com.obmemex.android.ups.model.store.StoreBaseInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.GridviewForScrollView;
import com.quavivex.upinsong.widget.ListViewForScrollView;

import java.util.List;

public class SelectSpaceActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

	GridviewForScrollView gridview;
	MyGridViewAdapter gAdapter;

	ListViewForScrollView listview;
	ListViewAdapter listAdapter;

	ImageView image_back;

	TextView tv_queding;

	LinearLayout layout_error;
	TextView tv_error;

	ItemGridViewAdapter itemGridViewAdapter;

	/**
	 * Holds the last successful store response; it is set in the API callback and read only by
	 * handler case 5.
	 */
	StoreListBack Storback;

	List<StoreHeadCharBack> storeList;
	List<StoreBaseInfo> nearList;
	/**
	 * Index of the nearby tile last picked; a pick in a grouped grid sets it to -1, and the
	 * comparison there only avoids a needless repaint.
	 */
	int select = 0;
	/**
	 * Id of the store picked in a grouped grid, or -1 when the latest pick came from the nearby
	 * grid; grouped tiles highlight when their id matches this or storeId.
	 */
	int itemgirdviewselectid = -1;

	/**
	 * selectId and selectName are what the confirm button submits; an id of 0 or an empty name
	 * blocks submission.
	 */
	int selectId = 0;
	String selectName = "";

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * A value of 0 means unknown, and either coordinate being 0 triggers a location request.
	 */
	double lat, lon;

	StoreDbHelper storeHelper;
	/**
	 * Id of the highlighted store, first read from the local database so that a stored choice is
	 * highlighted and preselected when the lists arrive.
	 */
	private int storeId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_selectspace);
		storeHelper = new StoreDbHelper(this);
		// Read before any request starts, so handler case 5 can prefer it over the first nearby
		// store.
		storeId = selectStoreId();
		loadProgressDialog("请稍候...");
		// init must run before the coordinate test below, which reads lat and lon.
		init();
		showDialog();
		findView();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			layout_error.setVisibility(View.GONE);
			// Example: an intent with lat 31.2 and no lon extra gives lon 0, so a location fix is
			// still requested.
			if (lat == 0 || lon == 0) {
				initLocation();
			} else {
				// 获取店铺
				storeList();
			}
		} else {
			// Without a network no request is made, so both lists stay empty and only the error
			// panel shows.
			cancelProgressDialog();
			layout_error.setVisibility(View.VISIBLE);
			tv_error.setText(R.string._CHECKNETWORK);
		}
	}
	
	
	private int selectStoreId(){
		return storeHelper.selectStorId();
	};

	private void findView() {
		layout_error = (LinearLayout) findViewById(R.id.layout_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		gridview = (GridviewForScrollView) findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// State 1 is the only selectable state; state 2 and any other value show a toast
				// and leave the selection unchanged.
				if (nearList.get(arg2).getState() == 1) {
					select = arg2;
					storeId = nearList.get(arg2).getId();
					// Resetting itemgirdviewselectid and refreshing listAdapter rebuilds every
					// grouped grid, so a grouped tile stays highlighted only if its id equals the
					// new storeId.
					gAdapter.notifyDataSetChanged();
					itemgirdviewselectid = -1;
					listAdapter.notifyDataSetChanged();
					// Null until the list has bound at least one row.
					if (itemGridViewAdapter != null) {
						itemGridViewAdapter.notifyDataSetChanged();
					}
					selectId = nearList.get(arg2).getId();

					selectName = nearList.get(arg2).getName();
				} else if (nearList.get(arg2).getState() == 2) {
					ToastUtil.show(SelectSpaceActivity.this, "该店铺暂未开放");
				} else {
					ToastUtil.show(SelectSpaceActivity.this, "该店铺暂未开业");
				}
			}
		});

		image_back = (ImageView) findViewById(R.id.image_back);

		image_back.setOnClickListener(this);

		tv_queding = (TextView) findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(this);

	}

	private void init() {
		try {
			// getDoubleExtra yields the default 0 when the extra is absent; each read has its own
			// try so a failure in one leaves the other set.
			lat = getIntent().getDoubleExtra("lat", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			lon = getIntent().getDoubleExtra("lon", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Uses the network-based "lbs" provider with GPS off, asking for updates every 60 000 ms
		// and at a minimum distance of 15.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
	}

	@Override
	protected void onDestroy() {
		// Null when the coordinates came from the intent and no location was ever requested.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Platform Location callbacks that the listener interface requires; only the AMapLocation
	 * overload below does any work.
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
		// An error code of 0 marks a usable fix; a null fix or any other code only dismisses the
		// dialog and logs the code.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			if (NetWorkUtil.isNetworkAvailable(SelectSpaceActivity.this)) {
				// A fix with a zero coordinate is ignored and the request stays active, so a later
				// update can supply real values.
				if (0.0 != amapLocation.getLatitude() && 0.0 != amapLocation.getLongitude()) {
					lat = amapLocation.getLatitude();
					lon = amapLocation.getLongitude();
					// Goes through the handler so storeList is started from handler case 2, the
					// same path used in every other flow.
					handler.sendEmptyMessage(2);
					// 这次定位已用上，停止定位，免得每分钟重来一遍
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			} else {
				cancelProgressDialog();
				ToastUtil.show(SelectSpaceActivity.this, R.string._CHECKNETWORK);
			}
		} else {
			// 定位失败时
			cancelProgressDialog();
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation == null ? "null" : String.valueOf(amapLocation.getAMapException().getErrorCode())));
		}

	}

	/**
	 * Built on the activity's thread, so every case touches views safely; cases are 1 for error
	 * text, 2 to fetch stores and 5 to bind the results.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				cancelProgressDialog();
				String str = (String) msg.obj;
				try {
					layout_error.setVisibility(View.VISIBLE);
					// Concatenating with "" turns a null message into the text "null" rather than
					// throwing.
					tv_error.setText("" + str);
				} catch (Exception e) {
				}
				break;
			case 2:
				// 获取店铺
				storeList();
				break;
			case 5:
				cancelProgressDialog();
				if (Storback != null) {
					nearList = Storback.getNearList();
					// Example: storeId 12 from the database makes selectId 12 with the stored name
					// even if 12 is not nearby; with storeId 0 and nearList [id 5, id 8], selectId
					// becomes 5.
					if (storeId != 0) {// 已有高亮的店铺: 确定时提交的就是它
						selectId = storeId;
						selectName = storeHelper.selectStorName();
					} else if (nearList != null && nearList.size() > 0) {
						selectId = nearList.get(0).getId();
						selectName = nearList.get(0).getName();
					}
					storeList = Storback.getStoreList();
				}
				// Adapters are created once and reused; they read nearList and storeList from the
				// activity on every call, so invalidating after reassignment is enough to redraw.
				if (gAdapter == null) {
					gAdapter = new MyGridViewAdapter(SelectSpaceActivity.this);
					gridview.setAdapter(gAdapter);
				}
				gAdapter.notifyDataSetInvalidated();
			
				
				if (listAdapter == null) {
					listAdapter = new ListViewAdapter(SelectSpaceActivity.this);
					listview.setAdapter(listAdapter);
				}
				listAdapter.notifyDataSetInvalidated();

				break;
			}
			return false;
		}
	});

	/**
	 * 获取店铺
	 */
	private void storeList() {
		// The request runs off the main thread; getHandler hands the API library the handler, and
		// results reach the UI through the messages it posts.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.store.storeList(lon, lat, new ApiCallBack<StoreListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StoreListBack> response) {
						// Only HTTP 200 counts as success; any other code shows the status message
						// via case 1.
						if (response.getStatus().getHttpCode() == 200) {
							Storback = response.getBack();
							handler.sendEmptyMessage(5);
						} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_queding:
			if (selectId == 0 || selectName == null || "".equals(selectName)) {
				ToastUtil.show(this, "您还没有选择任何店铺不能提交");
				return;
			}
			// The result leaves as a broadcast with action "select_space", and the id travels as a
			// String, so receivers must parse it.
			Intent intent = new Intent();
			intent.setAction("select_space");
			intent.putExtra("selectId", String.valueOf(selectId));
			intent.putExtra("selectName", selectName);
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Renders nearList as tiles, one per nearby store.
	 */
	private class MyGridViewAdapter extends BaseAdapter {

		// 获得自定义布局的视图
		LayoutInflater inflater;

		private MyGridViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return nearList == null ? 0 : nearList.size();
		}

		@Override
		public Object getItem(int position) {
			return nearList == null ? null : nearList.get(position);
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
				convertView = inflater.inflate(R.layout.item_gridview_nearspace, null);

				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			// Stores that are not open get restyled text; their background is then set by the id
			// check that follows.
			if (1 != nearList.get(position).getState()) {
				holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_unselsectspace_back));
				CommonUtils.setTextSty(holder.tv_name);
			}
			
			

			// Highlighting is by store id, not position, so a nearby tile also lights up when the
			// same store was picked in a grouped grid.
			if (storeId == (nearList.get(position).getId())) {
				holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_selsectspace_back));
			} else {
				holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_unselsectspace_back));
			}
			holder.tv_name.setText(nearList.get(position).getName());

			return convertView;
		}

		private class MyHolder {
			LinearLayout layout;
			TextView tv_name;
		}
	}

	/**
	 * One row per head-character group, each row holding a nested grid of that group's stores.
	 */
	private class ListViewAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		private ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context=context;
		}

		@Override
		public int getCount() {
			return storeList == null ? 0 : storeList.size();
		}

		@Override
		public Object getItem(int position) {
			return storeList == null ? null : storeList.get(position);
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
				convertView = inflater.inflate(R.layout.item_listview_selectspace, null);

				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.girdview = (GridviewForScrollView) convertView.findViewById(R.id.girdview);
				holder.girdview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			holder.tv_title.setText(storeList.get(position).getHeadChar());
			List<StoreBaseInfo> list = storeList.get(position).getList();
			if (holder.girdview != null) {
				// A new adapter is made on every bind, and the field keeps whichever one was
				// created last.
				itemGridViewAdapter = new ItemGridViewAdapter(context,list);
				holder.girdview.setAdapter(itemGridViewAdapter);
				itemGridViewAdapter.notifyDataSetChanged();
			}

			return convertView;
		}

		private class MyHolder {
			TextView tv_title;
			GridviewForScrollView girdview;
		}
	}

	/**
	 * Renders the stores of one group; its list is the group's list passed in at bind time.
	 */
	private class ItemGridViewAdapter extends BaseAdapter {

		// 获得自定义布局的视图
		LayoutInflater inflater;
		List<StoreBaseInfo> list;
		private ItemGridViewAdapter(Context context,List<StoreBaseInfo> list) {
			this.list=list;
			inflater = LayoutInflater.from(context);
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
				convertView = inflater.inflate(R.layout.item_gridview_nearspace, null, false);

				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (1 != list.get(position).getState()) {
				holder.layout
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_unselsectspace_back));
				CommonUtils.setTextSty(holder.tv_name);
			}

			// Example: with storeId 7 and itemgirdviewselectid -1, only the tile with id 7 is
			// drawn with the selected background.
			if (itemgirdviewselectid == (list.get(position).getId()) || storeId == (list.get(position).getId()) ) {
				holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_selsectspace_back));
			} else {
				holder.layout
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_unselsectspace_back));
			}
			holder.tv_name.setText(list.get(position).getName());

			// A new listener is attached on every bind, so a recycled view acts on its current
			// position and list.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.get(position).getState() == 1) {
						selectId = list.get(position).getId();
						storeId = selectId;
						selectName = list.get(position).getName();
						itemgirdviewselectid = list.get(position).getId();
						// Refreshing listAdapter rebinds all rows, so every grouped grid repaints
						// with the new ids; the nearby grid is then repainted so its highlight
						// follows the new storeId.
						listAdapter.notifyDataSetChanged();
						itemGridViewAdapter.notifyDataSetChanged();
						if (select != -1) {
							select = -1;
							gAdapter.notifyDataSetChanged();
						}
					} else if (list.get(position).getState() == 2) {
						ToastUtil.show(SelectSpaceActivity.this, "该店铺暂未开放");
					} else {
						ToastUtil.show(SelectSpaceActivity.this, "该店铺暂未开业");
					}
				}
			});

			return convertView;
		}

		private class MyHolder {
			LinearLayout layout;
			TextView tv_name;
		}
	}
}
