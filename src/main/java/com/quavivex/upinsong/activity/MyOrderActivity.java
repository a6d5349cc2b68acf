/*
 * Shows the user's orders in three tabs. Tab 0 holds all orders in aList, tab 1 holds orders
 * awaiting payment in bList, and tab 2 holds purchased products waiting for a review in cList.
 * Every network call runs on a new Thread through ApiUtil. Its callback stores the parsed response
 * in a field and sends a numbered message to the shared handler. The handler then fills or extends
 * the matching list, notifies its adapter, hides the progress dialog and ends pull-to-refresh.
 * Pull-down reloads the current tab from offset 0. Pull-up asks for the next page, starting at the
 * current list size, until the server total is reached. Row buttons open confirmation dialogs, or
 * the payment and review screens, whose results return through onActivityResult.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.order.OrderListBack;
import com.obmemex.android.ups.back.order.OrderProductsListBack;
import com.obmemex.android.ups.model.order.OrderDetailProductItem;
import com.obmemex.android.ups.model.order.OrderListItem;
import com.quavivex.upingsong.bean.ShoppingInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.ShoppingDbHelper;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.ListViewForScrollView;
import com.quavivex.upinsong.widget.MyDialog;
import com.quavivex.upinsong.widget.PullToRefreshView;
import com.quavivex.upinsong.widget.PullToRefreshView.OnFooterRefreshListener;
import com.quavivex.upinsong.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends BaseActivity implements
		OnClickListener, OnHeaderRefreshListener,OnFooterRefreshListener {
	ImageView image_back, pingjia_dot;
	/**
	 * One list view per tab; onClick keeps exactly one of the three visible at a time.
	 */
	ListViewForScrollView listView_a, listView_b, listView_c;
	TextView tv_all, tv_pay, tv_pingjia;
	/**
	 * aList and bList hold order rows and cList holds product rows; each is replaced by a full
	 * load and extended by a page load in the handler.
	 */
	List<OrderListItem> aList;
	List<OrderListItem> bList;
	List<OrderDetailProductItem> cList;
	OrderAdapter_A aAdapter;
	OrderAdapter_B bAdapter;
	OrderAdapter_C cAdapter;
	/**
	 * Paging offsets per tab. A full reload sets them to 0, and onFooterRefresh recomputes them
	 * from the current list size before each page request.
	 */
	int a_start = 0;
	int b_start = 0;
	int c_start = 0;
	/**
	 * Current tab (0 all, 1 unpaid, 2 review). It chooses what both refresh gestures reload, and
	 * which list a successful cancel edits in handler case 7.
	 */
	int type = 0;
	/**
	 * Page size sent with every list request.
	 */
	int limit = 10;
	/**
	 * Item totals reported by the server per tab; onFooterRefresh treats 0 or an offset at or past
	 * the total as "no more data".
	 */
	int a_total = 0;
	int b_total = 0;
	int c_total = 0;
	/**
	 * Count passed in by the launching intent. Any nonzero value shows the review-tab dot, and it
	 * is reset to 0 once a review list arrives.
	 */
	int OrderNotComment = 0;
	ConfigEntity config = null;
	ShoppingDbHelper helper;
	ListView listView;
	ImageLoader loader;
	ItemOrderAdapter itemAdapter;
	PullToRefreshView mPullToRefreshView;
	private Dialog dialog;
	/**
	 * Each response holder is written by an API callback just before the matching message is sent,
	 * and read by the handler case with that number.
	 */
	OrderListBack aback;
	OrderListBack bback;
	OrderProductsListBack cback;
	/**
	 * Message text shown in the login dialog when a list request answers HTTP 401.
	 */
	String needLogo = "";
	/**
	 * Per order id, whether all of its products are shown (true) or only the first three (false).
	 * Full loads clear it and register every order as collapsed, and page loads add the new orders
	 * as collapsed.
	 */
	Map<Long, Boolean> showLast = new HashMap<Long, Boolean>();
	/**
	 * Result of the last cancel or recycle call. The handler sets each of these back to null after
	 * reading it.
	 */
	StatusBack orderCancelBack;
	StatusBack orderDellBack;
	StoreDbHelper storeHelper;
	/**
	 * Page-load results are kept apart from the full-load fields, so handler cases 4 to 6 append
	 * to the lists rather than replacing them.
	 */
	OrderListBack loadMoreaback;
	OrderListBack loadMorebback;
	OrderProductsListBack loadMorecback;
	/**
	 * Read once from the local store database in onCreate and sent with every product-list request
	 * for the review tab.
	 */
	int storeId=0;//分店ID
	boolean isSelect = false;

	/**
	 * The order of steps matters. storeHelper must exist before selectStoreId runs. init must read
	 * the intent before findView calls setDot. The views must be bound before any request can
	 * reach the handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_myorder);
		needLogo = getResources().getString(R.string.needlogo);
		storeHelper=new StoreDbHelper(this);
		storeId=selectStoreId();
		init();
		findView();
		config = MyConfig.LoadConfig(this);
		helper = new ShoppingDbHelper(this);
		// The progress dialog is prepared with the wait text and shown here. Every handler branch,
		// and the offline path below, hides it again.
		loadProgressDialog("请稍候...");
		loader = new ImageLoader(this);
		showDialog();
		// The first screen is always the all-orders tab, loaded from offset 0. When offline only a
		// toast appears and the lists stay empty.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			a_start = 0;
			type = 0;
			upData(type, a_start, limit);
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

    /**
     * Reads the not-yet-reviewed count from the intent. Any exception is swallowed, so the field
     * keeps its default of 0.
     */
    private void init()
    {
		try
		{
			OrderNotComment=getIntent().getIntExtra("OrderNotComment", 0);
		}catch(Exception e){}
    }

	/**
	 * Delegates to the store database helper, which must already be created.
	 */
	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

    /**
     * INVISIBLE rather than GONE keeps the dot's space in the tab layout when it is hidden.
     */
    private void setDot()
    {
    	 if(OrderNotComment==0)
    	 {
    		 pingjia_dot.setVisibility(View.INVISIBLE);
    	 }else{
    		 pingjia_dot.setVisibility(View.VISIBLE);
    	 }
    }

	/**
	 * Binds the header views and tab buttons. Only listView_a gets a row click here, which opens
	 * the order detail with the order's id and state. The activity itself receives both
	 * pull-to-refresh callbacks.
	 */
	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		pingjia_dot = (ImageView) findViewById(R.id.pingjia_dot);
		setDot();
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		tv_pingjia.setOnClickListener(this);
		listView_a = (ListViewForScrollView) findViewById(R.id.listView_a);
		listView_a.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's index, which lines up with aList because OrderAdapter_A
				// draws aList in order.
				if (aList != null) {
					Intent intent = new Intent(MyOrderActivity.this,OrderDetailActivity.class);
					intent.putExtra("orderId", aList.get(arg2).getOrderId());
					intent.putExtra("state", aList.get(arg2).getState());
					startActivity(intent);
				}
			}
		});
		listView_b = (ListViewForScrollView) findViewById(R.id.listView_b);
		listView_c = (ListViewForScrollView) findViewById(R.id.listView_c);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Full load for tab 0 or 1. On HTTP 200 the body goes to aback with message 1 (type 0) or to
	 * bback with message 2 (type 1). A 401 sends message 20, which shows the login dialog. Any
	 * other code sends message 0 carrying the status text. Tab 2 loads through orderListProducts
	 * instead.
	 */
	private void upData(final int type, final int start, final int limit) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.order.orderList(type, start, limit,
						new ApiCallBack<OrderListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<OrderListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {

									if (type == 0) {
										aback = response.getBack();
										handler.sendEmptyMessage(1);
									} else if (type == 1) {
										bback = response.getBack();
										handler.sendEmptyMessage(2);
									}

								} else if (response.getStatus().getHttpCode() == 401) {
									handler.sendEmptyMessage(20);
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
	 * Next-page load for tab 0 or 1, answered with message 4 or 5. It has no 401 branch, so an
	 * expired login here ends as a message-0 toast.
	 */
	private void loadMoreUpData(final int type, final int start, final int limit) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.order.orderList(type, start, limit,
						new ApiCallBack<OrderListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<OrderListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {

									if (type == 0) {
										loadMoreaback = response.getBack();
										handler.sendEmptyMessage(4);
									} else if (type == 1) {
										loadMorebback = response.getBack();
										handler.sendEmptyMessage(5);
									}

								}  else {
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
	 * Full load of the review tab for the current store. Success stores cback and sends message 3,
	 * and failure sends message 0 with the status text.
	 */
	private void orderListProducts(final int start, final int limit) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.order.orderListProducts(storeId,start, limit,
						new ApiCallBack<OrderProductsListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<OrderProductsListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
										cback = response.getBack();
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
	 * Next-page load for the review tab; success stores loadMorecback and sends message 6, which
	 * appends it.
	 */
	private void loadMoreorderListProducts(final int start, final int limit) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.order.orderListProducts(storeId,start, limit,
						new ApiCallBack<OrderProductsListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<OrderProductsListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									loadMorecback = response.getBack();
									handler.sendEmptyMessage(6);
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
	 * Asks the server to cancel one order. On success the order id rides in msg.obj as a boxed
	 * Long, and handler case 7 unboxes it with a (Long) cast.
	 */
	private void orderCancel(final long orderId) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.order.orderCancel(orderId, new ApiCallBack<StatusBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							orderCancelBack = response.getBack();
							Message msg = new Message();
							msg.obj = orderId;
							msg.what = 7;
							handler.sendMessage(msg);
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
	 * Asks the server to recycle (delete) one order. The id is sent as a String in msg.obj, and
	 * handler case 8 parses it back to a long.
	 */
	private void orderDelete(final long orderId) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.order.orderRecycle(orderId, new ApiCallBack<StatusBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							orderDellBack = response.getBack();
							Message msg = new Message();
							msg.obj = String.valueOf(orderId);
							msg.what = 8;
							handler.sendMessage(msg);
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
	 * UI-side dispatcher for every request. Case 0 is an error toast, 20 is the login dialog, 1 to
	 * 3 replace a tab's list, 4 to 6 append a page, 7 applies a cancel and 8 applies a delete.
	 * Returning false lets the Handler also run its own handleMessage.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The cast is guarded, so a message without a String object only logs and still
				// reaches the cleanup below.
				try {
					String str = (String) msg.obj;
					ToastUtil.show(MyOrderActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancelProgressDialog();
				// Both refresh indicators are ended, because the error could come from either a
				// pull-down or a pull-up.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 20:
				cancelProgressDialog();
				showLoadDialog(needLogo);
				break;
			// Replaces the all-orders list with the first page and stores the server total.
			// showLast is rebuilt so every order starts collapsed to three products.
			case 1: {
					if (aback != null) {
						aList = aback.getOrderList();
						a_total = aback.getOrderTotal();
					}
					if (aList != null && aList.size() > 0) {
						showLast.clear();
						for (int i = 0; i < aList.size(); i++) {
							showLast.put(aList.get(i).getOrderId(), false);
						}
					}
					// The adapter is created and bound on the first response only; later responses
					// just notify it, because it reads aList directly.
					if (aAdapter == null) {
						aAdapter = new OrderAdapter_A(MyOrderActivity.this);
						listView_a.setAdapter(aAdapter);
					}
					aAdapter.notifyDataSetInvalidated();
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case 2: {
					if (bback != null) {
						bList = bback.getOrderList();
						b_total = bback.getOrderTotal();
					}
					// Same rebuild as case 1. Because showLast is shared, loading this tab also
					// drops the expanded state of the all-orders tab.
					if (bList != null && bList.size() > 0) {
						showLast.clear();
						for (int i = 0; i < bList.size(); i++) {
							showLast.put(bList.get(i).getOrderId(), false);
						}
					}
					if (bAdapter == null) {
						bAdapter = new OrderAdapter_B(MyOrderActivity.this);
						listView_b.setAdapter(bAdapter);
					}
					bAdapter.notifyDataSetChanged();
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case 3: {
					// Any successful review-list response hides the dot. For example, a launch
					// with OrderNotComment 2 shows the dot until this point.
					if (cback != null) {
						cList = cback.getProductsList();
						c_total = cback.getProductsTotal();
						OrderNotComment=0;
						setDot();
					}
					if (cAdapter == null) {
						cAdapter = new OrderAdapter_C(MyOrderActivity.this);
						listView_c.setAdapter(cAdapter);
					}
					cAdapter.notifyDataSetInvalidated();
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case 4:
				{
					// Appends the page to the existing list. For example, a list of 10 with a
					// total of 23 asked for offset 10 and grows to 20 here, and the new orders are
					// registered as collapsed.
					if(loadMoreaback!=null&&aList!=null)
					{
						aList.addAll(loadMoreaback.getOrderList());
				    	if (aList!=null&&loadMoreaback.getOrderList().size()> 0)
						{
			                for(int i=0;i<loadMoreaback.getOrderList().size();i++)
			                {
			    				showLast.put(loadMoreaback.getOrderList().get(i).getOrderId(), false);
			                }
						}
					}
					cancelProgressDialog();
					aAdapter.notifyDataSetChanged();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case 5:
				{
					if(loadMorebback!=null&& bList != null)
					{
						bList.addAll(loadMorebback.getOrderList());
						if (bList!=null&&loadMorebback.getOrderList().size() > 0)
						{
			                for(int i=0;i<loadMorebback.getOrderList().size();i++)
			                {
			    				showLast.put(loadMorebback.getOrderList().get(i).getOrderId(), false);
			                }
						}
					}
				    bAdapter.notifyDataSetChanged();
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case 6:
				{
					// Product rows carry no expand state, so only the list is extended here.
					if(loadMorecback!=null&& cList!= null)
					{
				      cList.addAll(loadMorecback.getProductsList());
					}
					cAdapter.notifyDataSetChanged();
					cancelProgressDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			// Status 1 means the server accepted the cancel. On the all-orders tab the row stays
			// and is marked state 5, which the adapter shows as cancelled with delete and
			// buy-again buttons. On the unpaid tab the order is removed from the list. Any other
			// status shows the server message.
			case 7:
				cancelProgressDialog();
				if (orderCancelBack != null) {
					long id = (Long) msg.obj;
					if (orderCancelBack.getStatus() == 1) {
						ToastUtil.show(MyOrderActivity.this,"订单取消成功");
						if (type == 0) {
							if (aList != null) {
								for (int i = 0; i < aList.size(); i++) {
									if (id == aList.get(i).getOrderId()) {
										aList.get(i).setState(5);
									}
								}
								aAdapter.notifyDataSetChanged();
							}
						} else if (type == 1) {
							if (bList != null) {
								for (int i = 0; i < bList.size(); i++) {
									if (id == bList.get(i).getOrderId()) {
										bList.remove(i);
									}
								}
								bAdapter.notifyDataSetChanged();
							}
						}
					} else {
						try {
							ToastUtil.show(MyOrderActivity.this,orderCancelBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Cleared so a later message 7 cannot reuse this result.
				orderCancelBack = null;
				break;
			// Status 1 removes the recycled order from aList. Delete is only offered on all-orders
			// rows in states 4, 5 or 7. A failed parse leaves orderId at 0, which matches no row.
			case 8:
				cancelProgressDialog();
				if (orderDellBack != null) {
					int stat = orderDellBack.getStatus();
					if (stat == 1) {
						ToastUtil.show(MyOrderActivity.this,"订单删除成功！");
						String id = (String) msg.obj;
						long orderId = 0;
						try {
							orderId = Long.parseLong(id);
						} catch (Exception e) {
						}
						for (int i = 0; i < aList.size(); i++) {
							if (aList.get(i).getOrderId()==orderId) {
								aList.remove(i);
							}
						}
						aAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.show(MyOrderActivity.this,orderDellBack.getMessage());
					}
				}
				orderDellBack = null;
				break;
			// Any unknown message code only hides the progress dialog.
			default:
				cancelProgressDialog();
				break;
			}
			return false;
		}
	});

	/**
	 * Used by OrderAdapter_A to tell whether an order was registered by a list load before it
	 * reads the order's Boolean from showLast.
	 */
	private boolean isContainsKey(long key) {
		return showLast.containsKey(key);
	}

	/**
	 * Only RESULT_OK results are handled. Request 1 comes from the review screen and reloads the
	 * review tab from the first page. Request 4 comes from the payment screen: it opens the detail
	 * of the returned order id and finishes this screen, and any exception, for example missing
	 * extras, is swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				data.getExtras();
				c_start=0;
				orderListProducts(c_start, limit);
				break;
			case 4:
				try {
					 long orderid = data.getExtras().getLong("orderId",0);
					 Intent intent = new Intent(this, OrderDetailActivity.class);
					 intent.putExtra("orderId", orderid);
					 startActivity(intent);
					 finish();
				 } catch (Exception e) {
				 }
				break;
			}
		}
	}
	
	/**
	 * Each tab button is ignored on a fast repeat tap. Otherwise it highlights its tab, resets its
	 * offset, sets type, shows only its own list, ends any pull-up and reloads that tab from
	 * offset 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_all:
			if (!CommonUtils.isFastDoubleClick()) {
				highlightAllTab();
				a_start = 0;
				type = 0;
				listView_a.setVisibility(View.VISIBLE);
				listView_b.setVisibility(View.GONE);
				listView_c.setVisibility(View.GONE);
				mPullToRefreshView.onFooterRefreshComplete();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					upData(type, a_start, limit);
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		case R.id.tv_pay:
			if (!CommonUtils.isFastDoubleClick()) {
				highlightPayTab();
				b_start = 0;
				type = 1;
				listView_a.setVisibility(View.GONE);
				listView_b.setVisibility(View.VISIBLE);
				listView_c.setVisibility(View.GONE);
				mPullToRefreshView.onFooterRefreshComplete();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					upData(type, b_start, limit);
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		case R.id.tv_pingjia:
			if (!CommonUtils.isFastDoubleClick()) {
				highlightPingjiaTab();
				c_start = 0;
				type = 2;
				listView_a.setVisibility(View.GONE);
				listView_b.setVisibility(View.GONE);
				listView_c.setVisibility(View.VISIBLE);
				mPullToRefreshView.onFooterRefreshComplete();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					orderListProducts(c_start, limit);
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			
			break;
		}
	}

	/**
	 * Yellow marks the selected tab and light black the other two; the three methods differ only
	 * in which tab is yellow.
	 */
	private void highlightAllTab() {
		tv_all.setTextColor(getResources().getColor(R.color.yellow));
		tv_pay.setTextColor(getResources().getColor(R.color.light_black));
		tv_pingjia.setTextColor(getResources().getColor(
				R.color.light_black));
	}

	private void highlightPayTab() {
		tv_all.setTextColor(getResources().getColor(R.color.light_black));
		tv_pay.setTextColor(getResources().getColor(R.color.yellow));
		tv_pingjia.setTextColor(getResources().getColor(R.color.light_black));
	}

	private void highlightPingjiaTab() {
		tv_all.setTextColor(getResources().getColor(R.color.light_black));
		tv_pay.setTextColor(getResources().getColor(R.color.light_black));
		tv_pingjia.setTextColor(getResources().getColor(R.color.yellow));
	}
	
	
	/**
	 * Runs 10 ms after the gesture on the view's queue. It reloads the current tab from offset 0,
	 * using upData for tabs 0 and 1 and orderListProducts for tab 2, and ends any pull-up first.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	      mPullToRefreshView.postDelayed(new Runnable() {

		      @Override
		      public void run() {
		    	    cancelProgressDialog();
		    		showDialog();
		    		if (NetWorkUtil.isNetworkAvailable(MyOrderActivity.this)) {
		    			mPullToRefreshView.onFooterRefreshComplete();
		    			if (type==0) {
							a_start = 0;
							 upData(type, a_start, limit);
						}else if (type==1) {
							b_start = 0;
							upData(type, b_start, limit);
						}else if (type==2) {
							c_start=0;
							orderListProducts(c_start, limit);
						}
		    		} else {
		    			mPullToRefreshView.onHeaderRefreshComplete();
		    			ToastUtil.show(MyOrderActivity.this, R.string._CHECKNETWORK);
		    			cancelProgressDialog();
		    		}
		      }
	      }, 10);
		
	}

	/**
	 * Requests the page after what is already shown. For example, with a total of 23 and 20 rows,
	 * it asks for start 20 and limit 10 and gets 3 rows. The next pull finds 23 rows, which is not
	 * below 23, and shows "没有更多数据了" without a request.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	    mPullToRefreshView.postDelayed(new Runnable() {

		      @Override
		      public void run() {
		   		    cancelProgressDialog();
		   		    showDialog();
		   		    if (NetWorkUtil.isNetworkAvailable(MyOrderActivity.this)) {
		   		    	  if (type==0) {
		   		    		a_start =aList == null ? 0 : aList.size();
							if (a_total==0||a_start>=a_total) {
								cancelProgressDialog();
								mPullToRefreshView.onFooterRefreshComplete();
								ToastUtil.show(MyOrderActivity.this, "没有更多数据了");
							}else {
								loadMoreUpData(type, a_start, limit);
							}
						}else if (type==1) {
							b_start = bList == null ? 0 : bList.size();
							if (b_total==0||b_total<=b_start) {
								cancelProgressDialog();
								mPullToRefreshView.onFooterRefreshComplete();
								ToastUtil.show(MyOrderActivity.this, "没有更多数据了");
							}else {
								loadMoreUpData(type, b_start, limit);
							}
						}else if (type==2) {
							c_start = cList == null ? 0 : cList.size();
							if (c_total==0||c_total<=c_start) {
								cancelProgressDialog();
								ToastUtil.show(MyOrderActivity.this, "没有更多数据了");
								mPullToRefreshView.onFooterRefreshComplete();
							}else {
								loadMoreorderListProducts(c_start, limit);
							}
						}
		   			} else {
		   			    mPullToRefreshView.onFooterRefreshComplete();
		   				ToastUtil.show(MyOrderActivity.this, R.string._CHECKNETWORK);
		    			cancelProgressDialog();
		   			}
		      }
	      }, 10);
	}

	/**
	 * The confirm text "确定" sits on the negative button and starts the cancel, while "取消" on the
	 * positive button only closes the dialog. The same layout is used for delete and buy-again.
	 */
	private void showOrderCancelDialog(final long orderId) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage("是否确定取消该订单？");
		customBuilder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						orderCancel(orderId);
					}
				}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The dialog field keeps the most recently built dialog of any kind.
		dialog = customBuilder.createDialogTwoButton(false);
		dialog.show();
	}

	/**
	 * On confirm it shows progress and checks the network before recycling the order; when offline
	 * it only shows a toast.
	 */
	private void showOrderDelDialog(final long orderId) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage("是否确定删除该订单？");
		customBuilder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(MyOrderActivity.this)) {
							orderDelete(orderId);
						} else {
							ToastUtil.show(MyOrderActivity.this, R.string._CHECKNETWORK);
							cancelProgressDialog();
						}
					}
				}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog = customBuilder.createDialogTwoButton(false);
		dialog.show();
	}

	/**
	 * On confirm, insert copies the order's products into the local cart and leaves for the home
	 * screen.
	 */
	private void showBuyAgainDialog(final long orderId,final List<OrderDetailProductItem> productList) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage("是否再次购买？");
		customBuilder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						insert(productList);
					}
				}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog = customBuilder.createDialogTwoButton(false);
		dialog.show();
	}

	 /**
	  * For each product, a cart row is inserted when its id is not stored yet, with inventory
	  * fixed at 100 and the price stored as text. Otherwise the quantities are added: a cart
	  * holding 2 of product 7 plus 3 from the order becomes updata(5, 100, 7). Then config.current
	  * is saved as "1", TabHomeActivity opens and this screen finishes. A null or empty list does
	  * nothing.
	  */
	 private  void insert(List<OrderDetailProductItem> productList) {
				if (productList!=null&&productList.size()!=0) {
					for (int i = 0; i < productList.size(); i++)
					{
						if (!selects(productList.get(i).getId()))
						{
							ShoppingInfo info = new ShoppingInfo();
							info.setId(productList.get(i).getId());
							info.setImg(productList.get(i).getImage());
							info.setInventory(100);
							info.setName(productList.get(i).getName());
							info.setNumber(productList.get(i).getNumber());
							info.setPrice(String.valueOf(productList.get(i).getPrice()));
							helper.insert(info);
						} else {
							 helper.updata(selectNum(productList.get(i).getId())+productList.get(i).getNumber(), 100, productList.get(i).getId());
						}
					}
					config.current = "1";
					MyConfig.SaveConfig(this, config);
					Intent intent = new Intent(this,TabHomeActivity.class);
					startActivity(intent);
					finish();
				}
		    }

	 private int selectNum(long id) { return helper.selectNum(id); }

	 /**
	  * Loads every cart id and checks membership, so insert queries the database once per product.
	  */
	 private boolean selects(long id) {
			List<Long> list = helper.selects();
			return list.contains(id);
	}
	 
	/**
	 * Login prompt shown on HTTP 401. "回首页" saves config.current as "0" and broadcasts the
	 * "gohome" action, and "去登录" opens LogonActivity.
	 */
	private void showLoadDialog(String msg) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage(msg);
		customBuilder.setNegativeButton("回首页", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				config = MyConfig.LoadConfig(MyOrderActivity.this);
				config.current = "0";
				MyConfig.SaveConfig(MyOrderActivity.this, config);
				Intent intent = new Intent();
				intent.setAction("gohome");
				sendBroadcast(intent);
			}
		}).setPositiveButton("去登录",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MyOrderActivity.this,LogonActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		dialog = customBuilder.createDLoadDialog(false, false);
		dialog.show();
	}

	/**
	 * Adapter for the product rows nested inside one order row. It draws whatever list it is
	 * given, so the caller chooses between the first three products and all of them.
	 */
	public class ItemOrderAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<OrderDetailProductItem> itemList;
		int select = 0;

		public ItemOrderAdapter(Context context,List<OrderDetailProductItem> itemList) {
			inflater = LayoutInflater.from(context);
			this.itemList = itemList;
		}

		public int getSelect() {
			return select;
		}

		public void setSelect(int select) {
			this.select = select;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the nested list view simply shows no rows.
			return itemList == null ? 0 : itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList == null ? null : itemList.get(position);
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
				convertView = inflater.inflate(R.layout.item_myorder_itema,null, false);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (itemList != null) {
				OrderDetailProductItem info = itemList.get(position);
				if (info != null) {
					holder.tv_name.setText(info.getName());
					String payPrice = String.valueOf(BigDecimal.valueOf(info.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
					holder.tv_price.setText("￥"+ payPrice);
					holder.tv_num.setText("x" + info.getNumber());
					if (info.getImage() != null&& !"".equals(info.getImage())) {
						String path = info.getImage()+ "_200x200.jpg";
						loader.DisplayImage(path,holder.img_logo);
					}
				}
			}
			return convertView;
		}

		class MyHolder {
			ImageView img_logo;
			TextView tv_name, tv_price, tv_num;
		}
	}

	/**
	 * Draws one row per order in aList, with the order id, a state label, the total amount, the
	 * product count, the nested product list and buttons that depend on state.
	 */
	public class OrderAdapter_A extends BaseAdapter {
		LayoutInflater inflater;
		MyHolder holder;

		public OrderAdapter_A(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return aList == null ? 0 : aList.size();
		}

		@Override
		public Object getItem(int position) {
			return aList == null ? null : aList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A new row view is inflated only when none is recycled; its child views are found
			// once and kept in the tag.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_list_myorder_a,null, false);
				holder.item_listview = (ListViewForScrollView) convertView.findViewById(R.id.item_listview);
				holder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
				holder.tv_stats = (TextView) convertView.findViewById(R.id.tv_stats);
				holder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
				holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
				holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				holder.tv_next = (TextView) convertView.findViewById(R.id.tv_next);
				holder.v_8 = convertView.findViewById(R.id.v_8);
				holder.v_9 = convertView.findViewById(R.id.v_9);
				holder.linlayout = (LinearLayout) convertView.findViewById(R.id.linlayout);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (aList != null) {
				final OrderListItem info = aList.get(position);
				holder.tv_orderid.setText("订单号:" + info.getOrderId());
				// State codes 1 to 7 map to labels in order: awaiting payment, ordered,
				// delivering, completed, cancelled, returning and returned.
				switch (info.getState()) {
				case 1:
					holder.tv_stats.setText("待付款");
					break;
				case 2:
					holder.tv_stats.setText("下单成功");
					break;
				case 3:
					holder.tv_stats.setText("订单配送中");
					break;
				case 4:
					holder.tv_stats.setText("已完成");
					break;
				case 5:
					holder.tv_stats.setText("已取消");
					break;
				case 6:
					holder.tv_stats.setText("退货中");
					break;
				case 7:
					holder.tv_stats.setText("退货完成");
					break;
				}

				final List<OrderDetailProductItem> itemList = info.getProductList();
				final List<OrderDetailProductItem> list = new ArrayList<OrderDetailProductItem>();
				String payPrice = String.valueOf(BigDecimal.valueOf(info.getPayPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
				holder.tv_pay.setText("￥" + payPrice);
				// num sums the quantities of all products, and lastnum sums them from the fourth
				// product on. For quantities [1,2,1,3,2] that gives num 9 and lastnum 5, so the
				// row reads 共9件商品 and offers 显示其余5件商品.
				int num = 0;
				int lastnum = 0;
				for (int i = 0; i < itemList.size(); i++) {
					num = num + itemList.get(i).getNumber();
					if (i > 2) {
						lastnum = lastnum+ itemList.get(i).getNumber();
					}
				}
				holder.tv_all.setText("共"+num+ "件商品");

				// The row is collapsed only when it has more than three products and showLast
				// holds false for it. Orders missing from the map show all their products.
				if (itemList.size() > 3&& isContainsKey(info.getOrderId())) {
					if (!showLast.get(info.getOrderId())) {
						for (int i = 0; i < 3; i++) {
							list.add(itemList.get(i));
						}
						itemAdapter = new ItemOrderAdapter(MyOrderActivity.this, list);
						holder.item_listview.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetChanged();
						holder.tv_show.setText("显示其余"+ lastnum+ "件商品");
						holder.tv_show.setVisibility(View.VISIBLE);
						holder.v_8.setVisibility(View.VISIBLE);
					} else {
						itemAdapter = new ItemOrderAdapter(MyOrderActivity.this, itemList);
						holder.item_listview.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetChanged();
						holder.tv_show.setVisibility(View.GONE);
						holder.v_8.setVisibility(View.GONE);
						holder.tv_show.setVisibility(View.GONE);
					}
				} else {
					itemAdapter = new ItemOrderAdapter(MyOrderActivity.this, itemList);
					holder.item_listview.setAdapter(itemAdapter);
					itemAdapter.notifyDataSetChanged();
					holder.v_8.setVisibility(View.GONE);
					holder.tv_show.setVisibility(View.GONE);
				}

				// The buttons follow the state. State 2 with pay way 3 shows only cancel. States
				// 4, 5 and 7 show buy-again and delete. State 1 shows pay and cancel. Any other
				// state hides the button bar.
				if (info.getState() == 2 && info.getPayWay() == 3) {
					holder.linlayout.setVisibility(View.VISIBLE);
					holder.v_9.setVisibility(View.VISIBLE);
					holder.tv_next.setText("  取消订单  ");
					holder.tv_del.setVisibility(View.GONE);
				} else if (info.getState() == 4 || info.getState() == 5
						|| info.getState() == 7) {
					holder.linlayout.setVisibility(View.VISIBLE);
					holder.v_9.setVisibility(View.VISIBLE);
					holder.tv_del.setVisibility(View.VISIBLE);
					holder.tv_next.setText("  再次购买  ");
					holder.tv_del.setText("  删除订单  ");
				} else if (info.getState() == 1) {
					holder.linlayout.setVisibility(View.VISIBLE);
					holder.v_9.setVisibility(View.VISIBLE);
					holder.tv_next.setText("  立即付款  ");
					holder.tv_del.setText("  取消订单  ");
					holder.tv_del.setVisibility(View.VISIBLE);
				} else {
					holder.linlayout.setVisibility(View.GONE);
					holder.v_9.setVisibility(View.GONE);
				}

				// Expanding marks this order true and redraws, so the next getView takes the
				// show-all branch.
				holder.tv_show.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showLast.put(info.getOrderId(), true);
						aAdapter.notifyDataSetChanged();
						itemAdapter.notifyDataSetChanged();
					}
				});

				// The left button cancels in state 1 and deletes in states 4, 5 and 7, always
				// through a confirmation dialog.
				holder.tv_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (info.getState()) {
						case 1:
							showOrderCancelDialog(info.getOrderId());
							break;
						case 4:
							showOrderDelDialog(info.getOrderId());
							break;
						case 5:
							showOrderDelDialog(info.getOrderId());
							break;
						case 7:
							showOrderDelDialog(info.getOrderId());
							break;
						}
					}
				});

				// Tapping any nested product opens the detail of the enclosing order, using the
				// row position captured when the row was drawn.
				holder.item_listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						if (aList != null) {
							Intent intent = new Intent(MyOrderActivity.this,OrderDetailActivity.class);
							intent.putExtra("orderId",aList.get(position).getOrderId());
							startActivity(intent);
						}
					}
				});

				// The right button cancels in state 2. In state 1 it puts the pay info on the
				// application object before PayActivity opens with request 4. In states 4, 5 and 7
				// it offers buy-again with this order's products.
				holder.tv_next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (info.getState()) {
							case 2:
								showOrderCancelDialog(info.getOrderId());
								break;
							case 1:
								HmcApplication.getInstance().setOrderPayInfo(info.getOrderPayInfo());
								Intent intent = new Intent(MyOrderActivity.this,PayActivity.class);
								startActivityForResult(intent, 4);
							break;
							case 4:
								showBuyAgainDialog(aList.get(position).getOrderId(),aList.get(position).getProductList());
								
								break;
							case 5:
								showBuyAgainDialog(aList.get(position).getOrderId(),aList.get(position).getProductList());
								break;
							case 7:
								showBuyAgainDialog(aList.get(position).getOrderId(),aList.get(position).getProductList());
								break;
						}
					}
				});
			}
			return convertView;
		}

		class MyHolder {
			ListViewForScrollView item_listview;
			TextView tv_orderid, tv_stats, tv_show, tv_all, tv_pay, tv_del, tv_next;
			LinearLayout linlayout;
			View v_8;
			View v_9;
		}
	}

	/**
	 * Draws the unpaid tab from bList with the same row layout as the all-orders tab, but only
	 * state 1 gets a label and buttons.
	 */
	public class OrderAdapter_B extends BaseAdapter {
		LayoutInflater inflater;
		MyHolder holder;

		public OrderAdapter_B(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bList == null ? 0 : bList.size();
		}

		@Override
		public Object getItem(int position) {
			return bList == null ? null : bList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_list_myorder_a,null, false);
				holder.item_listview = (ListViewForScrollView) convertView.findViewById(R.id.item_listview);
				holder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
				holder.tv_stats = (TextView) convertView.findViewById(R.id.tv_stats);
				holder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
				holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
				holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				holder.tv_next = (TextView) convertView.findViewById(R.id.tv_next);
				holder.v_8 = convertView.findViewById(R.id.v_8);
				holder.v_9 = convertView.findViewById(R.id.v_9);
				holder.linlayout = (LinearLayout) convertView.findViewById(R.id.linlayout);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (bList != null) {
				final OrderListItem info = bList.get(position);
				holder.tv_orderid.setText("订单号：" + info.getOrderId());
				switch (info.getState()) {
				case 1:
					holder.tv_stats.setText("待付款");
					break;
				}
				final List<OrderDetailProductItem> itemList = info.getProductList();
				final List<OrderDetailProductItem> list = new ArrayList<OrderDetailProductItem>();
				String payPrice = String.valueOf(BigDecimal.valueOf(info.getPayPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
				holder.tv_pay.setText("￥" + payPrice);
				// Boolean.TRUE.equals treats an order missing from showLast as collapsed. The
				// product totals are set only in this collapsed branch.
				if (itemList.size() > 3&& !Boolean.TRUE.equals(showLast.get(info.getOrderId()))) {
					for (int i = 0; i < 3; i++) {
						list.add(itemList.get(i));
					}
					itemAdapter = new ItemOrderAdapter(MyOrderActivity.this,list);
					holder.item_listview.setAdapter(itemAdapter);
					itemAdapter.notifyDataSetChanged();
					int num = 0;
					int lastnum = 0;
					for (int i = 0; i < itemList.size(); i++) {
						num = num + itemList.get(i).getNumber();
						if (i > 2) {
							lastnum = lastnum+ itemList.get(i).getNumber();
						}
					}
					holder.tv_all.setText("共" + num + "件商品");
					holder.tv_show.setText("显示其余"+ lastnum+ "件商品");
					holder.tv_show.setVisibility(View.VISIBLE);
					holder.v_8.setVisibility(View.VISIBLE);
				} else if (itemList.size() > 3&& Boolean.TRUE.equals(showLast.get(info.getOrderId()))) {
					itemAdapter = new ItemOrderAdapter(MyOrderActivity.this,itemList);
					holder.item_listview.setAdapter(itemAdapter);
					itemAdapter.notifyDataSetChanged();
					holder.tv_show.setVisibility(View.GONE);
					holder.v_8.setVisibility(View.GONE);
					holder.tv_show.setVisibility(View.GONE);
				} else {
					itemAdapter = new ItemOrderAdapter(MyOrderActivity.this,itemList);
					holder.item_listview.setAdapter(itemAdapter);
					itemAdapter.notifyDataSetChanged();
					holder.v_8.setVisibility(View.GONE);
					holder.tv_show.setVisibility(View.GONE);
				}
				// Only state 1 shows the button bar, with pay on the right and cancel on the left.
				if (info.getState() == 1) {
					holder.linlayout.setVisibility(View.VISIBLE);
					holder.v_9.setVisibility(View.VISIBLE);
					holder.tv_next.setText("  立即付款  ");
					holder.tv_del.setText("  取消订单  ");
				} else {
					holder.linlayout.setVisibility(View.GONE);
					holder.v_9.setVisibility(View.GONE);
				}
				holder.tv_show.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showLast.put(info.getOrderId(), true);
						bAdapter.notifyDataSetChanged();
						itemAdapter.notifyDataSetChanged();
					}
				});

				// Cancelling from this tab removes the order from bList when handler case 7
				// succeeds.
				holder.tv_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (info.getState()) {
						case 1:
							showOrderCancelDialog(info.getOrderId());
							break;
						}
					}
				});

				// The pay info is handed over through the application object before PayActivity is
				// started with request 4.
				holder.tv_next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (info.getState()) {
						case 1:
							HmcApplication.getInstance().setOrderPayInfo(info.getOrderPayInfo());
							Intent intent = new Intent(MyOrderActivity.this,PayActivity.class);
							startActivityForResult(intent, 4);
							break;
						}
					}
				});
			}
			return convertView;
		}

		class MyHolder {
			ListViewForScrollView item_listview;
			TextView tv_orderid, tv_stats, tv_show, tv_all, tv_pay, tv_del, tv_next;
			LinearLayout linlayout;
			View v_8;
			View v_9;
		}
	}

	/**
	 * Draws the review tab, one row per product in cList, each with a comment button.
	 */
	public class OrderAdapter_C extends BaseAdapter {
		LayoutInflater inflater;

		public OrderAdapter_C(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cList == null ? 0 : cList.size();
		}

		@Override
		public Object getItem(int position) {
			return cList == null ? null : cList.get(position);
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
				convertView = inflater.inflate(R.layout.item_list_myorder_c_item, null, false);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (cList != null) {
				final OrderDetailProductItem info = cList.get(position);
				if (info != null) {
					holder.tv_name.setText(info.getName());
					// Uses the same half-up two-place price formatting and the same 200x200 image
					// path as the nested product rows.
					String payPrice = String.valueOf(BigDecimal.valueOf(info.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
					holder.tv_price.setText("￥" + payPrice);
					holder.tv_num.setText("x" + info.getNumber());
					if (info.getImage() != null && !"".equals(info.getImage())) {
						String path = info.getImage() + "_200x200.jpg";
						loader.DisplayImage(path, holder.img_logo);
					}
				}

				// Opens the review screen with the order id and product id under request 1. When
				// it returns RESULT_OK, onActivityResult reloads this tab from the first page.
				holder.tv_comment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderActivity.this,EstimateActivity.class);
						intent.putExtra("orderId", info.getOrderId());
						intent.putExtra("productId", info.getId());
						startActivityForResult(intent, 1);
					}
				});
			}
			return convertView;
		}

		class MyHolder {
			ImageView img_logo;
			TextView tv_name, tv_price, tv_num, tv_comment;
		}
	}
}
