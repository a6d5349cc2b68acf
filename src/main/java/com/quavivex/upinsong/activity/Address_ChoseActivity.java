/*
 * Lists the buyer's saved delivery addresses for the current store and returns the one the user
 * taps. The store id is read once from the local store database in onCreate. Each onResume reloads
 * the list from the remote service on a background thread, so edits made in the manager screen
 * opened by tv_guanli appear on return. The callback stores the response and posts message 1. The
 * handler then copies its list into backList, which the inner adapter reads directly. Tapping a
 * row passes that address to HmcApplication.setAddressInfo, sets RESULT_OK and finishes.
 */
package com.quavivex.upinsong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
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

/** 地址选择页面 */
public class Address_ChoseActivity extends BaseActivity implements
		View.OnClickListener {
	// 管理
	TextView tv_guanli;
	ImageView image_back;
	ListView list_addrselect; // 地址选择列表
	AddressListBack addressBack;
	List<AddressShowInfo> backList;
	MyAdapter madapter;

	int selectid = 0;
	int storeId = 0; // 门店id
	ConfigEntity config;
	/**
	 * Row index set from state 1 in the handler or by a tap; the row icons are driven by
	 * addressId, not by this index.
	 */
	int select = -1;

	StoreDbHelper storeHelper;

	/**
	 * The -1 is replaced in init by the intent extra, which defaults to 0 when the caller passes
	 * none.
	 */
	long addressId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_adress_chose);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
		storeId = selectStoreId();
		init();
		findView();
		loadProgressDialog("请稍候...");
	}

	private void init() {
		addressId = getIntent().getLongExtra("addressId", 0);
	}

	/** 获取门店id */
	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Store id 0 is treated as missing: no request is made, a toast is shown and the
			// dialog is closed.
			if (storeId == 0) {
				ToastUtil.show(Address_ChoseActivity.this, "店铺id为0");
				cancelProgressDialog();
			} else {
				// 获取买家地址
				addressList(storeId);
			}

		} else {
			ToastUtil.show(Address_ChoseActivity.this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

	private void findView() {
		tv_guanli = (TextView) findViewById(R.id.tv_guanli);
		tv_guanli.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		list_addrselect = (ListView) findViewById(R.id.list_addrselect);
		
		list_addrselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				select = arg2;
				madapter.notifyDataSetChanged();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				// The chosen address travels through HmcApplication, not the result intent, which
				// carries no extras; the caller has to read it from there after RESULT_OK.
				HmcApplication.getInstance().setAddressInfo(backList.get(arg2));
				finish();
			}
		});
	}

	/** 获取买家地址 */
	private void addressList(final int storeId) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.user.addressList(storeId,
						new ApiCallBack<AddressListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<AddressListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									addressBack = response.getBack();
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_guanli:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, Address_ManagerActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					String text = (String) msg.obj;
					ToastUtil.show(Address_ChoseActivity.this, text);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				cancelProgressDialog();
				if (addressBack != null) {
					backList = addressBack.getList();
					// If several addresses have state 1, select ends on the last of them.
					for (int i = 0; i < backList.size(); i++) {
						if (backList.get(i).getState() == 1) {
							select = i;
						}
					}
					// The adapter is made once and reused; later reloads only notify it, since it
					// reads the backList field each time it draws.
					if (madapter == null) {
						madapter = new MyAdapter(Address_ChoseActivity.this);
						list_addrselect.setAdapter(madapter);
					}
					madapter.notifyDataSetChanged();
				}
				// Clearing the response means a later message 1 without a fresh response leaves
				// the list unchanged.
				addressBack = null;
				break;
			}
			return false;
		}
	});

	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports 0 rows until the first load has filled backList.
			return backList == null ? 0 : backList.size();
		}

		@Override
		public Object getItem(int position) {
			return backList == null ? null : backList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// Rows are inflated only when no recycled view is given; the holder, stored as the
			// view's tag, saves repeated findViewById calls.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_address_select, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.img_select = (ImageView) convertView
						.findViewById(R.id.img_select);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			AddressShowInfo info = backList.get(position);
			if (info != null) {

				if (!"".equals(info.getUserName())) {
					holder.tv_name.setText(info.getUserName());// 姓名
				} else {
					holder.tv_name.setText("");
				}
				if (!"".equals(info.getMobilePhone())) {
					holder.tv_phone.setText(info.getMobilePhone());// 电话
				} else {
					holder.tv_phone.setText("");
				}
				if (!"".equals(info.getDetailAddress())) {
					// Address line joins store, unit and detail, e.g. store A, unit 3, detail Room
					// 2 give "A  3-Room 2".
					holder.tv_address.setText(info.getStoreName() + "  "
							+ info.getUnitName() + "-"
							+ info.getDetailAddress());// 地址
				} else {
					holder.tv_address.setText("");
				}
				// The check icon marks the row whose id equals the addressId passed in by the
				// caller.
				if (addressId == info.getId()) {
					holder.img_select.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_chose));
				} else {
					holder.img_select.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_not_chose));
				}

			}

			return convertView;
		}

		private class MyHolder {
			TextView tv_name, tv_phone, tv_address; // 用户姓名、手机号、收货地址
			ImageView img_select; // 选中
		}

	}
}
