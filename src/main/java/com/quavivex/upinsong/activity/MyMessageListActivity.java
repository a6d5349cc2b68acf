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
import com.obmemex.android.ups.back.msg.MyMessageBack;
import com.obmemex.android.ups.model.msg.MessageTypeInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

import java.util.List;

public class MyMessageListActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView image_back;
	ListView news_listview;

	MyAdapter adapter;
	
	List<MessageTypeInfo> messageList;
	
	MyMessageBack msgBack;
	
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					String str = (String) msg.obj;
					ToastUtil.show(MyMessageListActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();
				if(msgBack!=null){
					messageList = msgBack.getList();
					// The adapter is created on the first successful load and reused on later
					// resumes; notifyDataSetChanged makes it re-read the replaced list.
					if(adapter==null){
						adapter = new MyAdapter(MyMessageListActivity.this);
						news_listview.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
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
		setContentView(R.layout.activity_mymessage);
		// The dialog is shown on every resume, so each result path (both handler cases and the
		// offline branch) must cancel it.
		loadProgressDialog("请稍候...");
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(MyMessageListActivity.this)) {
			updata();
		} else {
			cancelProgressDialog();
			ToastUtil.show(MyMessageListActivity.this, R.string._CHECKNETWORK);
		}
	}

	/*** 初始化控件 */
	private void findView() {
		image_back = (ImageView)this.findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		news_listview = (ListView) findViewById(R.id.news_listview);
		news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list stays null until the first successful load, so earlier taps do nothing.
				// Only types 1 and 2 open a screen.
				if(messageList!=null){
					switch (messageList.get(arg2).getType().getValue()) {
					case 1:
						//跳转到配送消息界面
						Intent intent = new Intent(MyMessageListActivity.this,DeliveryNewsActivity.class);
						startActivity(intent);
						break;
					case 2:
						//跳转到系统消息界面
						Intent intent1 = new Intent(MyMessageListActivity.this,SystemNewsActivity.class);
						startActivity(intent1);
						break;
					}
				}
			}
		});
	}
	
	/*** 访问接口 */
	private void updata(){
		// Each resume starts a fresh request off the main thread.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.message.myMessage(new ApiCallBack<MyMessageBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<MyMessageBack> response) {
						// Only HTTP 200 counts as success; any other status is shown as a toast
						// via message 0.
						if(response.getStatus().getHttpCode()==200){
							msgBack = response.getBack();
							handler.sendEmptyMessage(1);
						}else{
							Message msg = new Message();
							msg.what = 0;
							msg.obj = response.getStatus().getMessage();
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
		}
	}
	
	/*** ListView的适配器 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// This reports no rows until data has arrived.
			return messageList==null?0:messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList==null?null:messageList.get(position);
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
				convertView = inflater.inflate(R.layout.item_listview_mymessagelist, null);
				holder.img_logo = (ImageView)convertView.findViewById(R.id.img_logo);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.tv_msgtitle = (TextView)convertView.findViewById(R.id.tv_msgtitle);
				holder.tv_msgcontent = (TextView)convertView.findViewById(R.id.tv_msgcontent);
				holder.tv_msgtime = (TextView)convertView.findViewById(R.id.tv_msgtime);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if(messageList!=null){
				MessageTypeInfo info = messageList.get(position);
				if(info!=null){
					// Rows are recycled, so the content is cleared first; otherwise a row whose
					// content is not rendered would show the text of a previously bound row.
					holder.tv_msgcontent.setText("");
					switch (info.getType().getValue()) {
					case 1://配送消息
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.message_icon1));
						try {
							if(info.getContent()!=null && !"".equals(info.getContent())){
								String[] strs = getStrs(info.getContent());
								// Delivery content is underscore-separated with a numeric code
								// first. For example "3_A_B_C" splits into 4 parts and renders the
								// in-delivery text; "4_A" splits into 2 and renders the signed-for
								// text. Any other part count leaves the content empty.
								if(strs!=null && strs.length>1&&!"".equals(strs[0])){
									int type = 0;
									try {
										// A non-numeric code leaves type at 0, which matches no
										// case, so nothing is shown.
										type = Integer.parseInt(strs[0]);
									} catch (Exception e) {
									}
									switch (type) {
									case 3:
										//正在配送
										if(strs.length==4){
											holder.tv_msgcontent.setText("您的订单"+strs[1]+"正在配送中，配送员（"+strs[2]+":"+strs[3]+"）为您服务，请耐性等待。");
										}
										break;
									case 4:
										//已签收
										if(strs.length==2){
											holder.tv_msgcontent.setText("您的订单"+strs[1]+"已经签收完成，感谢您对优品送的支持，欢迎再次光临。期待您对本次购物进行评价。");
										}
										break;
									default:
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 2://系统消息
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.message_icon2));
						if(info.getContent()!=null && !"".equals(info.getContent())){
							holder.tv_msgcontent.setText(info.getContent());
						}
						break;
					case 3://话题消息
						holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.message_icon3));
						break;
					}
					if(info.getType().getTitle()!=null&&!"".equals(info.getType().getTitle()))
						holder.tv_msgtitle.setText(info.getType().getTitle());
					// The badge is hidden explicitly on zero so a recycled row does not keep
					// another row's count.
					if(info.getNoReadNum()!=0){
						holder.tv_num.setText(String.valueOf(info.getNoReadNum()));
						holder.tv_num.setVisibility(View.VISIBLE);
					}else{
						holder.tv_num.setVisibility(View.GONE);
					}
					if(info.getLastTime()!=null && !"".equals(info.getLastTime()))holder.tv_msgtime.setText(info.getLastTime());
				}
			}
			return convertView;
		}
		
		/** 按下划线拆分消息内容 */
		private String[] getStrs(String str) {
			// The underscore is escaped because split takes a regex. Trailing empty parts are
			// dropped, so "4_A_" still yields 2 parts.
			return str.split("\\_");
		}

		private class MyHolder {
			ImageView img_logo;
			TextView tv_num;
			TextView tv_msgtitle;
			TextView tv_msgcontent;
			TextView tv_msgtime;
		}
	}
}
