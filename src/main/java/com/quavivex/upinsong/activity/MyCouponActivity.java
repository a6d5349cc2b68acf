/*
 * Shows the user's coupons in three tabs, each backed by its own list, adapter and paging
 * counters, and selected by the static state value (0, 1 or 2). Each page is requested on a new
 * background thread through ApiUtil.upsApi.user.couponList. The callback stores the response in a
 * field and posts a message code to the handler: 1 to 3 replace a tab's list, 4 to 6 append to it,
 * and 0 reports an error. Pulling the header reloads the current tab from offset 0. Pulling the
 * footer requests the next page, starting at the current list size, until that size reaches the
 * server total.
 */
package com.quavivex.upinsong.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.user.CouponListBack;
import com.obmemex.android.ups.model.user.CouponDetail;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.TimeUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.ListViewForScrollView;
import com.quavivex.upinsong.widget.PullToRefreshView;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Selects which tab refresh and load-more act on: 0 for the first tab, 1 for the used tab, 2
	 * for the overdue tab. Being static, it outlives this activity, so onCreate and every tab
	 * click set it again before requesting data.
	 */
	static int state = 0;

	ImageView image_back;
	TextView tv_youxiao, tv_used, tv_overdue;
	ListViewForScrollView listView_unused, listView_used, listView_nouse;
	PullToRefreshView mPullToRefreshView;
	unUsedAdapter unusedAdapter;
	UsedAdapter usedAdapter;
	NoUseAdapter nouseAdapter;
	// 请求起始位置和条数
	int unUse_start = 0, Used_start = 0, noUsed_start = 0, limit = 6;
	// 获取总个数
	int unusetotal = 0, usedtotal = 0, nousetotal = 0;

	/**
	 * First-page responses and load-more responses go to separate fields, so an appended page can
	 * never overwrite the back that set the list and total. The handler clears each load-more
	 * field after merging it.
	 */
	CouponListBack unUsedBack, usedBack, noUsedBack, // 列表
			loadmoreunUsedBack, loadmoreusedBack, loadmorenoUsedBack; // 加载更多
	/**
	 * Each list is replaced wholesale by a first-page response and grown by load-more responses.
	 * The adapters read these fields directly, so a change shows only after the matching notify
	 * call in the handler.
	 */
	List<CouponDetail> unUsedList, usedList, noUsedList; // 存储列表的List
	ImageLoader loadler;
	int img_width, img_higth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object, which can then track it alongside
		// the app's other activities.
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_coupon);
		findView();
		// The dialog is shown before the network check, so the offline branch must cancel it
		// again.
		loadProgressDialog("请稍候...");
		showDialog();// 显示加载进度条
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Starts on the first tab at offset 0, whatever tab the static state was left on by an
			// earlier instance.
			state = 0;
			unUse_start = 0;
			upData(unUse_start, limit, state);
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}

	}

	/**
	 * Wires the back button and the three tab labels to onClick, and both pull directions to this
	 * activity. Only the first tab's list starts visible, to match state 0.
	 */
	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_youxiao = (TextView) findViewById(R.id.tv_youxiao);
		tv_youxiao.setOnClickListener(this);
		tv_used = (TextView) findViewById(R.id.tv_used);
		tv_used.setOnClickListener(this);
		tv_overdue = (TextView) findViewById(R.id.tv_overdue);
		tv_overdue.setOnClickListener(this);
		listView_unused = (ListViewForScrollView) findViewById(R.id.listView_unused);
		listView_unused.setVisibility(View.VISIBLE);
		listView_used = (ListViewForScrollView) findViewById(R.id.listView_used);
		listView_used.setVisibility(View.GONE);
		listView_nouse = (ListViewForScrollView) findViewById(R.id.listView_nouse);
		listView_nouse.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	// 未使用、已使用、过期优惠券列表
	private void upData(final int start, final int limit, final int stats) {
		// The request runs on a fresh thread. Results reach the UI only as messages to the
		// handler, which owns all list and adapter updates.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.user.couponList(start, limit, stats, new ApiCallBack<CouponListBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<CouponListBack> response) {
						// Any status other than HTTP 200 becomes message 0 carrying the server's
						// message text. A stats value outside 0 to 2 sends no message, so the
						// dialog and pull controls stay as they were.
						if (response.getStatus().getHttpCode() == 200) {
							if (stats == 0) {
								unUsedBack = response.getBack();
								handler.sendEmptyMessage(1);
							} else if (stats == 1) {
								usedBack = response.getBack();
								handler.sendEmptyMessage(2);
							} else if (stats == 2) {
								noUsedBack = response.getBack();
								handler.sendEmptyMessage(3);
							}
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

	// 加载更多
	private void loadMoreUpData(final int start, final int limit, final int stats) {
		// Same request as upData, but it stores results in the load-more fields and sends codes 4
		// to 6, so the handler appends rather than replaces.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.user.couponList(start, limit, stats, new ApiCallBack<CouponListBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<CouponListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							if (stats == 0) {
								loadmoreunUsedBack = response.getBack();
								handler.sendEmptyMessage(4);
							} else if (stats == 1) {
								loadmoreusedBack = response.getBack();
								handler.sendEmptyMessage(5);
							} else if (stats == 2) {
								loadmorenoUsedBack = response.getBack();
								handler.sendEmptyMessage(6);
							}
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

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views and adapters. Returning false lets the Handler's own handleMessage run afterwards.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The cast sits inside the try, so a null or non-String obj only skips the toast.
				// The dialog and both pull controls are still reset below.
				try {
					String str = (String) msg.obj;
					ToastUtil.show(MyCouponActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancelProgressDialog();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 1:// 设置未使用列表
				cancelProgressDialog();
				// A null back leaves the previous list and total in place, and the adapter is
				// still refreshed.
				if (unUsedBack != null) {
					unUsedList = unUsedBack.getList();
					unusetotal = unUsedBack.getTotal();
				}
				// Each adapter is created and attached the first time its data arrives. Later
				// loads only notify it, so the ListView keeps a single adapter.
				if (unusedAdapter == null) {
					unusedAdapter = new unUsedAdapter(MyCouponActivity.this);
					listView_unused.setAdapter(unusedAdapter);
				}
				unusedAdapter.notifyDataSetInvalidated();

				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 2:// 设置已使用列表
				cancelProgressDialog();
				if (usedBack != null) {
					usedList = usedBack.getList();
					usedtotal = usedBack.getTotal();
				}
				if (usedAdapter == null) {
					usedAdapter = new UsedAdapter(MyCouponActivity.this);
					listView_used.setAdapter(usedAdapter);
				}
				usedAdapter.notifyDataSetInvalidated();

				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 3:// 设置过期列表
				cancelProgressDialog();
				if (noUsedBack != null) {
					noUsedList = noUsedBack.getList();
					nousetotal = noUsedBack.getTotal();
				}
				if (nouseAdapter == null) {
					nouseAdapter = new NoUseAdapter(MyCouponActivity.this);
					listView_nouse.setAdapter(nouseAdapter);
				}
				nouseAdapter.notifyDataSetInvalidated();

				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 4:// 对未使用列表,加载更多
				cancelProgressDialog();

				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();

				// Appends only when both the new page and an existing list are present. unUsedList
				// must be non-null by the size check below, which holds after a successful
				// first-page load.
				if (loadmoreunUsedBack != null && unUsedList != null) {
					unUsedList.addAll(loadmoreunUsedBack.getList());
				}
				unusedAdapter.notifyDataSetInvalidated();
				// Cleared so a later message 4 cannot append the same page twice.
				loadmoreunUsedBack = null;

				// Compares the merged size with the server total. For example, with a total of 14
				// and a limit of 6, the first page gives 6 and one more load gives 12, so the
				// plain footer reset is used; the next load adds 2, reaching 14, so the int
				// overload is called with 0.
				if (unUsedList.size() == unusetotal) {
					mPullToRefreshView.onFooterRefreshComplete(0);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();

				break;
			case 5:// 对已使用列表,加载更多
				cancelProgressDialog();

				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();

				// Same append-then-compare flow as case 4, applied to the used list and its total.
				if (loadmoreusedBack != null && usedList != null) {
					usedList.addAll(loadmoreusedBack.getList());
				}
				usedAdapter.notifyDataSetInvalidated();
				loadmoreusedBack = null;

				if (usedList.size() == usedtotal) {
					mPullToRefreshView.onFooterRefreshComplete(0);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();

				break;
			case 6:// 对过期未使用列表,加载更多
				cancelProgressDialog();

				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();

				// Same append-then-compare flow as case 4, applied to the overdue list and its
				// total.
				if (loadmorenoUsedBack != null && noUsedList != null) {
					noUsedList.addAll(loadmorenoUsedBack.getList());
				}
				nouseAdapter.notifyDataSetInvalidated();
				loadmorenoUsedBack = null;

				if (noUsedList.size() == nousetotal) {
					mPullToRefreshView.onFooterRefreshComplete(0);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();

				break;
			}
			return false;
		}
	});

	/**
	 * Every branch first asks CommonUtils.isFastDoubleClick and returns early when it reports
	 * true, so rapid repeated taps start at most one action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			} else {
				finish();
			}
			break;
		// Switching tabs highlights the label, shows only that tab's list, points state at it and
		// resets its offset to 0. It then reloads the first page. Until the response arrives, the
		// list still shows any data loaded earlier for that tab.
		case R.id.tv_youxiao:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			} else {
				highlightUnusedTab();
				listView_unused.setVisibility(View.VISIBLE);
				listView_used.setVisibility(View.GONE);
				listView_nouse.setVisibility(View.GONE);
				state = 0;
				unUse_start = 0;
				// Resets the footer control, since it may still hold the end-of-data condition
				// from the tab just left.
				mPullToRefreshView.onFooterRefreshComplete();// 重置底部刷新控件
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					upData(unUse_start, limit, state);
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;

		case R.id.tv_used:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			} else {
				highlightUsedTab();
				listView_unused.setVisibility(View.GONE);
				listView_used.setVisibility(View.VISIBLE);
				listView_nouse.setVisibility(View.GONE);
				state = 1;
				Used_start = 0;
				mPullToRefreshView.onFooterRefreshComplete();// 重置底部刷新控件
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					upData(Used_start, limit, state);
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		case R.id.tv_overdue:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			} else {
				highlightOverdueTab();
				mPullToRefreshView.onFooterRefreshComplete();// 重置底部刷新控件
				listView_unused.setVisibility(View.GONE);
				listView_used.setVisibility(View.GONE);
				listView_nouse.setVisibility(View.VISIBLE);
				state = 2;
				noUsed_start = 0;
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					upData(noUsed_start, limit, state);
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		}

	}

	/**
	 * Highlights one tab label and greys the other two. The three helpers differ only in which
	 * label gets the highlight colour.
	 */
	private void highlightUnusedTab() {
		tv_youxiao.setTextColor(getResources().getColor(R.color.yellow));
		tv_used.setTextColor(getResources().getColor(R.color.gray));
		tv_overdue.setTextColor(getResources().getColor(R.color.gray));
	}

	private void highlightUsedTab() {
		tv_youxiao.setTextColor(getResources().getColor(R.color.gray));
		tv_used.setTextColor(getResources().getColor(R.color.yellow));
		tv_overdue.setTextColor(getResources().getColor(R.color.gray));
	}

	private void highlightOverdueTab() {
		tv_youxiao.setTextColor(getResources().getColor(R.color.gray));
		tv_used.setTextColor(getResources().getColor(R.color.gray));
		tv_overdue.setTextColor(getResources().getColor(R.color.yellow));
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs the refresh 10 ms after the pull. Cancelling before showing keeps one dialog even
		// when a previous request is still pending.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();// 取消进度条
				showDialog();// 显示加载进度条
				if (NetWorkUtil.isNetworkAvailable(MyCouponActivity.this)) {
					// A reload starts over at offset 0, so the footer is reset in case it was
					// marked as at the end of the data.
					mPullToRefreshView.onFooterRefreshComplete();// 重置底部刷新控件
					if (state == 0) {
						unUse_start = 0;
						upData(unUse_start, limit, state);
					} else if (state == 1) {
						Used_start = 0;
						upData(Used_start, limit, state);
					} else if (state == 2) {
						noUsed_start = 0;
						upData(noUsed_start, limit, state);
					}
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(MyCouponActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}

			}
		}, 10);
	}

	// 加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Ends any header refresh first so both pull directions are not active at once.
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();// 取消进度条
				showDialog();// 显示加载进度条
				if (NetWorkUtil.isNetworkAvailable(MyCouponActivity.this)) {
					if (state == 0) {
						// The next offset is the number of coupons already held. For example, 6
						// loaded of 14 requests from offset 6. A total of 0, which is also its
						// value before any first page loads, or an offset that has reached the
						// total, shows the no-more-data toast instead of requesting.
						unUse_start = unUsedList == null ? 0 : unUsedList.size();
						if (unusetotal != 0 && unUse_start < unusetotal) {
							loadMoreUpData(unUse_start, limit, state);
						} else {
							cancelProgressDialog();
							mPullToRefreshView.onFooterRefreshComplete();
							ToastUtil.show(MyCouponActivity.this, "没有更多数据了");
						}
					} else if (state == 1) {
						Used_start = usedList == null ? 0 : usedList.size();
						if (usedtotal != 0 && usedtotal > Used_start) {
							loadMoreUpData(Used_start, limit, state);
						} else {
							cancelProgressDialog();
							mPullToRefreshView.onFooterRefreshComplete();
							ToastUtil.show(MyCouponActivity.this, "没有更多数据了");
						}
					} else if (state == 2) {
						noUsed_start = noUsedList == null ? 0 : noUsedList.size();
						if (nousetotal != 0 && nousetotal > noUsed_start) {
							loadMoreUpData(noUsed_start, limit, state);
						} else {
							cancelProgressDialog();
							ToastUtil.show(MyCouponActivity.this, "没有更多数据了");
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(MyCouponActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}

			}
		}, 10);
	}

	/**
	 * Binds rows for the first tab from unUsedList. getItemId returns the position, and rows are
	 * reused through the MyHolder tag to avoid repeated findViewById calls.
	 */
	private class unUsedAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private unUsedAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return unUsedList == null ? 0 : unUsedList.size();
		}

		@Override
		public Object getItem(int position) {
			return unUsedList == null ? null : unUsedList.get(position);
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
				// Inflated with a null parent, so layout parameters come from the ListView rather
				// than from the item's root attributes.
				convertView = inflater.inflate(R.layout.item_listview_mycoupon_unused, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (unUsedList != null) {
				CouponDetail info = unUsedList.get(position);
				// Only coupons whose state is 0 are bound. Any other state leaves the row's views
				// as they were.
				if (info.getState() == 0) {
					if (info != null) {
						// Scope 0 shows the store-wide label, 1 a specific-category label and 2 a
						// specific-product label. Other scopes leave tv_type unchanged.
						switch (info.getScope()) {
						case 0:
							holder.tv_type.setText("全场通用");
							break;
						case 1:
							holder.tv_type.setText("特定分类");
							break;
						case 2:
							holder.tv_type.setText("特定商品");
							break;
						}
					}
					if (info != null) {
						holder.tv_num.setText("￥" + info.getY());
					}
					if (info != null) {
						holder.tv_time.setText("有效时间" + TimeUtil.getTime(info.getStartTime()) + "-" + TimeUtil.getTime(info.getEndTime()));
					}
					if (info != null) {
						if (info.getScope() == 0) {
							// For scope 0 the name line is fixed text followed by getX(). Scopes 1
							// and 2 put the coupon name before the same text and value.
							holder.tv_name.setText("任意商品消费满" + info.getX());
						} else if (info.getScope() == 1) {
							holder.tv_name.setText(info.getName() + "消费满" + info.getX());
						} else if (info.getScope() == 2) {
							holder.tv_name.setText(info.getName() + "消费满" + info.getX());
						}
					}
					// Colour codes 1 to 6 select a background and logo pair, and any other value
					// falls back to the code-1 pair. Here codes 3 and 4 both use the coupon_b5
					// pair.
					switch (info.getColor()) {
					case 1:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b1));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo1));
						break;
					case 2:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b2));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo2));
						break;
					case 3:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b5));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo5));
						break;
					case 4:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b5));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo5));
						break;
					case 5:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b3));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo3));
						break;
					case 6:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b4));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo4));
						break;
					default:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b1));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo1));
						break;
					}
				}
			}

			return convertView;
		}

		private class MyHolder {
			TextView tv_name, tv_time, tv_num, tv_type;
			RelativeLayout layout;
			ImageView img_logo;
		}
	}

	/**
	 * Binds rows for the used tab from usedList with its own row layout, following the same holder
	 * pattern as the first tab's adapter.
	 */
	private class UsedAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private UsedAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return usedList == null ? 0 : usedList.size();
		}

		@Override
		public Object getItem(int position) {
			return usedList == null ? null : usedList.get(position);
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
				convertView = inflater.inflate(R.layout.item_listview_mycoupon_used, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (usedList != null) {
				CouponDetail info = usedList.get(position);
				// Only coupons whose state is 1 are bound.
				if (info.getState() == 1) {
					if (info != null) {
						switch (info.getScope()) {
						case 0:
							holder.tv_type.setText("全场通用");
							break;
						case 1:
							holder.tv_type.setText("特定分类");
							break;
						case 2:
							holder.tv_type.setText("特定商品");
							break;
						}
					}
					if (info != null) {
						holder.tv_num.setText("￥" + info.getY());
					}
					if (info != null) {
						holder.tv_time.setText("有效时间" + TimeUtil.getTime(info.getStartTime()) + "-" + TimeUtil.getTime(info.getEndTime()));
					}
					if (info != null) {
						// Unlike the first tab, scopes 1 and 2 show only the coupon name, without
						// getX().
						if (info.getScope() == 0) {
							holder.tv_name.setText("任意商品消费满" + info.getX());
						} else if (info.getScope() == 1) {
							holder.tv_name.setText(info.getName());
						} else if (info.getScope() == 2) {
							holder.tv_name.setText(info.getName() );
						}
					}
					// Colour code 3 maps to the coupon_b3 pair here, while code 4 keeps coupon_b5.
					// Unknown codes again fall back to the code-1 pair.
					switch (info.getColor()) {
					case 1:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b1));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo1));
						break;
					case 2:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b2));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo2));
						break;
					case 3:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b3));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo3));
						break;
					case 4:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b5));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo5));
						break;
					case 5:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b3));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo3));
						break;
					case 6:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b4));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo4));
						break;
					default:
						holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_b1));
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.coupon_logo1));
						break;
					}
				}
			}

			return convertView;
		}

		private class MyHolder {
			RelativeLayout layout;
			ImageView img_logo;
			TextView tv_name, tv_time, tv_num, tv_type;
		}
	}

	/**
	 * Binds the overdue tab from noUsedList. Its holder has no layout or logo view, so colour
	 * codes are not applied to these rows.
	 */
	private class NoUseAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private NoUseAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return noUsedList == null ? 0 : noUsedList.size();
		}

		@Override
		public Object getItem(int position) {
			return noUsedList == null ? null : noUsedList.get(position);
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
				convertView = inflater.inflate(R.layout.item_listview_mycoupon_noused, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (noUsedList != null) {
				CouponDetail info = noUsedList.get(position);
				// Only coupons whose state is 2 are bound. The scope label, amount, validity times
				// and name follow the same rules as the used tab.
				if (info.getState() == 2) {
					if (info != null) {
						switch (info.getScope()) {
						case 0:
							holder.tv_type.setText("全场通用");
							break;
						case 1:
							holder.tv_type.setText("特定分类");
							break;
						case 2:
							holder.tv_type.setText("特定商品");
							break;
						}
					}
					if (info != null) {
						holder.tv_num.setText("￥" + info.getY());
					}
					if (info != null) {
						holder.tv_time.setText("有效时间" + TimeUtil.getTime(info.getStartTime()) + "-" + TimeUtil.getTime(info.getEndTime()));
					}
					if (info != null) {
						if (info.getScope() == 0) {
							holder.tv_name.setText("任意商品消费满" + info.getX());
						} else if (info.getScope() == 1) {
							holder.tv_name.setText(info.getName());
						} else if (info.getScope() == 2) {
							holder.tv_name.setText(info.getName() );
						}
					}
				}
			}

			return convertView;
		}

		private class MyHolder {
			TextView tv_name, tv_time, tv_num, tv_type;
		}
	}
}
