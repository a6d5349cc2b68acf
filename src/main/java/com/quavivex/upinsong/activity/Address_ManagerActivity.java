/*
 * Shows the address list for the current store and keeps it in sync with the server. On resume, a
 * locally saved store id fetches that store's addresses directly. With no saved store (id 0), AMap
 * network location runs first; the first fix with nonzero coordinates asks the server for the
 * matching store, saves it locally, then fetches its addresses. Each request runs on a worker
 * thread, stores its reply in a field and messages the shared handler, which updates the UI on the
 * main thread. Tapping a row opens Address_SettingActivity with that address's fields, and the add
 * button opens Address_CreateActivity.
 */
package com.quavivex.upinsong.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.back.user.AddressListBack;
import com.obmemex.android.ups.model.user.AddressShowInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

import java.util.List;

/**
 * 地址管理
 *
 */
public class Address_ManagerActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener {
	ListView list_addr;
	ImageView image_back;
	TextView tv_add;
	MyAdapter madapter;
	StoreRefreshBack storeRefreshsBack;// 刷新站点
	AddressListBack addressBack; // 查询该站点所有地址
	/**
	 * Replaced whole on each successful address reply; the adapter reads this field directly and
	 * shows nothing while it is null.
	 */
	List<AddressShowInfo> backList;
	ConfigEntity config;
	StoreDbHelper storeHelper;
	int selectid = 0;
	/**
	 * 0 means no store is known yet, which makes onResume locate the device before loading
	 * addresses.
	 */
	int storeId = 0;
	/**
	 * Written from the last usable location fix and read by the storeRefreshs worker thread.
	 */
	double lat, lon;// 经纬度
	private LocationManagerProxy mLocationManagerProxy; // 定位管理对象

