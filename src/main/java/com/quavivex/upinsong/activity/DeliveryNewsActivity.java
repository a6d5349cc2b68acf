/*
 * Shows a paged list of delivery notices for the user's orders, refreshed by pulling the list down
 * or loaded further by pulling it up. Each fetch runs `deliveryList` on a new thread, and its
 * callback posts a code to `handler`. On the main thread, `handler` then replaces the list (1),
 * appends to it (2), shows the server message (0), or asks the user to log in (20). `back` carries
 * the response body from the callback to `handler`. `noticeList` and `start` hold the paging
 * state, and `MyAdapter` reads `noticeList` directly to build coloured message rows.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.model.msg.DeliveryNoticeInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.MyDialog;
import com.quavivex.upinsong.widget.PullToRefreshView;

import java.util.List;

public class DeliveryNewsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	ImageView image_back;
	private Dialog dialog;
	PullToRefreshView mPullToRefreshView;
	ListView lsitview;
	MyAdapter adapter;
	SpannableString msp;
	ConfigEntity config;
	/**
	 * Offset of the page to request: header refresh resets it to 0, footer refresh sets it to the
	 * current list size; limit is the page size.
	 */
	int start = 0;
	int limit = 20;

	/**
	 * Written by the API callback and read, then cleared, by handler cases 1 and 2.
	 */
	ListBack<DeliveryNoticeInfo> back = null;

	/**
	 * Stays null until a first page succeeds; case 1 replaces it and case 2 grows it.
	 */
	List<DeliveryNoticeInfo> noticeList = null;

	/**
	 * Pieces of the in-delivery message; getView joins them and uses their lengths as span
	 * offsets, so editing any text here moves where the colours land.
	 */
	String orderLabel = "您的订单";
	String stats = "";
	String deliverymanLabel = "，配送员(";
	String colon = ":";
	String serviceNote = ")为您服务，请耐性等待。";
	String needLogo = "";

	/**
	 * Built once on the first 401; later 401s reuse the same dialog.
	 */
	MyDialog.Builder customBuilder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_deliverynews);
		config = MyConfig.LoadConfig(this);
		needLogo = this.getResources().getString(R.string.needlogo);
		findView();
		// The progress dialog is prepared and shown before the first fetch; every handler case
		// cancels it.
		loadProgressDialog("请稍候...");
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// 有网络
			updata(start, limit);
		} else {
			// 没有网络
			cancelProgressDialog();
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		lsitview = (ListView) findViewById(R.id.lsitview);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Posts 1 on HTTP 200 (replace list), 20 on 401 (login prompt), and otherwise 0 with the
	 * status message.
	 */
	private void updata(final int start, final int limit) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.message.deliveryList(start, limit,
						new ApiCallBack<ListBack<DeliveryNoticeInfo>>() {

							@Override
							public Handler getHandler() {

								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<DeliveryNoticeInfo>> response) {

								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
									handler.sendEmptyMessage(1);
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
			};
		}.start();

	}

	/**
	 * Same request as updata, but success posts 2 so the page is appended; there is no 401 branch,
	 * so an auth failure shows as a toast.
	 */
	private void loadMoredata(final int start, final int limit) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.message.deliveryList(start, limit,
						new ApiCallBack<ListBack<DeliveryNoticeInfo>>() {

							@Override
							public Handler getHandler() {

								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<DeliveryNoticeInfo>> response) {

								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
									handler.sendEmptyMessage(2);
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
	 * Created on the main thread, so all list and view updates from the worker callbacks happen
	 * here; every case returns false.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				cancelProgressDialog();
				try {
					String obj = (String) msg.obj;
					ToastUtil.show(DeliveryNewsActivity.this, obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both refresh indicators are stopped whichever gesture started the fetch.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 1:
				cancelProgressDialog();
				if (back != null) {
					// The list is replaced, not merged, so a header refresh drops any earlier
					// pages.
					noticeList = back.getList();
				}

				// The adapter is attached only after the first successful load.
				if (adapter == null) {
					adapter = new MyAdapter(DeliveryNewsActivity.this);
					lsitview.setAdapter(adapter);
				}
				adapter.notifyDataSetInvalidated();
				// Cleared so a later message cannot apply the same response again.
				back = null;
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();

				break;
			case 2:
				cancelProgressDialog();
				// Appends only onto an existing list; without a first page the results are
				// dropped.
				if (back != null && noticeList != null
						&& back.getList() != null) {
					noticeList.addAll(back.getList());
				}
				adapter.notifyDataSetInvalidated();
				back = null;
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();

				break;

			case 20:
				cancelProgressDialog();
				// HTTP 401 from the first-page fetch ends here.
				showLoadDialog(needLogo);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回监听
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}

			break;

		default:
			break;
		}
	}

	private void showLoadDialog(String message) {

		try {

			// Skips showing a dialog on an activity that is already closing.
			if (!isFinishing()) {
				if (customBuilder == null) {
					customBuilder = new MyDialog.Builder(this);
					customBuilder.setMessage(message);
					customBuilder.setNegativeButton("回首页",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Going home resets config.current to "0", saves it,
									// broadcasts the "finish" action, opens TabHomeActivity, and
									// closes this screen.
									config = MyConfig
											.LoadConfig(DeliveryNewsActivity.this);
									config.current = "0";
									MyConfig.SaveConfig(
											DeliveryNewsActivity.this, config);
									Intent intent = new Intent();
									intent.setAction("finish");
									sendBroadcast(intent);

									Intent intents = new Intent(
											DeliveryNewsActivity.this,
											TabHomeActivity.class);
									startActivity(intents);
									finish();

								}
							});
					customBuilder.setPositiveButton("去登录",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent intent = new Intent(
											DeliveryNewsActivity.this,
											LogonActivity.class);
									startActivity(intent);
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

	private void setTextViewSpace(String target) {
		// Requires target to have at least 3 characters, or setSpan throws
		// IndexOutOfBoundsException.
		msp = new SpannableString(target);
		msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs 10 ms later on the UI thread. With 40 items loaded, start becomes 40 and items 40
		// to 59 are requested; with no list yet, the first page is loaded instead.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(DeliveryNewsActivity.this)) {
					// 有网络
					if (noticeList == null) {
						// 还没有列表: 加载第一页
						start = 0;
						updata(start, limit);
					} else {
						start = noticeList.size();
						loadMoredata(start, limit);
					}
				} else {
					// 没有网络
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(DeliveryNewsActivity.this,
							R.string._CHECKNETWORK);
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
				// Header refresh always restarts from offset 0, so the list goes back to its first
				// page.
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(DeliveryNewsActivity.this)) {
					// 有网络
					start = 0;
					updata(start, limit);
				} else {
					// 没有网络
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(DeliveryNewsActivity.this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
		}, 10);
	}

	/**
	 * Has no list of its own; every method reads the activity's noticeList, which handler updates
	 * before notifying.
	 */
	private class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		private MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return noticeList == null ? 0 : noticeList.size();
		}

		@Override
		public Object getItem(int position) {

			return noticeList == null ? null : noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {

				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_deliverynews, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_detail = (TextView) convertView
						.findViewById(R.id.tv_detail);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			DeliveryNoticeInfo info = noticeList.get(position);

			if (info != null && !"".equals(info.getCreateTime())) {

				holder.tv_time.setText(info.getCreateTime());
			}

			if (info != null && !"".equals(info.getOrderState())) {
				// State 3 gets the in-delivery title and state 4 the signed-for title; other
				// states keep whatever title the row already had.
				switch (info.getOrderState()) {
				case 3:
					holder.tv_title.setText("您有一笔订单正在配送中...");
					break;
				case 4:
					holder.tv_title.setText("您有一笔订单已经签收完成！");
					break;
				default:
					break;
				}
			}

			// Set again on every bind, so a recycled row opens the order at its current position.
			// CLEAR_TOP with SINGLE_TOP reuses an OrderDetailActivity already on the stack.
			holder.tv_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DeliveryNewsActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderId",
							noticeList.get(position).getOrderId());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});

			if (info.getOrderState() == 3) {
				if (info != null && !"".equals(info.getOrderId())
						&& !"".equals(info.getDeliveryName())
						&& !"".equals(info.getDeliveryPhone())) {

					String orderid = String.valueOf(info.getOrderId());
					stats = "正在配送中";
					String name = info.getDeliveryName();
					String phone = info.getDeliveryPhone();

					// Example: order 123, name "Li" and an 11-digit phone. The yellow span covers
					// [4,7), and the blue span covers [20,31), since 4+3+5+5+2+1 = 20.
					String text = orderLabel + orderid + stats
							+ deliverymanLabel + name + colon + phone
							+ serviceNote;

					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					String a_start = orderLabel;
					String a_end = orderLabel + orderid;
					String b_start = orderLabel + orderid + stats
							+ deliverymanLabel + name + colon;
					String b_end = orderLabel + orderid + stats
							+ deliverymanLabel + name + colon + phone;
					style.setSpan(new ForegroundColorSpan(getResources()
							.getColor(R.color.yellow)), a_start.length(),
							a_end.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					style.setSpan(new ForegroundColorSpan(getResources()
							.getColor(R.color.blue)), b_start.length(),
							b_end.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					holder.tv_content.setText(style);

				}
			} else if (info.getOrderState() == 4) {
				// The hard-coded offset 4 is the length of the leading "您的订单", so only the order
				// id is coloured yellow.
				String id = String.valueOf(info.getOrderId());
				String text = "您的订单" + id
						+ "已经签收完成，感谢您对优品送的支持，欢迎再次光临。期待您对本次购物进行评价。";

				SpannableStringBuilder style = new SpannableStringBuilder(text);

				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.yellow)), 4, 4 + id.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_content.setText(style);
			}

			return convertView;
		}

		private class MyHolder {

			TextView tv_title;
			TextView tv_content;
			TextView tv_time;
			TextView tv_detail;

		}
	}

}
