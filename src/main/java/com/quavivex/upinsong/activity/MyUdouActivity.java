/*
 * Shows the user's U-bean balance and two paged record lists, one for income and one for spending.
 * A tab click, a header pull or a footer pull starts a background thread that calls
 * `ApiUtil.upsApi.user.ubeanList` with an offset, a page size and a type. Each callback stores the
 * parsed response in a field and posts a message code to `handler`. The handler then runs on the
 * main thread, where it swaps in or appends to `getInList` / `getOutList`, refreshes the matching
 * adapter, updates the balance text and ends the pull-to-refresh animations. The static `type`
 * field decides which list the refresh listeners act on.
 */
package com.quavivex.upinsong.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.user.UbeanRecordListBack;
import com.obmemex.android.ups.model.user.UbeanRecordItem;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.ListViewForScrollView;
import com.quavivex.upinsong.widget.PullToRefreshView;

import java.util.List;

public class MyUdouActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	TextView tv_myudou,tv_add,tv_out;
	LinearLayout layout_add;
	RelativeLayout layout_out;
	ImageView image_back;
	ListView listView;
	PullToRefreshView mPullToRefreshView;
	ListViewForScrollView listView_in;
	ListViewForScrollView listView_out;
	InAdapter inAdapter;
	OutAdapter outAdapter;
	/**
	 * Results from the four request methods. Each is written on a worker thread inside the API
	 * callback and read by `handler` once the matching message arrives.
	 */
	UbeanRecordListBack getInback;
	UbeanRecordListBack getOutback;
	UbeanRecordListBack loadMoregetInback;
	UbeanRecordListBack loadMoregetOutback;
	/**
	 * Backing data for `InAdapter` and `OutAdapter`. A first-page response replaces the list, and
	 * a load-more response appends to it.
	 */
	List<UbeanRecordItem> getInList;
	List<UbeanRecordItem> getOutList;
	int img_width, img_higth;
	ImageLoader loadler;
	/**
	 * Offsets sent as `start` to the API. They are reset to 0 for a first page and recomputed from
	 * the current list size before a load-more request.
	 */
	int in_start = 0;
	int out_start = 0;
	int limit = 10;
	/**
	 * Record totals reported by the server for each list. Footer refresh compares them with the
	 * list sizes to decide whether another page exists.
	 */
	int intotal = 0;
	int outtltal = 0;
	/**
	 * Selects which list is active: 1 for income, -1 for spending. It is sent as the `type`
	 * argument of `ubeanList`. Because it is static, its value persists across instances of this
	 * activity.
	 */
	static int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_myudou);	
	    findView();
	    loadProgressDialog("请稍候...");
	    DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		int width = metric.widthPixels;
		// 计算图片大小
		int tag = 5;
		// Integer division happens before the multiply. For example, width 1080 and density 3.0
		// give 1080/5 = 216, then 216 * 3.0 = 648. That value becomes the square size requested in
		// image URLs.
		img_width = (int) (width / tag * density);
		loadler = new ImageLoader(MyUdouActivity.this);	
		showDialog();
		// Forced back to income here because the static field may still hold -1 from an earlier
		// instance.
		type = 1;
		if(NetWorkUtil.isNetworkAvailable(this)){
		    udataIn(in_start,limit,type);
	    }else{
    	    ToastUtil.show(this, R.string._CHECKNETWORK);
    	    cancelProgressDialog();
        }
	}

	private void findView() {
		tv_myudou = (TextView) findViewById(R.id.tv_myudou);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_out = (TextView) findViewById(R.id.tv_out);
		layout_add = (LinearLayout) findViewById(R.id.layout_add);
		layout_add.setOnClickListener(this);
		layout_out = (RelativeLayout) findViewById(R.id.layout_out);
		layout_out.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		listView_in=(ListViewForScrollView) findViewById(R.id.listView_in);
		listView_out=(ListViewForScrollView) findViewById(R.id.listView_out);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	

	
	/**
	 * Created with no explicit Looper, so it binds to the thread that constructs the activity.
	 * There it applies the results that worker threads post. Message codes: 0 is an error whose
	 * `obj` is the server message, 1 and 2 are first pages of income and spending, and 3 and 4 are
	 * extra pages of each.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// `msg.obj` is expected to be a String. The catch keeps a failed cast from
				// stopping the refresh animations below from being ended.
				try {
					String str = (String) msg.obj;
					ToastUtil.show(MyUdouActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 1:
				//请求收入的服务器数据
				cancelProgressDialog();	
				if(getInback != null){
					// Income is only made visible while the income tab is active, so a late reply
					// does not show over the spending list.
					if(type == 1){
						listView_in.setVisibility(View.VISIBLE);
					}
					if (inAdapter == null) {
						inAdapter = new InAdapter(MyUdouActivity.this);
						listView_in.setAdapter(inAdapter);
					}			
					// Replaces the whole list with the response's list. The adapter reads
					// `getInList` directly, so reassigning the field is enough before notifying.
					getInList = getInback.getList();
					inAdapter.notifyDataSetInvalidated();
					tv_myudou.setText("当前U豆："+getInback.getUbeanNum());
					intotal=getInback.getTotal();
				}
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 2:
				//请求支出的服务器数据
				cancelProgressDialog();
				if(getOutback != null){
					getOutList = getOutback.getList();
					if (outAdapter == null) {
						outAdapter = new OutAdapter(MyUdouActivity.this);
						listView_out.setAdapter(outAdapter);
					}
					outAdapter.notifyDataSetInvalidated();
					tv_myudou.setText("当前U豆："+getOutback.getUbeanNum());
					outtltal=getOutback.getTotal();
				}		
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 3:
				//加载更多收入的服务器数据
				cancelProgressDialog();	
				// Appending needs an existing first page; without `getInList` there is nothing to
				// extend. The response's items are added in server order after the current rows.
				if(loadMoregetInback != null && getInList != null){
					getInList.addAll(loadMoregetInback.getList());
					inAdapter.notifyDataSetInvalidated();				
				}
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// Cleared so the next load-more response is not mistaken for this one.
				loadMoregetInback = null;
				break;
			case 4:
				//加载更多支出的服务器数据
				cancelProgressDialog();	
				if(loadMoregetOutback != null && getOutList != null){
					getOutList.addAll(loadMoregetOutback.getList());
					outAdapter.notifyDataSetInvalidated();
				}
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				loadMoregetInback = null;
				break;
			default:
				cancelProgressDialog();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			}
			// Returning false lets the Handler's own `handleMessage` also run, which does nothing
			// here.
			return false;
		}
	});
	
	/**
	 * Fetches a first page and reports it as message 1. The call runs on a new Thread so the
	 * network request stays off the main thread.
	 */
	private void udataIn(final int start,final int limit,final int type) { // 请求网络
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.user.ubeanList(start, limit, type, new ApiCallBack<UbeanRecordListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}
					
					@Override
					public void callback(ApiBack<UbeanRecordListBack> response) {
						// Only HTTP 200 counts as success. Any other code is sent as message 0 so
						// the toast shows the status message and the refresh spinners stop.
						if (response.getStatus().getHttpCode() == 200) {
							getInback = response.getBack();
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
	 * Same request as `udataIn`, but the result goes to `loadMoregetInback` and message 3, so the
	 * handler appends instead of replacing.
	 */
	private void loadMoreudataIn(final int start,final int limit,final int type) { // 请求网络
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.user.ubeanList(start, limit, type, new ApiCallBack<UbeanRecordListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<UbeanRecordListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							loadMoregetInback = response.getBack();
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
	 * Spending counterpart of `loadMoreudataIn`; posts message 4.
	 */
	private void loadMoreudataOut(final int start,final int limit,final int type) { // 请求网络
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.user.ubeanList(start, limit, type, new ApiCallBack<UbeanRecordListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<UbeanRecordListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							loadMoregetOutback = response.getBack();
							handler.sendEmptyMessage(4);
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
	 * Spending counterpart of `udataIn`; stores `getOutback` and posts message 2.
	 */
	private void udataOut(final int start,final int limit,final int type) { // 请求网络
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.user.ubeanList(start, limit, type, new ApiCallBack<UbeanRecordListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<UbeanRecordListBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							getOutback = response.getBack();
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
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// `isFastDoubleClick` filters repeated taps so one gesture does not finish the
			// activity or send duplicate requests.
			if (!(CommonUtils.isFastDoubleClick())) {
				this.finish();
			}
		break;
		case R.id.layout_out:
			if (!(CommonUtils.isFastDoubleClick())) {
				highlightSpendingTab();
				listView_in.setVisibility(View.GONE);
				listView_out.setVisibility(View.VISIBLE);
				// `type` must be set before the request and before any later pull, because the
				// refresh listeners branch on it.
				type=-1;
				out_start=0;
				showDialog();
				if(NetWorkUtil.isNetworkAvailable(this)){
					 udataOut(out_start,limit,type);
				 }else{
		    	     ToastUtil.show(this, R.string._CHECKNETWORK);
		    	     cancelProgressDialog();
		         }
			}
		break;
		case R.id.layout_add:
			if (!(CommonUtils.isFastDoubleClick())) {
				highlightIncomeTab();
				listView_out.setVisibility(View.GONE);
				listView_in.setVisibility(View.VISIBLE);
				type=1;
				in_start=0;
				showDialog();
				if(NetWorkUtil.isNetworkAvailable(this)){
			         udataIn(in_start,limit,type);
	            }else{
    	            ToastUtil.show(this, R.string._CHECKNETWORK);
    	            cancelProgressDialog();
                }
			}
		break;
		}
	}
	
	private void highlightIncomeTab(){
		tv_add.setTextColor(getResources().getColor(R.color.yellow));
		tv_out.setTextColor(getResources().getColor(R.color.tv_gray));
	}
	
	private void highlightSpendingTab(){
		tv_add.setTextColor(getResources().getColor(R.color.tv_gray));
		tv_out.setTextColor(getResources().getColor(R.color.yellow));
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Stops any header animation so only the footer load is in progress.
		mPullToRefreshView.onHeaderRefreshComplete();
		// The 10 ms post runs the work on a later pass of the main thread's message loop instead
		// of inside the listener callback.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();//正在加载需要消除
				showDialog();
				if(NetWorkUtil.isNetworkAvailable(MyUdouActivity.this)){
					if(type == 1){
						// The next offset is the number of rows already held. For example, with 20
						// rows and `intotal` 25, the request asks for start 20, limit 10. With 30
						// rows, or with `intotal` 0, it shows the no-more-data toast instead.
						in_start = getInList == null ? 0 : getInList.size();
						if(intotal != 0 && intotal > in_start){
							loadMoreudataIn(in_start, limit,type);
						}else{
							mPullToRefreshView.onFooterRefreshComplete();
							cancelProgressDialog();
							ToastUtil.show(MyUdouActivity.this, "没有更多数据了");
						}
					}else if(type == -1){
						// Same paging rule as income, using `getOutList` and `outtltal`.
						out_start = getOutList == null ? 0 : getOutList.size();
						if(outtltal !=0 && outtltal >out_start){
							loadMoreudataOut(out_start,limit,type);
						}else{
							mPullToRefreshView.onFooterRefreshComplete();
							cancelProgressDialog();
							ToastUtil.show(MyUdouActivity.this, "没有更多数据了");
						}
					}
				}else{
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(MyUdouActivity.this, R.string._CHECKNETWORK);
    	            cancelProgressDialog();
				}
			}}, 10);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always reloads from offset 0 for the active tab, so the reply replaces the
		// list in the handler instead of appending.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(MyUdouActivity.this)) {
					mPullToRefreshView.onFooterRefreshComplete();
					if(type == 1){
						in_start = 0;
						udataIn(in_start, limit,type);
					}else if(type == -1){
						out_start = 0;
						udataOut(out_start,limit,type);
					}						
				} else {
					// Without a network, only the header animation is ended here, because no
					// request will post a message to the handler.
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(MyUdouActivity.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}}, 10);
	}
	
	
	/**
	 * Renders income rows from `getInList`, read live from the enclosing activity. The count is 0
	 * while that list is null.
	 */
	private class InAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private InAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return getInList == null ? 0 : getInList.size();
		}

		@Override
		public Object getItem(int postion) {
			return (getInList == null ? null : getInList.get(postion));
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int postion, View contentView, ViewGroup parent) {
			MyHolder holder;
			// Recycles row views: a new row is inflated and its child views cached in a holder
			// only when `contentView` is null.
			if (contentView == null) {
				holder = new MyHolder();
				contentView = inflater.inflate(R.layout.item_listview_myudouin, null);
				holder.icon_logo = (ImageView) contentView.findViewById(R.id.icon_logo);
				holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) contentView.findViewById(R.id.tv_num);
				holder.tv_type = (TextView) contentView.findViewById(R.id.tv_type);
				contentView.setTag(holder);
			} else {
				holder = (MyHolder) contentView.getTag();
			}

			// The list is not null here, because `getView` is only reached when `getCount`
			// returned a positive size.
			UbeanRecordItem info = getInList.get(postion);
			if (info != null) {
				// Non-negative amounts get an explicit plus sign, for example 5 shows as "+5".
				// Negative values already carry their minus sign, so -3 shows as "-3".
				if(info.getAmount() >= 0){
					holder.tv_num.setText("+"+info.getAmount());
				}else{
					holder.tv_num.setText(info.getAmount()+"");
				}
				
			}
			// Null or empty names, times and images leave the recycled view's previous content in
			// place.
			if (info != null && info.getName() != null && !"".equals(info.getName())) {
				holder.tv_name.setText(info.getName());
			}
			if (info != null) {
				if(info.getCreateTime() != null && !"".equals(info.getCreateTime())){
					holder.tv_time.setText(info.getCreateTime());
				}
				if (info.getImage() != null && !"".equals(info.getImage())) {
					// The URL asks for a square variant sized by `img_width`. For example, image
					// "abc" and width 648 give "abc_648x648.jpg".
					String path = info.getImage() + "_" + img_width + "x" + img_width + ".jpg";
					loadler.DisplayImage(path, holder.icon_logo);
				}
				// Reason codes 0 to 3 pick a label. Any other value leaves `tv_type` as it was.
				switch (info.getReason()) {
				case 0:
					holder.tv_type.setText("购物收入");
					break;
				case 1:
					holder.tv_type.setText("退货收入");
					break;
				case 2:
					holder.tv_type.setText("活动收入");
					break;
				case 3:
					holder.tv_type.setText("生日赠送");
					break;
				}
			}
			return contentView;
		}
		private class MyHolder {
			ImageView icon_logo;
			TextView tv_name;
			TextView tv_time;
			TextView tv_num;
			TextView tv_type;
		}
	}
	
	/**
	 * Same row logic as `InAdapter`, but backed by `getOutList`, the spending row layout and
	 * spending labels.
	 */
	private class OutAdapter extends BaseAdapter {
		LayoutInflater inflater;

		private OutAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return getOutList == null ? 0 : getOutList.size();
		}

		@Override
		public Object getItem(int position) {
			return (getOutList == null ? null : getOutList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int postion, View contentView, ViewGroup parent) {
			MyHolders holder;
			if (contentView == null) {
				holder = new MyHolders();
				contentView = inflater.inflate(R.layout.item_listview_myudouout, null);
				holder.icon_logo = (ImageView) contentView.findViewById(R.id.icon_logo);
				holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) contentView.findViewById(R.id.tv_num);
				holder.tv_type = (TextView) contentView.findViewById(R.id.tv_type);
				contentView.setTag(holder);
			} else {
				holder = (MyHolders) contentView.getTag();
			}

			// As in `InAdapter`, this is only reached when `getCount` found a non-null, non-empty
			// list.
			UbeanRecordItem info = getOutList.get(postion);
			if (info != null) {
				if(info.getAmount() >= 0){
					holder.tv_num.setText("+"+info.getAmount());
				}else{
					holder.tv_num.setText(info.getAmount()+"");
				}
				
			}
			if (info != null && info.getName() != null && !"".equals(info.getName())) {
				holder.tv_name.setText(info.getName());
			}
			if (info != null) {
				if(info.getCreateTime() != null && !"".equals(info.getCreateTime())){
					holder.tv_time.setText(info.getCreateTime());
				}
				if (info.getImage() != null && !"".equals(info.getImage())) {
					String path = info.getImage() + "_" + img_width + "x" + img_width + ".jpg";
					loadler.DisplayImage(path, holder.icon_logo);
				}
				// Maps the same reason codes 0 to 3 to spending labels. Other codes leave the text
				// unchanged.
				switch (info.getReason()) {
				case 0:
					holder.tv_type.setText("购物支出");
					break;
				case 1:
					holder.tv_type.setText("退货支出");
					break;
				case 2:
					holder.tv_type.setText("活动支出");
					break;
				case 3:
					holder.tv_type.setText("生日支出");
					break;
				}
			}
			return contentView;
		}
		class MyHolders {
			ImageView icon_logo;
			TextView tv_name;
			TextView tv_time;
			TextView tv_num;
			TextView tv_type;
		}
	}
	
	
}