	/**
	 * Built on the main thread, so every case below runs on the UI thread; worker callbacks only
	 * set a field and send a message here. what 0 shows an error text, 1 binds the address list, 2
	 * saves the refreshed store and chains the address query.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					// obj carries the server status message; the cast sits in the try so a
					// non-String value only logs instead of crashing.
					String str = (String) msg.obj;
					ToastUtil.show(Address_ManagerActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 查询该站点所有地址
				cancelProgressDialog();
				if (addressBack != null) {
					// Reply handed over from the worker via the addressBack field.
					backList = addressBack.getList();
					// Adapter is created on the first reply and reused afterwards; later replies
					// just notify it.
					if (madapter == null) {
						madapter = new MyAdapter(
								Address_ManagerActivity.this);
						list_addr.setAdapter(madapter);
					}
					madapter.notifyDataSetChanged();
				}
				// Cleared so a stale reply is not bound again by a later message.
				addressBack = null;
				break;
			case 2:// 刷新站点
				cancelProgressDialog();
				if (storeRefreshsBack != null) {
					// Updating storeId makes later onResume calls fetch addresses directly instead
					// of locating again.
					storeId = storeRefreshsBack.getStoreId();
					// Replaces the locally saved store with the one just returned, so onCreate can
					// read it back through selectStoreId next time.
					storeHelper.delete();
					storeHelper.intertStore(
							storeRefreshsBack.getStoreId(),
							storeRefreshsBack.getStoreName());
					// Reopens the progress dialog closed above, because a second request (the
					// address list) follows.
					showDialog();
					if (NetWorkUtil.isNetworkAvailable(Address_ManagerActivity.this)) {
						addressList(storeId);
					} else {
						ToastUtil.show(Address_ManagerActivity.this,
								R.string._CHECKNETWORK);
						cancelProgressDialog();
					}

				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_adress_manager);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
		storeId = selectStoreId();
		findView();
		loadProgressDialog("请稍候...");
	}

	private int selectStoreId() {// 查询本地是否有站点记录
		return storeHelper.selectStorId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDialog();
		// onResume also runs when returning from the setting or create screens, so the list is
		// reloaded after edits.
		if (NetWorkUtil.isNetworkAvailable(this)) {// 查询所有地址
			if (storeId == 0) {
				initLocation();
			} else {
				addressList(storeId);
			}
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates when leaving; onLocationChanged already does this after the first
		// usable fix.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	private void findView() {
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		list_addr = (ListView) findViewById(R.id.list_addr);
		list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Address_ManagerActivity.this,
						Address_SettingActivity.class);
				// Copies the tapped row's fields from backList into the intent as named extras.
				intent.putExtra("addressId", backList.get(position).getId());
				intent.putExtra("storeName", backList.get(position)
						.getStoreName());
				intent.putExtra("unitId", backList.get(position).getUnitId());
				intent.putExtra("userName", backList.get(position)
						.getUserName());
				intent.putExtra("mobilePhone", backList.get(position)
						.getMobilePhone());
				intent.putExtra("detailAddress", backList.get(position)
						.getDetailAddress());
				intent.putExtra("unitName", backList.get(position)
						.getUnitName());
				intent.putExtra("splitName", backList.get(position)
						.getSplitName());
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// GPS off, so the fix comes from the network "lbs" provider, updated at most every 60 000
		// ms with 15 as the minimum distance.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	/**
	 * The android.location callbacks required by the listener interface are empty; only the
	 * AMapLocation overload below does work.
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
		// Error code 0 means the fix succeeded.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();// 获取纬度
			lon = amapLocation.getLongitude();// 获取经度
			if (NetWorkUtil.isNetworkAvailable(Address_ManagerActivity.this)) {
				// A fix with latitude or longitude exactly 0.0 is not used: updates keep running
				// and the dialog stays open until a usable fix or an error arrives.
				if ((0.0 != amapLocation.getLatitude()) && (0.0 != amapLocation.getLongitude())) {
					storeRefreshs();// 刷新店铺
					// Updates stop after the first usable fix so the store refresh runs only once.
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
			} else {
				cancelProgressDialog();
				ToastUtil.show(this, R.string._CHECKNETWORK);
			}
		} else {
			// 定位失败，记录错误码
			if (amapLocation != null) {
				Log.e("AmapErr", "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode());
			}
			// On failure the dialog closes with no retry until the next onResume starts locating
			// again.
			cancelProgressDialog();
		}
	}

	/**
	 * 刷新站点
	 */
	private void storeRefreshs() {
		// The request runs off the main thread; the result comes back through storeRefreshsBack
		// and handler message 2.
		new Thread() {

			@Override
			public void run() {
				// Longitude is passed before latitude.
				ApiUtil.upsApi.store.storeRefreshs(lon, lat,
						new ApiCallBack<StoreRefreshBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StoreRefreshBack> response) {
								// Only HTTP 200 counts as success; any other code sends the server
								// message to the handler as what 0.
								if (response.getStatus().getHttpCode() == 200) {
									storeRefreshsBack = response.getBack();
									handler.sendEmptyMessage(2);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus()
											.getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}

							}
						});

			}
		}.start();
	}

	/**
	 * 查询该站点下的所有地址
	 * 
	 * @param storeId 站点id
	 */
	private void addressList(final int storeId) {
		// The parameter shadows the field, so the id captured when the call was made is the one
		// queried.
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.user.addressList(storeId,
						new ApiCallBack<AddressListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<AddressListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									addressBack = response.getBack();
									handler.sendEmptyMessage(1);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus()
											.getMessage();
									msg.what = 0;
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
			// isFastDoubleClick ignores rapid repeat taps so the screen is not finished or
			// launched twice.
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_add:// 新增
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(Address_ManagerActivity.this,
						Address_CreateActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MyAdapter(Context context) {

			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Returns 0 before the first reply, so the list is empty rather than reading a null
			// list.
			return backList == null ? 0 : backList.size();
		}

		@Override
		public Object getItem(int position) {

			return backList == null ? null : backList.get(position);

		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// View holder pattern: views are looked up once on inflation and reused from the tag
			// on recycled rows.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_address_manager, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.v_fenge = convertView.findViewById(R.id.v_fenge);
				holder.img_select = (ImageView) convertView
						.findViewById(R.id.img_select);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				convertView.setTag(holder);
			} else
				holder = (MyHolder) convertView.getTag();

			AddressShowInfo info = backList.get(position);
			if (info != null) {
				// An empty string clears the text so a recycled row does not keep the previous
				// row's value.
				if (!"".equals(info.getUserName())) {// 收货人姓名
					holder.tv_name.setText(info.getUserName());
				} else {
					holder.tv_name.setText("");
				}
				if (!"".equals(info.getMobilePhone())) {// 电话
					holder.tv_phone.setText(info.getMobilePhone());
				} else {
					holder.tv_phone.setText("");
				}
				if (!"".equals(info.getDetailAddress())) {// 详细地址
					// Joins store, unit and detail, e.g. store "A", unit "B", detail "C" gives "A
					// B-C".
					holder.tv_address.setText(info.getStoreName() + "  "
							+ info.getUnitName() + "-"
							+ info.getDetailAddress());
				} else {
					holder.tv_address.setText("");
				}
				// State 1 marks the highlighted address: yellow background, white divider and
				// text, check icon shown. Every other state gets the normal colors with the icon
				// hidden, and both branches set each attribute so recycled rows keep no old
				// styling.
				if (info.getState() == 1) {
					holder.v_fenge.setBackgroundColor(getResources().getColor(
							R.color.white));
					holder.layout.setBackgroundColor(getResources().getColor(
							R.color.yellow));
					holder.img_select.setVisibility(View.VISIBLE);
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.white));
					holder.tv_phone.setTextColor(getResources().getColor(
							R.color.white));
					holder.tv_address.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					holder.v_fenge.setBackgroundColor(getResources().getColor(
							R.color.light_black2));
					holder.layout.setBackgroundColor(getResources().getColor(
							R.color.white));
					holder.img_select.setVisibility(View.INVISIBLE);
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.light_black));
					holder.tv_phone.setTextColor(getResources().getColor(
							R.color.light_black));
					holder.tv_address.setTextColor(getResources().getColor(
							R.color.gray));
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so getView avoids repeated findViewById calls.
		 */
		private class MyHolder {
			TextView tv_name;// 收货人姓名
			TextView tv_address;// 收货人地址
			TextView tv_phone;// 收货人电话
			View v_fenge;// 分割线
			ImageView img_select;// 是否地址被选中
			RelativeLayout layout;
		}
	}
}
