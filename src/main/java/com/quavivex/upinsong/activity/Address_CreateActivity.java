/*
 * Collects a new delivery address (name, phone, door details and an area unit picked from a tree
 * popup) and posts it to the server. On each resume it reads the cached store id and name from
 * StoreDbHelper. If either is missing, it requests a network location fix, resolves the nearby
 * store with storeRefreshs, re-caches that store and then loads the store's area units. Each
 * network call runs on a new thread, stores its result in a field and posts a message code (0 to
 * 3) to the shared handler, which closes the progress dialog and updates the UI. Saving needs a
 * picked unit, so unitId must not be -1.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.back.user.AddressAddBack;
import com.obmemex.android.ups.back.user.UnitListBack;
import com.obmemex.android.ups.model.user.UnitInfo;
import com.quavivex.upingsong.tree.bean.FileBean;
import com.quavivex.upingsong.tree.bean.Node;
import com.quavivex.upingsong.tree.bean.TreeBean;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.adapter.SimpleTreeAdapter;
import com.quavivex.upinsong.adapter.TreeListViewAdapter;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint suppression covers the HashMap fields keyed by Integer and Long below.
 */
@SuppressLint("UseSparseArrays")
public class Address_CreateActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
	TextView tv_baocun, edit_addr, edit_erea;
	EditText edit_user, edit_phone, edit_menpai;
	ImageView image_back;
	/**
	 * Zero means no cached store, which makes onResume start a location lookup instead of loading
	 * units.
	 */
	int storeId = 0;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Result of addressAdd, written by the callback and read by handler case 1.
	 */
	StatusBack back;
	ConfigEntity config;
	/**
	 * Filled from the last successful AMap fix and passed to storeRefreshs in (lon, lat) order.
	 */
	double lat, lon;
	StoreRefreshBack storeRefreshsBack;
	/**
	 * fixedPhone has no input field in this screen, so addressAdd receives its initial empty
	 * value.
	 */
	String userName = "", mobilePhone = "", fixedPhone = "", detailAddress = "", storeName = "";
	List<UnitInfo> UnitList;
	UnitListBack Unitback;
	/**
	 * -1 means no area unit chosen; it is set only by clicking a leaf in the popup tree.
	 */
	long unitId = -1;
	private TreeListViewAdapter<FileBean> mAdapter;
	/**
	 * Flat list of tree rows rebuilt by initDatas and handed to SimpleTreeAdapter.
	 */
	private List<FileBean> mDatas2 = new ArrayList<FileBean>();
	PopupWindow selectPopupWindows;
	ListView popwinlistview;
	int width, height;
	/**
	 * Unit id to its raw "|"-separated name, used to show the picked area.
	 */
	private HashMap<Long, String> nodeUnitNameHash;
	/**
	 * Tree node id to unit id, filled only for nodes that carry a non-zero unit id.
	 */
	private HashMap<Integer, Long> nodeUnitIdHash;
	/**
	 * Running node id counter for createUnitFileBean.
	 */
	private int idBuff;
	StoreDbHelper storeHelper;
	/**
	 * Set from the "isResult" intent extra; when true, a successful save returns the entered
	 * values to the caller.
	 */
	boolean isResult = false;

	/**
	 * Worker results come back here by code: 0 shows the error text in msg.obj, 1 is the
	 * add-address outcome, 2 the refreshed store, 3 the unit list. Every case closes the progress
	 * dialog first. Returning false lets the Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					String str = (String) msg.obj;
					ToastUtil.show(Address_CreateActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();
				if (back != null) {
					// A status of 1 in the response body means success. Any other status shows the
					// server message and keeps the form open for another try.
					if (back.getStatus() == 1) {
						ToastUtil.show(Address_CreateActivity.this, "添加成功");
						// The area text is taken from edit_erea, which holds the unit name with
						// "|" turned into "-".
						if (isResult) {
							Intent resultIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("userName", userName);
							bundle.putString("mobilePhone", mobilePhone);
							bundle.putString("detailAddress", detailAddress);
							bundle.putLong("unitId", unitId);
							bundle.putString("storeName", storeName);
							bundle.putString("erea", edit_erea.getText().toString());
							resultIntent.putExtras(bundle);
							Address_CreateActivity.this.setResult(RESULT_OK, resultIntent);
						}
						finish();
					} else {
						ToastUtil.show(Address_CreateActivity.this, back.getMessage());
					}
				}
				break;
			case 2:
				cancelProgressDialog();
				if (storeRefreshsBack != null) {
					storeId = storeRefreshsBack.getStoreId();
					storeName = storeRefreshsBack.getStoreName();
					// The old cached store is cleared before the new one is inserted, so later
					// onResume calls can read this store and skip the location lookup.
					storeHelper.delete();
					storeHelper.intertStore(storeRefreshsBack.getStoreId(), storeRefreshsBack.getStoreName());
					edit_addr.setText(storeName);
					// The unit list is requested per storeId, so it must follow the storeId update
					// above.
					addressUnitList();
				}
				break;
			case 3:
				cancelProgressDialog();
				if (Unitback != null) {
					UnitList = Unitback.getList();
					initDatas();
				}
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_adress_create);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// This dialog stays open until a handler case or a network or location failure path closes
		// it.
		loadProgressDialog("请稍候...");
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
		findView();
		init();
	}

	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	private String selectStoreName() {
		return storeHelper.selectStorName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The store is re-read on every resume because another screen may have changed the cache.
		storeId = selectStoreId();
		storeName = selectStoreName();
		if (!"".equals(storeName))
			edit_addr.setText(storeName);
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			if (storeId == 0 || "".equals(storeName)) {
				initLocation();
			} else {
				addressUnitList();
			}
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates are stopped when the screen leaves the foreground; the proxy is null
		// when no lookup was ever started.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	private void init() {
		try {
			isResult = getIntent().getBooleanExtra("isResult", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		tv_baocun = (TextView) findViewById(R.id.tv_baocun);
		tv_baocun.setOnClickListener(this);
		edit_addr = (TextView) findViewById(R.id.edit_addr);
		edit_erea = (TextView) findViewById(R.id.edit_erea);
		edit_erea.setOnClickListener(this);
		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_menpai = (EditText) findViewById(R.id.edit_menpai);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// Uses the network-based "lbs" provider with GPS off, a 60 000 ms interval and a 15 m
		// distance; fixes arrive in onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
	}

	/**
	 * The platform LocationListener overloads are required by the interface but unused; only the
	 * AMap overload acts.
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
		// Error code 0 means a valid fix; anything else is logged and the dialog is closed.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lon = amapLocation.getLongitude();
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// A fix with a zero latitude or longitude sends no store request; the next
				// periodic update is awaited instead.
				if (0.0 != amapLocation.getLatitude() && 0.0 != amapLocation.getLongitude()) {
					storeRefreshs();
				}
			} else {
				cancelProgressDialog();
				ToastUtil.show(this, R.string._CHECKNETWORK);
			}
		} else {
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
			cancelProgressDialog();
		}
	}

	/**
	 * Runs the request off the main thread. On HTTP 200 it stores the body and posts code 2;
	 * otherwise it posts code 0 with the status message.
	 */
	private void storeRefreshs() {

		new Thread() {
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
							handler.sendEmptyMessage(2);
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
	 * The parameters shadow the fields of the same names. The success path posts code 1 and the
	 * failure path posts code 0.
	 */
	private void addressAdd(final int storeId, final String userName, final String mobilePhone,
			final String fixedPhone, final String detailAddress, final long unitId) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.user.addressAdd(storeId, userName, mobilePhone, fixedPhone, detailAddress, unitId,
						new ApiCallBack<AddressAddBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<AddressAddBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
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
	 * Builds a tree from the "|"-separated unit names. For "A|B|1", "A|B|2", "A|C": A and B are
	 * created once, and leaves 1, 2 and C get their unit ids. A parent is reused only when it is
	 * the last entry of its level, so names sharing a prefix must be adjacent in UnitList.
	 */
	private void initDatas() {
		mDatas2.clear();
		nodeUnitNameHash = new HashMap<Long, String>();
		List<TreeBean> tempList = new ArrayList<TreeBean>();
		// each unit name is split on "|" into one tree level per part
		for (int i = 0; i < UnitList.size(); i++) {
			UnitInfo unitInfo = UnitList.get(i);
			nodeUnitNameHash.put(unitInfo.getId(), unitInfo.getSplitName());
			String[] str = unitInfo.getSplitName().split("\\|");
			TreeBean parent = null;
			List<TreeBean> buffList = tempList;
			for (int j = 0; j < str.length; j++) {
				String key = str[j];
				TreeBean treenBean = createOrGetTreeBean(key, buffList, parent);
				// The last part is the leaf: it carries the unit id and has no child list.
				if (j == str.length - 1) {
					treenBean.setUnitId(unitInfo.getId());
					treenBean.setList(null);
					break;
				}
				parent = treenBean;
				if (treenBean.getList() == null) {
					treenBean.setList(new ArrayList<TreeBean>());
				}
				buffList = treenBean.getList();
			}
		}
		// Starting at 1 makes the first node id 2, leaving 1 as the parent id of all top-level
		// nodes.
		idBuff = 1;
		nodeUnitIdHash = new HashMap<Integer, Long>();
		createUnitFileBean(tempList);

	}

	/**
	 * Assigns ids depth-first in list order. For the example above this gives A=2, B=3, 1=4, 2=5,
	 * C=6, with parents 1, 2, 3, 3 and 2, and maps 4, 5 and 6 to their unit ids.
	 */
	private void createUnitFileBean(List<TreeBean> list) {
		for (TreeBean tree : list) {
			tree.setId(++idBuff);
			TreeBean parent = tree.getParent();
			mDatas2.add(new FileBean(tree.getId(), parent == null ? 1 : parent.getId(), tree.getKey()));
			if (tree.getUnitId() != 0) {
				nodeUnitIdHash.put(tree.getId(), tree.getUnitId());
			}
			if (tree.getList() != null) {
				createUnitFileBean(tree.getList());
			}
		}
	}

	/**
	 * Only the last entry of the level is compared with key, so a matching entry earlier in the
	 * list is not found.
	 */
	private TreeBean createOrGetTreeBean(String key, List<TreeBean> list, TreeBean parent) {

		TreeBean treeBean = null;
		if (list.size() == 0) {
			treeBean = new TreeBean(key);
			treeBean.setParent(parent);
			list.add(treeBean);
		} else {
			TreeBean lastBean = list.get(list.size() - 1);
			if (lastBean.getKey().equals(key)) {
				treeBean = lastBean;
			} else {
				treeBean = new TreeBean(key);
				treeBean.setParent(parent);
				list.add(treeBean);
			}
		}
		return treeBean;
	}

	/**
	 * Loads the units for the current storeId. Success posts code 3, which rebuilds the tree
	 * through initDatas.
	 */
	private void addressUnitList() {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.user.addressUnitList(storeId, new ApiCallBack<UnitListBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<UnitListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							Unitback = response.getBack();
							handler.sendEmptyMessage(3);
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
	 * Builds a new popup over mDatas2 on each call; tapping the background layout dismisses it.
	 */
	private void showPopWins() {

		View popView = getLayoutInflater().inflate(R.layout.layout_select_area, null);
		popwinlistview = (ListView) popView.findViewById(R.id.id_tree);
		RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.layout_pop);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		try {
			mAdapter = new SimpleTreeAdapter<FileBean>(popwinlistview, this, mDatas2, 0);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// Only leaves carry units. The name is shown with "|" replaced by "-", so
					// "A|B|1" becomes "A-B-1". Clicks on non-leaf nodes leave the popup open.
					if (node.isLeaf()) {
						int nodeId = node.getId();
						unitId = nodeUnitIdHash.get(nodeId);
						try {
							String tv = nodeUnitNameHash.get(unitId).replace("|", "-");
							edit_erea.setText(tv);
						} catch (Exception e) {

						}
						dismiss();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		popwinlistview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// A full-screen focusable window. The background drawable is set so that outside touches
		// are delivered and the window can close.
		selectPopupWindows = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		selectPopupWindows.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindows.setOutsideTouchable(true);
	}

	public void show_PopView() {
		// The x offset equals the screen width measured in onCreate.
		selectPopupWindows.showAsDropDown(edit_erea, width, 0);

	}

	public void dismiss() {

		if (selectPopupWindows != null) {
			selectPopupWindows.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// Each action is guarded by isFastDoubleClick, so a rapid repeat tap is ignored.
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_baocun:
			if (!CommonUtils.isFastDoubleClick()) {
				userName = edit_user.getText().toString();
				mobilePhone = edit_phone.getText().toString();
				detailAddress = edit_menpai.getText().toString();
				// Fields are checked in order (name, phone, address, unit), and the first missing
				// one shows its prompt.
				if (!"".equals(userName) && userName != null) {
					if (!"".equals(mobilePhone) && mobilePhone != null) {
						if (!"".equals(detailAddress) && detailAddress != null) {
							if (unitId != -1) {
								showDialog();
								if (NetWorkUtil.isNetworkAvailable(this)) {
									addressAdd(storeId, userName, mobilePhone, fixedPhone, detailAddress, unitId);
								} else {
									ToastUtil.show(this, R.string._CHECKNETWORK);
									cancelProgressDialog();
								}
							} else {
								ToastUtil.show(this, "请选择地址单元");
							}
						} else {
							ToastUtil.show(this, "请填写收货地址");
						}
					} else {
						ToastUtil.show(this, "请填写联系电话");
					}
				} else {
					ToastUtil.show(this, "请填写姓名");
				}
			}
			break;
		case R.id.edit_erea:
			if (!CommonUtils.isFastDoubleClick()) {
				// Hides the keyboard from each text field before the popup appears.
				CommonUtils.closeInput(edit_phone);
				CommonUtils.closeInput(edit_menpai);
				CommonUtils.closeInput(edit_user);
				showPopWins();
				// The popup is built at once but shown 50 ms later from the main thread.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						show_PopView();
					}
				}, 50);
			}
			break;
		}
	}

}
