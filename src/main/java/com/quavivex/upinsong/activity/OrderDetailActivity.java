/*
 * Shows one order's details and lets the user pay, cancel or call after-sales support, depending
 * on the state the server reports for the order. onCreate reads the order id and binds the views.
 * Each onResume starts a background fetch whose result is stored in orderBack and then signalled
 * to a main-thread Handler, which draws the progress steps, shows or hides the action rows and
 * fills in the text and product list. Cancelling runs a second background call that routes back
 * through the same Handler and always ends in a fresh fetch.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.order.OrderDetailBack;
import com.obmemex.android.ups.model.order.OrderDetailProductItem;
import com.obmemex.android.ups.model.order.OrderStatusInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.AndroidUtil;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.ListViewForScrollView;
import com.quavivex.upinsong.widget.MyDialog;

import java.math.BigDecimal;
import java.util.List;

//订单详情页面
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener  {
	
	/**
	 * Scrolled back to the top after every render, so a reload does not keep an old scroll
	 * position.
	 */
	ScrollView scrol;
	//点
	TextView tv_1,tv_2,tv_3;
	/**
	 * Step icons and the connector views between them; together they form the three-step progress
	 * bar, repainted for each order state.
	 */
	ImageView img_1,img_2,img_3;
	/**
	 * view_1 to view_4 are the connectors, painted with either the point_line drawable or the bbb
	 * colour depending on the state.
	 */
	View view_1,view_2,view_3,view_4;
	
	//页面数据
	TextView tv_username,tv_phone,tv_address;
	TextView tv_appointType;
	//商品list
	ListViewForScrollView listview_orderProducts;
	TextView tv_remark;
	TextView tv_distributionCost;
	TextView tv_ubeanPrice;
	TextView tv_discountAmount;
	TextView tv_amount;
	//支付
	RelativeLayout layout_pay;
	TextView tv_payAmount;
	Button but_jiesuan;
	//售后
	RelativeLayout layout_shouhou;
	Button but_shouhou;
	//取消
	RelativeLayout layout_cannel;
	Button but_cannel;
	//返回
	ImageView image_back;
	
	//订单ID
	long orderId = 0;
	//数据
	OrderDetailBack orderBack;
	//条件
	OrderStatusInfo orderStatusInfo;
	//商品
	List<OrderDetailProductItem> productList;
	/**
	 * Rebuilt on each render and reads productList directly, so it always shows the list from the
	 * latest fetch.
	 */
	ProductListAdapter productAdapter;
	/**
	 * Written by the cancel callback and read by handler case 7, which sets it back to null
	 * afterwards.
	 */
	StatusBack orderCancelBack;
	//提示框
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object before the layout is inflated.
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_orderdetail);		
		// Set up before any request is made, because onResume, which runs after onCreate, shows
		// the dialog and starts a fetch straight away.
		loadProgressDialog("请稍候...");
		init();
		findView();
	}

	/**
	 * 每次回到页面时重新加载订单详情
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here also refreshes the page after returning from PayActivity, so a paid order
		// shows its new state without any extra code.
		showDialog();
		if(NetWorkUtil.isNetworkAvailable(this)){
			orderDetail();
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			// Falls back to 0 when the intent has no "orderId" extra; 0 is then sent to the server
			// as is.
			orderId = getIntent().getLongExtra("orderId", 0);
		} catch (Exception e) {}
	}

	private void findView() {
		scrol = (ScrollView) findViewById(R.id.scrol);
		image_back = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		tv_1 = (TextView)findViewById(R.id.tv_1);
		tv_2 = (TextView)findViewById(R.id.tv_2);
		tv_3 = (TextView)findViewById(R.id.tv_3);
		img_1 = (ImageView)findViewById(R.id.img_1);
		img_2 = (ImageView)findViewById(R.id.img_2);
		img_3 = (ImageView)findViewById(R.id.img_3);
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		view_3 = findViewById(R.id.view_3);
		view_4 = findViewById(R.id.view_4);
		
		
		tv_username = (TextView)findViewById(R.id.tv_username);	
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_appointType = (TextView)findViewById(R.id.tv_appointType);
	
		listview_orderProducts = (ListViewForScrollView)findViewById(R.id.listview_orderProducts);
		tv_remark = (TextView)findViewById(R.id.tv_remark);
		tv_distributionCost = (TextView)findViewById(R.id.tv_distributionCost);
		
		tv_ubeanPrice = (TextView)findViewById(R.id.tv_ubeanPrice);
		tv_discountAmount = (TextView)findViewById(R.id.tv_discountAmount);
		tv_amount = (TextView)findViewById(R.id.tv_amount);
		
		layout_pay = (RelativeLayout)findViewById(R.id.layout_pay);		
		tv_payAmount = (TextView)findViewById(R.id.tv_payAmount);
		but_jiesuan = (Button)findViewById(R.id.but_jiesuan);
		but_jiesuan.setOnClickListener(this);
		
		
		layout_shouhou = (RelativeLayout)findViewById(R.id.layout_shouhou);
		but_shouhou = (Button)findViewById(R.id.but_shouhou);
		but_shouhou.setOnClickListener(this);
		
		
		layout_cannel = (RelativeLayout)findViewById(R.id.layout_cannel);
		but_cannel = (Button)findViewById(R.id.but_cannel);
		but_cannel.setOnClickListener(this);
		
	}
	
	/**
	 * 订单详情api
	 */
	private void orderDetail() {
		new Thread() {
			public void run() {
				// The request runs on a new plain Thread, and its callback only stores the result
				// and posts a message, so all view work stays on the handler's thread.
				ApiUtil.upsApi.order.orderDetail(orderId, new ApiCallBack<OrderDetailBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<OrderDetailBack> response) {
						// Only HTTP 200 counts as a reply; anything else sends what 0 with the
						// status text, which the handler shows as a toast.
						if (response.getStatus().getHttpCode() == 200) {
							orderBack = response.getBack();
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
	 * Created as a field while the activity is being built on the main thread, so it is bound to
	 * the main looper and handleMessage may touch views. what 0 is a request error, 1 is order
	 * details, 7 is a cancel result and 10 is the SIM warning.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			String str;
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					str = (String)msg.obj;
					ToastUtil.show(OrderDetailActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();
				// A null orderBack (e.g. a 200 reply with no body) only hides the progress dialog
				// and leaves the page as it was.
				if(orderBack != null){
					// Status 1 is the only case that repaints the steps and buttons; any other
					// status shows the server message, yet showTextView below still fills the text
					// fields.
					switch (orderBack.getStatus()){
					case 1:
						orderStatusInfo = orderBack.getOrderStatusInfo();
						
						String[] stepInfo = orderStatusInfo.getStepInfos();
						// The three labels are replaced only when exactly three are sent; with any
						// other count they keep their previous text.
						if(stepInfo != null && stepInfo.length == 3) {
							tv_1.setText(stepInfo[0]);
							tv_2.setText(stepInfo[1]);
							tv_3.setText(stepInfo[2]);
						}
						
						//按订单状态切换进度和按钮
						switch (orderBack.getOrderState()) {
							// In this state, and only here, the pay row can be visible: it is
							// hidden when there is no pay info or its total is 0, and shown
							// otherwise.
							case 1:
							    layout_pay.setVisibility(View.VISIBLE);
							    if(orderBack.getOrderPayInfo() == null){
							    	layout_pay.setVisibility(View.GONE);
							    } else {
							    	if(orderBack.getOrderPayInfo().getTotalPay() == 0){
							    		layout_pay.setVisibility(View.GONE);
							    	} else {
							    		layout_pay.setVisibility(View.VISIBLE);
							    	}
							    }

							    layout_shouhou.setVisibility(View.GONE);
							    layout_cannel.setVisibility(View.GONE);
							    
							    img_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_2));							    
							    view_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								img_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								img_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_3.setBackgroundDrawable(getResources().getDrawable(R.color.bbb));
								
								view_4.setBackgroundColor(getResources().getColor(R.color.bbb));
								break;
							// Same progress drawing as state 1, but payment is not offered; cancel
							// is offered only when the pay way equals 3.
							case 2:
								img_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_2));							    
							    view_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								img_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								img_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_3.setBackgroundDrawable(getResources().getDrawable(R.color.bbb));
								
								view_4.setBackgroundColor(getResources().getColor(R.color.bbb));
																
								layout_pay.setVisibility(View.GONE);								
							    layout_shouhou.setVisibility(View.GONE);
								
								//支付方式为3时显示取消按钮
								if(orderBack.getPayWay() == 3) {
								    layout_cannel.setVisibility(View.VISIBLE);
								} else {
									layout_cannel.setVisibility(View.GONE);
								}
								
								break;						
							// First step gets icon_condition_3, second icon_condition_2 and third
							// icon_condition_1, with bbb-coloured connectors up to the second
							// step.
							case 3:
								layout_pay.setVisibility(View.GONE);
							    layout_shouhou.setVisibility(View.GONE);
							    layout_cannel.setVisibility(View.GONE);
								
								img_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
								view_1.setBackgroundColor(getResources().getColor(R.color.bbb));
								view_2.setBackgroundColor(getResources().getColor(R.color.bbb));
								img_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_2));
								img_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								view_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								break;
							// All three steps use icon_condition_3 and every connector is bbb, and
							// only this state shows the after-sales row.
							case 4:
								layout_pay.setVisibility(View.GONE);
							    layout_shouhou.setVisibility(View.VISIBLE);	
							    layout_cannel.setVisibility(View.GONE);
							    
							    img_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
								view_1.setBackgroundColor(getResources().getColor(R.color.bbb));
								img_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
								view_2.setBackgroundColor(getResources().getColor(R.color.bbb));
								img_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
								view_3.setBackgroundColor(getResources().getColor(R.color.bbb));
								view_4.setBackgroundColor(getResources().getColor(R.color.bbb));
								break;
							// When the server sends a single label, all three text views get it,
							// but the second and third are made INVISIBLE rather than GONE, so the
							// layout keeps their space.
							case 5:
								if(stepInfo != null && stepInfo.length == 1) {
									tv_1.setText(stepInfo[0]);
									tv_2.setText(stepInfo[0]);
									tv_3.setText(stepInfo[0]);
									tv_2.setVisibility(View.INVISIBLE);
									tv_3.setVisibility(View.INVISIBLE);
								}
								
								layout_pay.setVisibility(View.GONE);
							    layout_shouhou.setVisibility(View.GONE);
							    layout_cannel.setVisibility(View.GONE);							    
							    
								img_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
								view_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								img_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								img_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								view_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								break;
							// Draws the same steps as state 3 but never offers any action button.
							case 6:
								layout_pay.setVisibility(View.GONE);
								layout_shouhou.setVisibility(View.GONE);
								layout_cannel.setVisibility(View.GONE);
								    
								img_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));							    
								view_1.setBackgroundColor(getResources().getColor(R.color.bbb));
								img_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_2));
								view_2.setBackgroundColor(getResources().getColor(R.color.bbb));
								img_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_1));
								view_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								
								view_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_line));
								break;
							// Draws the same full progress as state 4, but without the after-sales
							// row.
							case 7:
								layout_pay.setVisibility(View.GONE);
								layout_shouhou.setVisibility(View.GONE);
								layout_cannel.setVisibility(View.GONE);
								    
								img_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));							    
								view_1.setBackgroundColor(getResources().getColor(R.color.bbb));
								img_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
								view_2.setBackgroundColor(getResources().getColor(R.color.bbb));
								img_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_condition_3));
								view_3.setBackgroundColor(getResources().getColor(R.color.bbb));
								
								view_4.setBackgroundColor(getResources().getColor(R.color.bbb));							
								break;
							// Unknown states hide all three action rows and leave the step drawing
							// as it was.
							default:
								
								layout_cannel.setVisibility(View.GONE);
								layout_pay.setVisibility(View.GONE);
							    layout_shouhou.setVisibility(View.GONE);
								break;
						}
						
						break;
					default:
						try {
							ToastUtil.show(OrderDetailActivity.this, orderBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// Runs for every non-null reply, whatever its status, so the text fields are
					// always filled from the latest orderBack.
					showTextView();
					scrol.smoothScrollTo(0, 0);
				}
				break;
			case 2:
				cancelProgressDialog();
				break;
			case 3:
				cancelProgressDialog();			
				break;
			case 7:
				cancelProgressDialog();
				// A null result skips both toast and reload; only the progress dialog is closed.
				if(orderCancelBack != null){
					switch (orderCancelBack.getStatus()) {
					// Success and failure both trigger a fresh fetch, so the visible state always
					// comes from the server and not from the local guess.
					case 1:						
						ToastUtil.show(OrderDetailActivity.this, "订单取消成功");
						showDialog();
						if(NetWorkUtil.isNetworkAvailable(OrderDetailActivity.this)){
							orderDetail();
						} else {
							ToastUtil.show(OrderDetailActivity.this, R.string._CHECKNETWORK);
							cancelProgressDialog();
						}
						
						break;

					default:
						try {
							ToastUtil.show(OrderDetailActivity.this, orderCancelBack.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						showDialog();
						if(NetWorkUtil.isNetworkAvailable(OrderDetailActivity.this)){
							orderDetail();
						} else {
							ToastUtil.show(OrderDetailActivity.this, R.string._CHECKNETWORK);
							cancelProgressDialog();
						}
						break;
					}
				}
				// Cleared so a later message can never reuse an old cancel result.
				orderCancelBack = null;
				break;
			// Posted from the after-sales dialog when no usable SIM is found; it does not touch
			// the progress dialog.
			case 10:
				try {
					ToastUtil.show(OrderDetailActivity.this, "手机没有插SIM卡，或者SIM卡错误");
				} catch (Exception e) {
					e.printStackTrace();
				}		
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which by default
			// does nothing.
			return false;
		}
	});
	
	//显示
	protected void showTextView(){
		//页面数据
		if(orderBack.getReceiveName() != null && !"".equals(orderBack.getReceiveName())){
			// Empty or null fields are skipped, so the view keeps the text it had before, whether
			// from the layout or a previous load.
			tv_username.setText(orderBack.getReceiveName());
		}
		if(orderBack.getReceivePhone() != null && !"".equals(orderBack.getReceivePhone())){
			tv_phone.setText(orderBack.getReceivePhone());
		}
		if(orderBack.getReceiveAddress() != null && !"".equals(orderBack.getReceiveAddress())){
			tv_address.setText(orderBack.getReceiveAddress());
		}
		
		// Appoint type 1 adds the scheduled time in brackets; any other value is shown as
		// immediate delivery.
		if(orderBack.getAppointType() == 1) {			
			tv_appointType.setText("预约配送" + "(" + orderBack.getAppointTypeTime() + ")");
		} else {
			tv_appointType.setText("立即配送");
		}
		
		if(orderBack.getRemark() != null && !"".equals(orderBack.getRemark())){
			tv_remark.setText(orderBack.getRemark());
		}
		
		try {
			// Rounds to two places, half up: an amount of 12.345 becomes "12.35" and 0 becomes
			// "0.00", and the result is shown after a ￥ sign. Any exception leaves the old text.
			String amount = String.valueOf(BigDecimal.valueOf(orderBack.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP));
			tv_amount.setText("￥" +amount);
		} catch (Exception e) {
		}
		
		try {
			// The distribution cost, bean price and discount are shown with two decimals but
			// without the currency sign, unlike the total and pay amount.
			double prices = orderBack.getDistributionCost();
			String price = String.valueOf(BigDecimal.valueOf(prices).setScale(2, BigDecimal.ROUND_HALF_UP));
			tv_distributionCost.setText(price);
		} catch (Exception e) {
		}
		
		try {
			String ubeanPrice = String.valueOf(BigDecimal.valueOf(orderBack.getUbeanPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
			tv_ubeanPrice.setText(ubeanPrice);
		} catch (Exception e) {
		}
		
		try {
			String discountAmount = String.valueOf(BigDecimal.valueOf(orderBack.getDiscountAmount()).setScale(2, BigDecimal.ROUND_HALF_UP));
			tv_discountAmount.setText(discountAmount);
		} catch (Exception e) {
		}
		
		try {
			double prices = orderBack.getPayAmount();
			String payAmount = String.valueOf(BigDecimal.valueOf(prices).setScale(2, BigDecimal.ROUND_HALF_UP));
			tv_payAmount.setText("￥" + payAmount);
		} catch (Exception e) {
		}
		// A null product list keeps the previous adapter and list, so the old rows stay on screen.
		if(orderBack.getOrderProducts() != null) {
			productList = orderBack.getOrderProducts();
			// A new adapter is attached on every render instead of reusing the old one; it reads
			// productList, which was replaced just above.
			productAdapter = new ProductListAdapter(OrderDetailActivity.this);
			listview_orderProducts.setAdapter(productAdapter);
			productAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// Each button goes through the same double-click guard, so a quick second tap is
			// ignored.
			if(!CommonUtils.isFastDoubleClick()){
				finish();
			}
			break;
		case R.id.but_jiesuan:
			if(!CommonUtils.isFastDoubleClick()){
				if(orderBack != null && orderBack.getOrderPayInfo() != null) {
					// PayActivity gets its data from the application object, not from intent
					// extras, so this value must be set before the activity starts.
					HmcApplication.getInstance().setOrderPayInfo(orderBack.getOrderPayInfo());
					Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
					// Request code 1 is not handled in onActivityResult; the page is refreshed by
					// onResume instead.
					startActivityForResult(intent, 1);
				} else {
					ToastUtil.show(OrderDetailActivity.this, "订单信息错误，请重新进入该页面后再操作。");
				}
			}
			break;
		case R.id.but_cannel:
			if(!CommonUtils.isFastDoubleClick()){
			   // The id passed on is the one read from the intent in init, not an id from the
			   // server reply.
			   showOrderCancelDialog(orderId);
			}
			break;
		case R.id.but_shouhou:
			if(!CommonUtils.isFastDoubleClick()){
				showShouHouDialog();
			}
			break;			
		default:
			break;
		}
		
	}
	/**
	 * 显示取消订单提示框
	 */
	private void showOrderCancelDialog(final long orderId) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(OrderDetailActivity.this);
		customBuilder.setMessage("是否确定取消该订单？");
		// The negative button is labelled 确定 and runs the cancellation, while the positive button
		// labelled 取消 only closes the dialog.
		customBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed first, then the cancel request is started on its own
				// thread.
				orderCancel(orderId);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog is kept in a field, which the after-sales dialog also writes, so it holds
		// whichever dialog was shown last.
		dialog = customBuilder.createDialogTwoButton(false);
		dialog.show();
	}

	/**
	 * 订单取消api
	 */
	private void orderCancel(final long orderId) {
		new Thread() {
			public void run() {
				// Works like orderDetail, but a 200 reply is stored in orderCancelBack and
				// signalled as what 7, with the order id attached as msg.obj.
				ApiUtil.upsApi.order.orderCancel(orderId, new ApiCallBack<StatusBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							// The body is stored before the message is posted, so handler case 7
							// finds it once the message is handled.
							orderCancelBack = response.getBack();
							Message msg = new Message();
							msg.obj = orderId;
							msg.what = 7;
							handler.sendMessage(msg); 
						} else {
							// A non-200 reply goes through the shared error case 0, which shows a
							// toast and does not reload.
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
	 * 显示售后客服电话
	 */
	private void showShouHouDialog() {
		MyDialog.Builder customBuilder = new MyDialog.Builder(OrderDetailActivity.this);
		customBuilder.setStr_title("服务中心");
		customBuilder.setMessage("拨打服务中心电话 4000-000-000?");
		customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Calls only when the SIM check passes; otherwise it posts message 10 so the
				// warning toast is shown through the handler.
				if(AndroidUtil.isCanUseSim(OrderDetailActivity.this)){
					// ACTION_CALL starts the call right away instead of opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
					startActivity(intent);				   
		        } else {
		        	handler.sendEmptyMessage(10);					        
		        }
				dialog.dismiss();
			}
		});
		dialog = customBuilder.createDialogTwoButton(false);
		dialog.show();
	}
	
	/**
	 * 商品列表适配器
	 */
	class ProductListAdapter extends BaseAdapter {
		/**
		 * Built from the activity context and used to inflate each row layout.
		 */
		LayoutInflater inflater;
		public ProductListAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Reads the activity field each time, so a null list simply shows no rows.
			return productList == null? 0 : productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList == null? null : productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// A new row is inflated only when there is no recycled view; the holder kept in the
			// tag saves three findViewById calls per bind.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_listview_product,null);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			if (productList != null) {
				// A null item leaves the recycled row's old text in place.
				OrderDetailProductItem model = productList.get(position);
				if (model != null) {
					holder.tv_name.setText(model.getName());
					holder.tv_num.setText("x" + model.getNumber());
					// The unit price is formatted like the totals, e.g. 9.995 gives "￥10.00", and
					// the count is shown as "x" plus the number.
					String price = String.valueOf(BigDecimal.valueOf(model.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
					holder.tv_price.setText("￥" + price);					
				}
			}
			return convertView;
		}
		
		/**
		 * Holds the three text views of one row, stored in the row's tag.
		 */
		class MyHolder {
			TextView tv_name;
			TextView tv_num;
			TextView tv_price;	
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}
}
