/*
 * Shows the user's account page: nickname, masked phone, avatar, the getUbeanNum and getCouponNum
 * counts, unread markers and a list of unfinished orders, and routes taps to the related screens.
 * Each time the page resumes or the user pulls down, it checks the token and the network, then
 * fetches the profile on a background thread. The result is stored in myback, and a numbered
 * message to handler moves the UI work back to the main thread. An empty token or a 401 response
 * shows a reusable dialog offering home or login. Back must be pressed twice within two seconds to
 * leave the app.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.product.ProductSimpleInfo;
import com.obmemex.android.ups.back.user.MyInfoBack;
import com.obmemex.android.ups.model.user.UnfinishedOrderItem;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.imagedown.ImageRectLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.ListViewForScrollView;
import com.quavivex.upinsong.widget.MyDialog;
import com.quavivex.upinsong.widget.PullToRefreshViewNoFooter;

import java.util.List;

// 我的
public class MyActivity extends BaseActivity implements View.OnClickListener, PullToRefreshViewNoFooter.OnHeaderRefreshListener, PullToRefreshViewNoFooter.OnFooterRefreshListener{

	ImageView img_more, img_up, img_head;
	RelativeLayout layout_ziliao, layout_zhanghu, layout_order, layout_shoucang, layout_message, layout_address,
	layout_advice;

	TextView tv_youdou, tv_youhuiquan, tv_nick, tv_phone, tv_order, tv_over_order, msg_num;

	StoreDbHelper storeHelper;
	/**
	 * Zero means no store id has been read yet; onResume and pull-to-refresh retry the database
	 * lookup while it stays zero.
	 */
	int storeId = 0;

	ConfigEntity config;

	ImageRectLoader rectLoader;
	ImageLoader loader;

	LinearLayout layout, layout_un_over_order, layout_youdou, layout_youhuiquan;

	PullToRefreshViewNoFooter mPullToRefreshView;

	ImageView order_dot, msg_dot;

	ListViewForScrollView list_not_order;
	OrderAdapter oAdapter;

	/**
	 * Replaced wholesale by each successful profile response. OrderAdapter and the item click
	 * listener both read this field directly, so it must be set before the adapter is notified.
	 */
	List<UnfinishedOrderItem> orderList;

	/**
	 * Creates the loaders, reads config and binds views before opening the store database, so
	 * storeId is read once here. The profile itself is not fetched until onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_my);
		loadProgressDialog("请稍候...");
		needLogo = getResources().getString(R.string.needlogo);
		rectLoader = new ImageRectLoader(MyActivity.this);
		loader = new ImageLoader(MyActivity.this);

		config = MyConfig.LoadConfig(MyActivity.this);
		findView();
		storeHelper = new StoreDbHelper(MyActivity.this);
		storeId = selectStoreId();

	}

	private int selectStoreId(){

		return storeHelper.selectStorId();

	}

	/**
	 * Runs on first show and on every return to this page, so the profile is refetched each time.
	 * An empty ConfigEntity.token shows the login dialog instead of fetching. With no network, the
	 * progress indicator shown just before is dismissed and a toast asks the user to check the
	 * network.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(0 == storeId){
			storeId = selectStoreId();
		}

		cancelProgressDialog();
		if("".equals(ConfigEntity.token)){
			showLoadDialog(needLogo);
		}else{
			showDialog();
			if(NetWorkUtil.isNetworkAvailable(this)){
				userMyInfo(storeId);
			}else{
				ToastUtil.show(MyActivity.this, R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelProgressDialog();
	}


	/**
	 * Looks up every view and wires the listeners. It must run before any handler message arrives,
	 * because the handler cases use these fields without null checks.
	 */
	private void findView(){
		mPullToRefreshView = (PullToRefreshViewNoFooter) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		img_up = (ImageView) findViewById(R.id.img_up);
		img_up.setOnClickListener(this);

		layout = (LinearLayout) findViewById(R.id.layout);
		layout_un_over_order = (LinearLayout)findViewById(R.id.layout_un_over_order);

		layout_youdou = (LinearLayout) findViewById(R.id.layout_youdou);
		layout_youdou.setOnClickListener(this);
		layout_youhuiquan = (LinearLayout) findViewById(R.id.layout_youhuiquan);
		layout_youhuiquan.setOnClickListener(this);
		layout_advice = (RelativeLayout) findViewById(R.id.layout_advice);
		layout_advice.setOnClickListener(this);

		layout_ziliao = (RelativeLayout) findViewById(R.id.layout_ziliao);
		layout_ziliao.setOnClickListener(this);
		layout_zhanghu = (RelativeLayout) findViewById(R.id.layout_zhanghu);
		layout_zhanghu.setOnClickListener(this);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		layout_address.setOnClickListener(this);
		layout_order = (RelativeLayout) findViewById(R.id.layout_order);
		layout_order.setOnClickListener(this);
		layout_shoucang = (RelativeLayout) findViewById(R.id.layout_shoucang);
		layout_shoucang.setOnClickListener(this);
		layout_message = (RelativeLayout) findViewById(R.id.layout_message);
		layout_message.setOnClickListener(this);

		img_more = (ImageView) findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		list_not_order = (ListViewForScrollView)findViewById(R.id.list_not_order);
		// Opens the tapped unfinished order. The position indexes orderList directly, which lines
		// up because the adapter reports orderList.size() rows in the same order.
		list_not_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(orderList!=null){
					Intent intent=new Intent(MyActivity.this,OrderDetailActivity.class);
					intent.putExtra("orderId", orderList.get(position).getOrderId());
					// CLEAR_TOP with SINGLE_TOP reuses an OrderDetailActivity already on the task
					// stack and closes the screens above it, rather than stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});

		img_head = (ImageView) findViewById(R.id.img_head);
		img_head.setOnClickListener(this);

		order_dot = (ImageView)findViewById(R.id.order_dot);
		msg_dot = (ImageView)findViewById(R.id.msg_dot);

		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		tv_youdou = (TextView) findViewById(R.id.tv_youdou);
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		tv_over_order = (TextView)findViewById(R.id.tv_over_order);
		msg_num = (TextView)findViewById(R.id.msg_num);
		tv_order = (TextView)findViewById(R.id.tv_order);
	}



	/**
	 * Calls the profile API off the main thread and reports back only through handler messages. It
	 * sends 1 on HTTP 200 after storing the body in myback, 20 on HTTP 401, and 0 carrying the
	 * status message for any other code. myback is written before message 1 is sent, because the
	 * handler reads it there.
	 */
	private void userMyInfo(final int storeID){

		new Thread(){

			@Override
			public void run() {
				ApiUtil.upsApi.user.userMyInfo(new ApiCallBack<MyInfoBack>(){

					@Override
					public Handler getHandler() {
						return MyActivity.this.handler;
					}

					@Override
					public void callback(ApiBack<MyInfoBack> response) {

						if(response.getStatus().getHttpCode()==200){
							myback = response.getBack();

							handler.sendEmptyMessage(1);
						}else if(response.getStatus().getHttpCode()==401){
							handler.sendEmptyMessage(20);
						}else {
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

	private Dialog dialog;

	/**
	 * True for two seconds after a first back press; mHandler clears it when the delayed message
	 * fires.
	 */
	private boolean isExit;
	Handler mHandler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message msg) {
			isExit = false;
			return false;
		}

	});
	/**
	 * Back is consumed and routed to exit(), so it never falls through to the default finish.
	 * Every other key keeps normal handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();

			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}


	/**
	 * The first press sets isExit, shows a toast and schedules the reset after 2000 ms. A second
	 * press before then resets config.current to "0", calls the application-wide exit, saves the
	 * config and finishes this page. For example, presses at 0 s and 1.5 s exit, while presses at
	 * 0 s and 2.5 s only show the toast twice.
	 */
	public void exit(){
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			//利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Config is loaded fresh here rather than reusing the copy held since onCreate, so the
			// save starts from what is stored now.
			config = MyConfig.LoadConfig(MyActivity.this);
			config.current = "0";
			HmcApplication.getInstance().exit();
			MyConfig.SaveConfig(MyActivity.this, config);
			finish();
		}
	}

	/**
	 * Created during construction on the main thread, so each message runs there and can touch
	 * views. Each numbered case stops the pull-to-refresh header and dismisses the progress
	 * indicator, which lets the resume and pull paths end the same way.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();

				// The cast is guarded because msg.obj holds the API status message; any failure is
				// only printed.
				try {

					String text = (String) msg.obj;
					ToastUtil.show(MyActivity.this, text);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete();
				cancelProgressDialog();

				// A 200 response with no body leaves the current screen content unchanged.
				if(myback!=null){
					if(myback.getHasOrderNotComment()==1){
						order_dot.setVisibility(View.VISIBLE);
					}else{
						order_dot.setVisibility(View.INVISIBLE);
					}

					if(myback.getHasUnreadMessage()==1){
						msg_dot.setVisibility(View.VISIBLE);
					}else{
						msg_dot.setVisibility(View.INVISIBLE);
					}

					// An empty nickname or phone keeps whatever the view already shows.
					if(myback.getNickName()!=null&&!"".equals(myback.getNickName())){
						tv_nick.setText(myback.getNickName());
					}

					if(myback.getPhone()!=null&&!"".equals(myback.getPhone())){
						String phone = getPhoneNum(myback.getPhone());
						tv_phone.setText(phone);
						// The full, unmasked phone is saved to config; only the displayed text is
						// masked.
						config = MyConfig.LoadConfig(MyActivity.this);
						config.phoneNum = myback.getPhone();
						MyConfig.SaveConfig(MyActivity.this, config);

					}
					tv_youdou.setText(String.valueOf(myback.getUbeanNum()));
					tv_youhuiquan.setText(String.valueOf(myback.getCouponNum()));

					// With zero unfinished orders, both order sections are hidden and the adapter
					// is left untouched.
					if(myback.getUnfinishedOrdersCount()==0){
						layout.setVisibility(View.GONE);
						layout_un_over_order.setVisibility(View.GONE);
					}else{
						layout.setVisibility(View.VISIBLE);
						layout_un_over_order.setVisibility(View.VISIBLE);
						String num = String.valueOf(myback.getUnfinishedOrdersCount());
						String n = num+"个未完成订单";
						// Only the count digits are coloured. For 12 orders the text is 12个未完成订单,
						// and the span covers characters 0 to 2.
						SpannableStringBuilder builder = new SpannableStringBuilder(n);
						ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
						builder.setSpan(yellowSpan, 0,num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						tv_over_order.setText(builder);
						orderList = myback.getUnfinishedOrders();
						// The adapter is created and attached once. Later responses only replace
						// orderList and invalidate, which makes the list rebuild every row.
						if(oAdapter==null){
							oAdapter = new OrderAdapter(MyActivity.this);
							list_not_order.setAdapter(oAdapter);
						}
						oAdapter.notifyDataSetInvalidated();

					}

					if(myback.getFigure()!=null&&!"".equals(myback.getFigure())){
						// The avatar URL is the figure value with _300x300.jpg appended, so a
						// figure X becomes X_300x300.jpg.
						String url = myback.getFigure()+ "_" + "300" + "x" + "300" + ".jpg";
						rectLoader.DisplayImage(url, img_head);
					}
				}


				break;

			case 2:
				mPullToRefreshView.onHeaderRefreshComplete();
				cancelProgressDialog();

				break;

			// A 401 from the API gets the same cleanup as the other cases, then the login dialog.
			case 20:
				mPullToRefreshView.onHeaderRefreshComplete();
				cancelProgressDialog();
				showLoadDialog(needLogo);

				break;


			// Unknown codes only dismiss the progress indicator and leave the refresh header as it
			// is.
			default:
				cancelProgressDialog();
				break;
			}
			return false;
		}
	});


	/**
	 * Returns an empty string for null or empty input. The empty check comes first but cannot
	 * throw, since "".equals(null) is false. Only 11-character numbers go through replaceIndex
	 * with "*" at positions 3, 4, 5 and 6 in turn, each call working on the previous result; any
	 * other length is returned as is.
	 */
	private String getPhoneNum(String phone){
		String num = "";
		if(!"".equals(phone)&&phone!=null){
			if(phone.length()==11){
				String s1 = CommonUtils.replaceIndex(3, phone, "*");
				String s2 = CommonUtils.replaceIndex(4, s1, "*");
				String s3 = CommonUtils.replaceIndex(5, s2, "*");
				num = CommonUtils.replaceIndex(6, s3, "*");
			}else{
				num = phone;
			}
		}
		return num;

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_more:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, MoreActivity.class);
					startActivity(intent);

			}
			break;
		case R.id.img_up:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, PersonalInformationActivity.class);
					startActivity(intent);

			}
			break;
		case R.id.layout_youdou:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, MyUdouActivity.class);
					startActivity(intent);

			}
			break;
		case R.id.layout_youhuiquan:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, MyCouponActivity.class);
					startActivity(intent);

			}
			break;

		case R.id.layout_order:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
					// The unrated-order flag is passed only after a profile has loaded; before
					// that the extra is absent.
					if(myback!=null){
						intent.putExtra("OrderNotComment", myback.getHasOrderNotComment());
					}
					startActivity(intent);

			}
			break;
		case R.id.layout_shoucang:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, FavoriteListActivity.class);
					startActivity(intent);

			}
			break;
		case R.id.layout_message:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, MyMessageListActivity.class);
					startActivity(intent);

			}
			break;
		case R.id.layout_ziliao:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, PersonalInformationActivity.class);
					startActivity(intent);

			}
			break;
		case R.id.layout_address:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, Address_ManagerActivity.class);
					startActivity(intent);

			}
			break;
		case R.id.layout_zhanghu:
			if(!CommonUtils.isFastDoubleClick()) {
					// The account page opens only after a profile with a non-empty phone has
					// loaded, because the phone is passed along. Otherwise the tap does nothing.
					if(myback!=null&&myback.getPhone()!=null&&!"".equals(myback.getPhone())){
						Intent intent = new Intent(MyActivity.this, AccountandSecurityActivity.class);
						intent.putExtra("phone", myback.getPhone());
						startActivity(intent);
					}
			}
			break;
		case R.id.layout_advice:
			if(!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyActivity.this, Activity_Advise.class);
					startActivity(intent);
			}
			break;

		}
	}


	MyInfoBack myback;
	String needLogo = "";
	/**
	 * Non-null once the login dialog has been built, so it also serves as the flag that the dialog
	 * already exists.
	 */
	MyDialog.Builder customBuilder = null;


	/**
	 * Builds the login dialog on first use and reuses it after that, so the message passed on
	 * later calls is ignored. Nothing is shown while the activity is finishing, and any exception
	 * from showing it is printed rather than thrown.
	 */
	private void showLoadDialog(String msg){
		cancelProgressDialog();
		try {
			if (!isFinishing()) {

				if (customBuilder == null) {
					customBuilder = new MyDialog.Builder(this);
					customBuilder.setMessage(msg);
					customBuilder.setNegativeButton("回首页", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						 	dialog.dismiss();

							// Resets config.current to "0" and saves it before broadcasting the
							// gohome action.
							config = MyConfig.LoadConfig(MyActivity.this);
							config.current="0";
							MyConfig.SaveConfig(MyActivity.this, config);
							Intent intent = new Intent();
							intent.setAction("gohome");
							sendBroadcast(intent);

						}
					}).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the login screen with the current and from extras. The token
							// check on the next onResume decides whether this page fetches again.
							Intent intent = new Intent(MyActivity.this,LogonActivity.class);
							intent.putExtra("current", "2");
							intent.putExtra("from", "TabHomeActivity");
							startActivity(intent);
							dialog.dismiss();
						}
					});
					dialog = customBuilder.createDLoadDialog(false,false);
				}
				dialog.show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Reads the outer orderList field rather than its own copy, so it always shows what the last
	 * response stored. A null list reports zero rows, and row ids are just positions.
	 */
	private class OrderAdapter extends BaseAdapter{
		LayoutInflater inflater;

		private OrderAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (orderList == null)? 0 : orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return (orderList == null)? null : orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder ;
			// Rows are recycled through the holder tag, so each call must reset every image and
			// the status text for the new order.
			if(convertView == null){
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_listview_unover_order, null);
				holder.img_logo1 = (ImageView)convertView.findViewById(R.id.img_logo1);
				holder.img_logo2 = (ImageView)convertView.findViewById(R.id.img_logo2);
				holder.img_logo3 = (ImageView)convertView.findViewById(R.id.img_logo3);
				holder.tv_stats = (TextView)convertView.findViewById(R.id.tv_stats);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder)convertView.getTag();
			}

			UnfinishedOrderItem orderInfo = orderList.get(position);
			// 复用的行先清掉上一单的图片
			holder.img_logo1.setImageDrawable(null);
			holder.img_logo2.setImageDrawable(null);
			holder.img_logo3.setImageDrawable(null);
			// Shows up to three product images in order. With five products only the first three
			// appear; with one, only the first slot is filled and the others stay cleared.
			if(orderInfo.getList()!=null&&orderInfo.getList().size()>0){
				int number = orderInfo.getList().size();
				List<ProductSimpleInfo> list = orderInfo.getList();
				if(number>=3){
					// Product thumbnails use the _300x360.jpg suffix, unlike the square avatar.
					String	url1 = list.get(0).getImage() +"_300x360"+".jpg";
					String	url2 = list.get(1).getImage() +"_300x360"+".jpg";
					String	url3 = list.get(2).getImage() +"_300x360"+".jpg";
					loader.DisplayImage(url1, holder.img_logo1);
					loader.DisplayImage(url2, holder.img_logo2);
					loader.DisplayImage(url3, holder.img_logo3);


				}else if(number==2){
					String	url1 = list.get(0).getImage()+"_300x360"+".jpg";
					String	url2 = list.get(1).getImage()+"_300x360"+".jpg";
					loader.DisplayImage(url1, holder.img_logo1);
					loader.DisplayImage(url2, holder.img_logo2);
				}else if(number==1){
					String  url1 = list.get(0).getImage()+"_300x360"+".jpg";
					loader.DisplayImage(url1, holder.img_logo1);
				}
			}

			// States 1, 2 and 3 map to awaiting payment, processing and delivering. Any other
			// state clears the text, so a recycled row does not keep an old label.
			switch (orderInfo.getState()) {
			case 1:

				holder.tv_stats.setText("待付款");
				break;
			case 2:

				holder.tv_stats.setText("订单处理中");
				break;
			case 3:

				holder.tv_stats.setText("订单配送中");
				break;
			default:
				holder.tv_stats.setText("");
				break;
			}

			return convertView;
		}

		private class MyHolder{

			ImageView img_logo1,img_logo2,img_logo3;
			TextView tv_stats;

		}


	}
	/**
	 * Nothing loads from the footer. It is completed at once so the view does not stay in its
	 * loading state.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshViewNoFooter view) {
		mPullToRefreshView.onFooterRefreshComplete();

	}
	/**
	 * Pull-down repeats the resume path after a 10 ms post, but checks the network before the
	 * token. So with no network, a logged-out user gets the network toast rather than the login
	 * dialog. The header is completed on each early exit here, and by the handler after a fetch.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshViewNoFooter view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				showDialog();
				if(NetWorkUtil.isNetworkAvailable(MyActivity.this)){
					if(0 == storeId){
						storeId = selectStoreId();
					}
					if("".equals(ConfigEntity.token)){
						showLoadDialog(needLogo);

						mPullToRefreshView.onHeaderRefreshComplete();
						cancelProgressDialog();
					}else{
						userMyInfo(storeId);
					}
				}else{
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(MyActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}

			}
		}, 10);

	}

}
