/*
 * Shows the signed-in user's favorited products for the current store, filtered by a category
 * picked from a popup list, and lets the user remove an item. onResume checks for a stored store
 * id and a non-empty token, binds the views, and starts the first fetch. Each network call runs on
 * a new thread, saves its reply in a field and posts a numbered message to the handler, which then
 * updates the lists and the labels. The message codes are: 0 shows an error, 1 applies the first
 * load, 2 asks the user to log in, 4 applies a category choice, 6 applies a filtered reload, and 8
 * follows a removal. The handler, both adapters and the popup share productList, categoryList,
 * info and selectItem.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.favorite.CancelFavoriteBack;
import com.obmemex.android.ups.back.favorite.FavoriteListBack;
import com.obmemex.android.ups.model.favorite.FavoriteCateInfo;
import com.obmemex.android.ups.model.favorite.FavoriteProductInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.MyDialog;

import java.math.BigDecimal;
import java.util.List;

public class FavoriteListActivity extends BaseActivity implements OnClickListener{

	/**
	 * Replaced by a new adapter each time a list reply arrives, rather than being refreshed in
	 * place.
	 */
	private MyAdapter adapter;
	private ListView listview;
	private Dialog dialog;
	/**
	 * The page size and offset are sent with every list request. Nothing in this class changes
	 * start, so each request asks for the first 20 items.
	 */
	int limit = 20;
	int start = 0;
	/**
	 * Written by the updata reply and read when message 1 is handled. favoritelistBack2 is written
	 * by the selectdata reply and read for message 6, which lets the handler tell a first load
	 * from a later reload.
	 */
	FavoriteListBack favoritelistBack = null;
	FavoriteListBack favoritelistBack2 = null;
	
	/**
	 * Read from the local database on each resume. A value of 0 stops loading and shows the login
	 * prompt instead.
	 */
	int storeId = 0;
	List<FavoriteProductInfo> productList = null;
	List<FavoriteCateInfo> categoryList = null;
	/**
	 * Holds the id, name and total of the chosen category. It is the filter for reloads and the
	 * source of the label text, for example "Shoes(3)".
	 */
	FavoriteCateInfo info = new FavoriteCateInfo();//默认值
	/**
	 * The popup row drawn as selected. It is reset to 0 whenever the first category is applied.
	 */
	private int selectItem = 0;
	/**
	 * The result of the last cancel call, checked when message 8 is handled.
	 */
	StatusBack favoriteback = null;
	/**
	 * Set to true only by a successful removal, so that message 6 resets the label to the first
	 * category. Message 4 clears it so that the chosen category's label is kept.
	 */
	boolean isRomve = false;
	
	ImageLoader loader = null;
	RelativeLayout layout_type;
	ImageView image_back;
	TextView tv_type;
	/**
	 * Screen size and density taken in onCreate. width is used as the x offset when the popup is
	 * shown.
	 */
	int width,height;
	float density;
	PopupWindow selectPopupWindows;
	ListView popwinlistview;
	PopWindowAdapter optionsAdapter;
	ConfigEntity config;
	StoreDbHelper storeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are not looked up here. findView runs in onResume, so tv_type and listview exist
		// only after a resume that passed the store and token check.
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_favoritelist);
		
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        density = metric.density;
        loadProgressDialog("请稍候...");
        
		loader = new ImageLoader(this);
		config = MyConfig.LoadConfig(this);
		storeHelper = new StoreDbHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Both a stored store and a non-empty token are needed. Without either, the login dialog
		// appears and no request is sent.
		storeId = selectStoreId();
		if(storeId != 0&& !"".equals(ConfigEntity.token)){
			findView();
			
			showDialog();
			if(NetWorkUtil.isNetworkAvailable(this)){
				// The first load passes category id 0. The reply's category list then decides
				// which category is shown as selected.
				updata(0);
			}else{
				// With no network, the progress dialog is closed and a toast is shown, and no
				// request is made.
				cancelProgressDialog();
				ToastUtil.show(this, R.string._CHECKNETWORK);
			}
		}else{
	    	 showLoadDialog();
	    }
	}

	private int selectStoreId() {
		return storeHelper.selectStorId();
	}
	
	private void findView() {
		
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		layout_type = (RelativeLayout) findViewById(R.id.layout_type);
		layout_type.setOnClickListener(this);
		
		tv_type = (TextView) findViewById(R.id.tv_type);
		
		listview = (ListView) findViewById(R.id.listview);
		// Opens the detail screen with the product's id and image address. Rows whose product id
		// is 0 do nothing, and any exception is printed and the click is dropped.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					if ((productList != null) && (0 != productList.get(arg2).getId())) {
						Intent intent = new Intent(FavoriteListActivity.this, CateDetailActivity.class);
						intent.putExtra("productId",productList.get(arg2).getId());
						intent.putExtra("imageurl", productList.get(arg2).getImage());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a new popup on each open, backed by a fresh PopWindowAdapter that reads categoryList.
	 * Tapping layout_pop, the area around the list, closes the popup.
	 */
	private void showPopWins() {
		View popView = getLayoutInflater().inflate(R.layout.layout_favorite_popwin, null);
        popwinlistview = (ListView) popView.findViewById(R.id.popwinlistview);
        LinearLayout layout_pop = (LinearLayout)popView.findViewById(R.id.layout_pop);
        layout_pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
       optionsAdapter = new PopWindowAdapter(this);
       popwinlistview.setAdapter(optionsAdapter);
       
       // The popup fills the screen and takes focus. The background drawable is set along with
       // outside touch so that touches outside the popup can close it.
       selectPopupWindows = new PopupWindow(popView, LayoutParams.MATCH_PARENT,     
    		   LayoutParams.MATCH_PARENT,true);
        selectPopupWindows.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindows.setOutsideTouchable(true);
	}

	public void show_PopView() {
        // Needs showPopWins to have run first, or selectPopupWindows is null.
        selectPopupWindows.showAsDropDown(layout_type, width, 0);
    }
	
	public void dismiss() {
		// A null check is needed because dismiss can be called before any popup has been built.
		if (selectPopupWindows != null) {
			selectPopupWindows.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// isFastDoubleClick decides whether the tap counts, which keeps repeated taps from
			// acting twice.
			if(!CommonUtils.isFastDoubleClick()){
				this.finish();
			}
			break;

		case R.id.layout_type:
			if(!CommonUtils.isFastDoubleClick()){
				// The popup opens only once categories have loaded. It is shown after a 100 ms
				// delay.
				if((null != categoryList) && (categoryList.size()> 0)){
					showPopWins();
					Handler handler = new Handler();
			        handler.postDelayed(new Runnable()
			        {
			            public void run()
			            {
			            	show_PopView();
			            }
			        }, 100);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Reads the activity's productList directly. Swapping that field and setting a new adapter is
	 * how the list content changes.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return productList==null?0:productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList==null?null:productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;  
			// Row views are reused, and their child views are cached in a MyHolder through the
			// view tag.
			if(convertView==null){
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_list_favorite, null);
				
				//初始化view
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_favorite = (TextView) convertView.findViewById(R.id.tv_favorite);
				holder.tv_sellState = (TextView) convertView.findViewById(R.id.tv_sellState);
				convertView.setTag(holder);
			}else{  
				holder = (MyHolder) convertView.getTag();  
			}  
			final FavoriteProductInfo model = productList.get(position);
			
			if (null != productList && null != model) {
				//名称
				if (null != model.getName() && !"".equals(model.getName())) {
					holder.tv_name.setText(model.getName());
				}
				
				//价格
				if(!"".equals(model.getPrice())) {
                    double prices = model.getPrice();
                    // Rounds half up to two decimals, so 7.1 shows as "￥7.10" and 3.456 as
                    // "￥3.46".
                    String price = String.valueOf(new BigDecimal(prices).setScale(2, BigDecimal.ROUND_HALF_UP));
    	    		holder.tv_price.setText("￥"+price);
            	}
				
    	    	// A sell state of 1 hides the label, and any other value shows it.
    	    	if (model.getSellState() == 1) {
    	    		holder.tv_sellState.setVisibility(View.GONE);
    	    	} else {
    	    		holder.tv_sellState.setVisibility(View.VISIBLE);
    	    	}
    	    	
    	    	
    	    	//logo
    	    	if (null != model.getImage() && !"".equals(model.getImage())) {
                    // A fixed size suffix is added to the stored image address before loading it
                    // into the row.
                    loader.DisplayImage(model.getImage() + "_160x160.jpg",holder.img_logo);
                }
    	    	
    	    	// The listener is set again on every getView call, so a reused row cancels the
    	    	// product it now shows.
    	    	holder.tv_favorite.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelFavorite(model.getId());
					}
				});
			}
			
			return convertView;
		}

		private class MyHolder {
			ImageView img_logo;
			TextView tv_name;
			TextView tv_price;
			TextView tv_favorite;
			TextView tv_sellState;
		}
	}

	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * activity. Messages posted from the worker threads therefore update views on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0://error
				cancelProgressDialog();
				ToastUtil.show(FavoriteListActivity.this, (String) msg.obj);
				break;
				
			case 1://success 列表更新
				// Applies the first load: categories and products are replaced, the first category
				// is selected and copied into info, and its label is set.
				if (null != favoritelistBack) {
					categoryList = favoritelistBack.getCategoryList();
					productList = favoritelistBack.getProductList();
					
				    if((null != categoryList) && (categoryList.size()> 0)){
				    	setSelectItem(0);
				    	info.setId(categoryList.get(0).getId());
				    	info.setName(categoryList.get(0).getName());
				    	info.setTotal(categoryList.get(0).getTotal());
				    	tv_type.setText(info.getName()+"("+info.getTotal()+")");
					}
				    
				    adapter = new MyAdapter(FavoriteListActivity.this);
				    listview.setAdapter(adapter);
				    adapter.notifyDataSetInvalidated();
				}
				cancelProgressDialog();
				break;
				
			case 2:// token 过期  跳转至 登陆页面
				showLoadDialog();
				break;
				
			// Posted by a popup row click after info has been filled. It updates the label and
			// reloads the list filtered by info's id.
			case 4:
				tv_type.setText(info.getName()+"("+info.getTotal()+")");
				showDialog();
				if(NetWorkUtil.isNetworkAvailable(FavoriteListActivity.this)){
					isRomve = false;
	        		selectdata(info.getId());
	        	}else{
					ToastUtil.show(FavoriteListActivity.this, R.string._CHECKNETWORK);
			        cancelProgressDialog();
				}
				break;
			// Replaces both lists from the filtered reply. After a removal, the label shows the
			// first remaining category, or the current name with (0) when no categories come back.
			case 6://条件查询
				cancelProgressDialog();
				if (null != favoritelistBack2) {
					categoryList = favoritelistBack2.getCategoryList();
					productList = favoritelistBack2.getProductList();
					adapter = new MyAdapter(FavoriteListActivity.this);
				    listview.setAdapter(adapter);
				    adapter.notifyDataSetInvalidated();
				    
					if (isRomve == true) {
						if((null != categoryList) && (categoryList.size()> 0)){
					    	setSelectItem(0);
					    	info.setId(categoryList.get(0).getId());
					    	info.setName(categoryList.get(0).getName());
					    	info.setTotal(categoryList.get(0).getTotal());
					    	tv_type.setText(info.getName()+"("+info.getTotal()+")");
						} else {
							tv_type.setText(info.getName()+"("+0+")");
						}
					}
				}
				break;
				
			// A status of 1 counts as a successful removal. info still holds the count from before
			// the removal, so a total of 1 means the category is now empty and the first category
			// is loaded instead. For example, total 1 loads categoryList.get(0); total 5 reloads
			// info's own id.
			case 8://remove success ,update list
				if (favoriteback.getStatus() == 1) {
					showDialog();
					isRomve =true;//remove success
					
					if (info.getTotal() == 1) {
						if (categoryList != null && categoryList.size() > 0) {
							selectdata(categoryList.get(0).getId());
						}
					}else{
						selectdata(info.getId());
					}
				}
				break;
			}
			return false;
		}
	});
	
	//更新列表
	private void updata(final int seCateId) {
	      // Calls the list API with storeId, the category id, start and limit. On HTTP 200 the
	      // reply is stored and message 1 is posted, on 401 message 2 is posted, and on any other
	      // code message 0 carries the status message as toast text.
	      new Thread() {
	          @Override
	          public void run() {
	             ApiUtil.upsApi.favorite.list(storeId,seCateId,start, limit, 
	            		 new ApiCallBack<FavoriteListBack>() {
	                    
	                    @Override
	                    public Handler getHandler() {
	                        return handler;
	                    }

	                    @Override
	                    public void callback(ApiBack<FavoriteListBack> response) {
	                    	if (response.getStatus().getHttpCode() == 200) {
	                    		favoritelistBack = response.getBack();
	                    		handler.sendEmptyMessage(1);
	                    	} else if (response.getStatus().getHttpCode() == 401) {
	                    		handler.sendEmptyMessage(2);
	                    	} else {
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
	
	// 查询数据
	private void selectdata(final int seCateId) {
	      // Works the same way as updata, except that the reply goes to favoritelistBack2 and
	      // message 6 is posted, so the handler applies it as a reload.
	      new Thread() {
	          @Override
	          public void run() {
	             ApiUtil.upsApi.favorite.list(storeId,seCateId,start, limit, new ApiCallBack<FavoriteListBack>() {
	                    
	                    @Override
	                    public Handler getHandler() {
	                        return handler;
	                    }

	                    @Override
	                    public void callback(ApiBack<FavoriteListBack> response) {
	                    	if (response.getStatus().getHttpCode() == 200) {
	                    		favoritelistBack2 = response.getBack();
	                    		handler.sendEmptyMessage(6);
	                    	} else if (response.getStatus().getHttpCode() == 401) {
	                    		handler.sendEmptyMessage(2);
	                    	} else {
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

	/**
	 * 取消购买记忆
	 * @param productIds
	 */
	private void cancelFavorite(final long productIds) {
		 // Has no 401 branch, so any code other than 200, including an expired token, ends as an
		 // error toast through message 0.
		 new Thread() {
	          @Override
	          public void run() {
	             ApiUtil.upsApi.favorite.cancel(productIds, 
	            		 new ApiCallBack<CancelFavoriteBack>() {
	                    
	                    @Override
	                    public Handler getHandler() {
	                        return handler;
	                    }

	                    @Override
	                    public void callback(ApiBack<CancelFavoriteBack> response) {
	                    	if (response.getStatus().getHttpCode() == 200) {
	                    		favoriteback = response.getBack();
	                    		handler.sendEmptyMessage(8);
	                    	} else {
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
	
	private void setSelectItem(int selectItem) {
		// The popup adapter reads selectItem to draw the chosen row.
		this.selectItem = selectItem;
	}

	private void showLoadDialog() {
    	// Offers two choices. "回首页" sets the saved current value to "0" and broadcasts the
    	// "gohome" action, and "去登录" opens LogonActivity.
    	MyDialog.Builder customBuilder = new MyDialog.Builder(this);
    	customBuilder.setMessage("是否跳转到登录界面？");
    	customBuilder.setNegativeButton("回首页", 
				new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    							dialog.dismiss();
    							// The config is loaded again before current is changed, so the
    							// save writes back the latest stored values along with that one
    							// change.
    							config = MyConfig.LoadConfig(FavoriteListActivity.this);
					    		config.current = "0";
					    		MyConfig.SaveConfig(FavoriteListActivity.this, config);
    							Intent intent = new Intent();
								intent.setAction("gohome");
								sendBroadcast(intent);
    						}
    					});
    	
    	customBuilder.setPositiveButton("去登录",
				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(FavoriteListActivity.this,LogonActivity.class);
							startActivity(intent);
							dialog.dismiss();
					}
				});
    	dialog =customBuilder.createDLoadDialog(false, false);
    	dialog.show();
    }
	
	/**
	 * Shows one row per category as name(total). The row at selectItem is yellow with its check
	 * icon visible, and the other rows are light black with the icon hidden.
	 */
	public class PopWindowAdapter extends BaseAdapter{//popwindow adapter
		LayoutInflater inflater;
		Context context;
		public PopWindowAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return categoryList==null?0:categoryList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return categoryList==null?null:categoryList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldert holder;  
			// Reuses rows and caches the child views in a ViewHoldert through the view tag.
			if(convertView==null){
				holder = new ViewHoldert();
				convertView = inflater.inflate(R.layout.item_list_favorite_pop, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.lin = (RelativeLayout) convertView.findViewById(R.id.lin_ids);
				holder.image_chose = (ImageView)convertView.findViewById(R.id.image_chose);
				convertView.setTag(holder);
			}
			else {  
				holder = (ViewHoldert) convertView.getTag();  
			}  
			//init views
			if(position == selectItem){//选中项
				// Colors and icon visibility are set on every call, so a reused row never keeps an
				// old highlight.
				holder.tv_name.setTextColor(getResources().getColor(R.color.yellow));
				holder.image_chose.setVisibility(View.VISIBLE);
			}else{//其他项
				holder.tv_name.setTextColor(getResources().getColor(R.color.light_black));
				holder.image_chose.setVisibility(View.INVISIBLE);
			}
			
			holder.tv_name.setText(categoryList.get(position).getName()+"(" 
					+ categoryList.get(position).getTotal()+")");
	    	
	    	//点击事件
			holder.lin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Records the chosen position, copies the category into info, posts message 4
					// to reload with it, and then closes the popup.
					setSelectItem(position);
					
					info.setId(categoryList.get(position).getId());
					info.setName(categoryList.get(position).getName());
					info.setTotal(categoryList.get(position).getTotal());
					handler.sendEmptyMessage(4);
					dismiss();
				}
			});
			return convertView;
		}
		private class ViewHoldert {
			TextView tv_name;
			RelativeLayout lin;
			ImageView image_chose;
		}
	}
}
