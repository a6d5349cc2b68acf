/*
 * Runs a product search screen that gathers the keyword to search for from four sources: hot
 * keywords fetched from the remote API, up to ten past searches read from a local database, live
 * tips fetched as the user types, and the Enter key on the search field. Each network call runs on
 * its own thread and reports back through the shared handler with a message code: 0 for an error,
 * 1 for hot keywords, 2 for history and 3 for tips. The handler then switches between the scroll
 * view holding hot keywords and history and the tips list. Every selection calls insertDb before
 * starting SearchListActivity with a "keyword" extra. The database helper is opened in onCreate,
 * read in onResume and closed in onDestroy.
 */
package com.quavivex.upinsong.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.product.HotSearchKeywordBack;
import com.obmemex.android.ups.back.product.TipListBack;
import com.obmemex.android.ups.back.product.TipsBack;
import com.quavivex.upingsong.bean.Info;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.ProductDbHelper;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.GridviewForScrollView;
import com.quavivex.upinsong.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Null until a hot-keyword response with HTTP 200 arrives; HotAdapter and the grid click
	 * listener both index into it by position.
	 */
	List<HotSearchKeywordBack> hotsearchBackList;
	/**
	 * Latest tips response; handler case 3 unpacks it and then sets it back to null.
	 */
	TipListBack tiShiBack;
	/**
	 * Tips shown in listviw_tishi; a tip click reads its keyword by the clicked position.
	 */
	List<TipsBack> tiShiBackList;
	ListViewForScrollView listView;
	ListView listviw_tishi;
	GridviewForScrollView gridView;
	EditText edit_search;
	ImageView image_clear;
	ScrollView scrollview;

	HotAdapter hotAdapter;
	HistoryAdapter hAdapter;
	TishiAdapter tishiAdapter;
	ProductDbHelper helper;

	/**
	 * History shown in listView, newest first and capped at ten by getHistoryData; HistoryAdapter
	 * and the history click listener read it.
	 */
	private List<Info> hisList = new ArrayList<Info>();
	/**
	 * Index of the hot keyword last tapped, or -1 for none; the other click paths reset it to -1.
	 */
	int select = -1;
	/**
	 * Defaults to 1 but is replaced in onCreate by the value from StoreDbHelper, then sent with
	 * every tips request.
	 */
	int storeId = 1;
	ConfigEntity config;
	private String keyword;
	/**
	 * Largest number of tips asked for in one request.
	 */
	int limit = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_search);
		helper = new ProductDbHelper(this);
		storeId = new StoreDbHelper(this).selectStorId();
		config = MyConfig.LoadConfig(this);
		// The dialog is dismissed by handler case 0 or 1, or at once below when there is no
		// network.
		loadProgressDialog("请稍候...");
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			hotSearchKeywordList();
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
		// Opened after the hot-keyword thread starts but before onResume, whose getHistoryData
		// queries this helper.
		helper.open();
		findView();
	}

	@Override
	protected void onDestroy() {
		helper.close();// 关掉搜索历史的数据库
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Going back to the hot and history view and reloading history picks up any keyword that
		// insertDb added before the results screen opened.
		super.onResume();
		if (scrollview != null) {
			scrollview.setVisibility(View.VISIBLE);
		}
		if (listviw_tishi != null) {
			listviw_tishi.setVisibility(View.GONE);
		}
		getHistoryData();
	}

	/**
	 * Walks the cursor from its last row back to its first, so later rows come first, and keeps
	 * every row with no cap. On an empty result isBeforeFirst is already true, so an empty list
	 * comes back.
	 */
	private List<Info> hisList() {
		Cursor c = helper.query();
		List<Info> list = new ArrayList<Info>();
		c.moveToLast();
		while (!c.isBeforeFirst()) {
			String id = c.getString(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex("name"));
			Info info = new Info();
			info.setId(id);
			info.setName(name);
			list.add(info);
			c.moveToPrevious();
		}
		c.close();
		return list;
	}

	private void getHistoryData() {
		hisList.clear();
		Cursor c = helper.query();
		c.moveToLast();
		while (!c.isBeforeFirst()) {
			String id = c.getString(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex("name"));
			// The loop still visits every row, but only the first ten reached are kept.
			if (hisList.size() < 10) {
				Info info = new Info();
				info.setId(id);
				info.setName(name);
				hisList.add(info);
			}
			c.moveToPrevious();
		}
		c.close();
		// The adapter is built or refreshed in handler case 2.
		handler.sendEmptyMessage(2);
	}

	private void findView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		listviw_tishi = (ListView) findViewById(R.id.listviw_tishi);
		listviw_tishi
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SearchActivity.this,
								SearchListActivity.class);
						// The keyword comes from tiShiBackList, which holds the last tips the
						// handler applied.
						intent.putExtra("keyword",
								tiShiBackList.get(position).getKeyword());
						insertDb(tiShiBackList.get(position).getKeyword());
						startActivity(intent);
						// The highlight index is cleared so a tip search leaves no hot keyword
						// marked.
						if (hotAdapter != null) {
							select = -1;
							hotAdapter.notifyDataSetChanged();
						}
						// Restores the hot and history view so it shows on return from the results
						// screen.
						scrollview.setVisibility(View.VISIBLE);
						listviw_tishi.setVisibility(View.GONE);
					}
				});
		gridView = (GridviewForScrollView) findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				insertDb(hotsearchBackList.get(position).getKeyword());
				Intent intent = new Intent(SearchActivity.this,
						SearchListActivity.class);
				intent.putExtra("keyword", hotsearchBackList.get(position)
						.getKeyword());
				startActivity(intent);
				// Records the tapped position and redraws the grid.
				select = position;
				hotAdapter.notifyDataSetChanged();
			}
		});
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				insertDb(hisList.get(position).getName());
				Intent intent = new Intent(SearchActivity.this,
						SearchListActivity.class);
				intent.putExtra("keyword", hisList.get(position).getName());
				startActivity(intent);
				if (hotAdapter != null) {
					select = -1;
					hotAdapter.notifyDataSetChanged();
				}
			}

		});

		edit_search = (EditText) findViewById(R.id.text_search);
		edit_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP is accepted, so one press of Enter searches once even though both
				// the down and the up events reach this listener.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					keyword = edit_search.getText().toString().trim();
					// Trimmed text that is empty starts no search.
					if (keyword != null && !keyword.equals("")) {
						CommonUtils.closeInput(edit_search);
						insertDb(keyword);
						// The results screen opens 500 ms after the keyboard is closed. The
						// runnable reads the keyword field when it runs, not when it is posted.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(SearchActivity.this,
										SearchListActivity.class);
								intent.putExtra("keyword", keyword);
								startActivity(intent);

							}
						}, 500);

					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		edit_search.addTextChangedListener(new TestChanger(edit_search));
		image_clear = (ImageView) findViewById(R.id.image_clear);
		image_clear.setOnClickListener(this);

	}

	class TestChanger implements TextWatcher {
		EditText et;

		TestChanger(EditText et) {
			this.et = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only non-empty text asks for tips; clearing the field is handled in onClick. Each
			// change starts a new thread and request.
			if (et.getText().length() > 0) {
				edit_search.setVisibility(View.VISIBLE);
				if (NetWorkUtil.isNetworkAvailable(SearchActivity.this)) {
					scrollview.setVisibility(View.GONE);
					listviw_tishi.setVisibility(View.VISIBLE);
					// The text is trimmed here too, so "  hat " asks for tips on "hat".
					searchKeywordsTip(storeId, et.getText().toString().trim(), limit);
				} else {
					Toast.makeText(SearchActivity.this, R.string._CHECKNETWORK,
							Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * Apiquerytips
	 * 
	 * @param storeId
	 *            门店id
	 * @param keyword
	 *            搜索关键字
	 * @param limit
	 *            要求返回最大限制
	 */
	private void searchKeywordsTip(int storeId, String keyword, int limit) {
		// The API call runs on a new thread. On HTTP 200 the response is kept in tiShiBack and
		// message 3 is sent; any other code sends message 0 with the status message as its obj.
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.product.searchKeywordsTip(storeId, keyword, limit,
						new ApiCallBack<TipListBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<TipListBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									tiShiBack = response.getBack();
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
	 * Same pattern as searchKeywordsTip: HTTP 200 stores the list and sends message 1, and
	 * anything else sends message 0 with the status message.
	 */
	public void hotSearchKeywordList() {
		new Thread() {

			@Override
			public void run() {
				ApiUtil.upsApi.product
						.hotSearchKeywordList(new ApiCallBack<List<HotSearchKeywordBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<List<HotSearchKeywordBack>> response) {
								if (response.getStatus().getHttpCode() == 200) {
									hotsearchBackList = response.getBack();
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
	 * Built during field setup on the main thread, so its callback runs there and can touch views.
	 * It also shares the data fields that the API callbacks set.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// The cast sits inside try, so an obj that is not a String only logs a stack
				// trace.
				try {
					String str = (String) msg.obj;
					ToastUtil.show(SearchActivity.this, str);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// After any error the screen goes back to hot keywords and history.
				scrollview.setVisibility(View.VISIBLE);
				listviw_tishi.setVisibility(View.GONE);
				break;
			case 1:
				cancelProgressDialog();
				if (hotsearchBackList != null) {
					// The adapter is made once; later responses only invalidate it, and it reads
					// hotsearchBackList itself.
					if (hotAdapter == null) {
						hotAdapter = new HotAdapter(SearchActivity.this);
						gridView.setAdapter(hotAdapter);
					}
					hotAdapter.notifyDataSetInvalidated();
				}
				break;
			case 2:
				if (hAdapter == null) {
					hAdapter = new HistoryAdapter(SearchActivity.this);
					listView.setAdapter(hAdapter);
				}
				hAdapter.notifyDataSetInvalidated();
				break;
			case 3:
				if (tiShiBack != null) {
					tiShiBackList = tiShiBack.getList();
					// A fresh adapter is set for each non-empty result. A null or empty tip list
					// shows the scroll view again.
					if (tiShiBackList != null && tiShiBackList.size() != 0) {
						tishiAdapter = new TishiAdapter(SearchActivity.this);
						listviw_tishi.setAdapter(tishiAdapter);
						scrollview.setVisibility(View.GONE);
						listviw_tishi.setVisibility(View.VISIBLE);
					} else {
						scrollview.setVisibility(View.VISIBLE);
						listviw_tishi.setVisibility(View.GONE);
					}

				} else {
					scrollview.setVisibility(View.VISIBLE);
					listviw_tishi.setVisibility(View.GONE);
				}
				if (tishiAdapter != null) {
					tishiAdapter.notifyDataSetInvalidated();
				}
				// Cleared so a later message 3 with no new response falls into the null branch.
				// Case 3 then falls through into default, which only breaks.
				tiShiBack = null;
			default:
				break;
			}

			// Returning false also lets the Handler's own handleMessage run.
			return false;
		}
	});

	class HistoryAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return hisList == null ? 0 : hisList.size();
		}

		@Override
		public Object getItem(int position) {
			return hisList == null ? null : hisList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// A new row inflates the layout and stores its holder in the tag; a recycled row takes
			// the holder back from the tag.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_search_history, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			holder.tv_name.setText(hisList.get(position).getName());
			return convertView;

		}

		class MyHolder {
			TextView tv_name;
		}
	}

	class HotAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public HotAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return hotsearchBackList == null ? 0 : hotsearchBackList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotsearchBackList == null ? null : hotsearchBackList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_search_hot, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// A null or empty keyword leaves the text as it was.
			if (hotsearchBackList.get(position).getKeyword() != null
					&& !"".equals(hotsearchBackList.get(position).getKeyword())) {
				holder.tv_name.setText(hotsearchBackList.get(position)
						.getKeyword());
			}
			// An ifHighlight of exactly 1 gives orange text on the yellow background; any other
			// value gives gray text on the gray background.
			if ((hotsearchBackList.get(position).getIfHighlight() == 1)) {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.orange));
				holder.tv_name.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.point_search_yellow_back));
			} else {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.tv_gray));
				holder.tv_name.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.point_search_gray_back));
			}
			if (hotsearchBackList != null) {
				if (hotsearchBackList.get(position).getKeyword() != null
						&& !"".equals(hotsearchBackList.get(position)
								.getKeyword())) {

				}
			}
			return convertView;
		}

		class MyHolder {
			TextView tv_name;
		}
	}

	class TishiAdapter extends BaseAdapter {
		MyHolder holder;
		LayoutInflater inflater;

		public TishiAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts tiShiBackList at call time, so the handler must set that list before it sets
			// this adapter.
			return tiShiBackList == null ? 0 : tiShiBackList.size();
		}

		@Override
		public Object getItem(int position) {
			return tiShiBackList == null ? null : tiShiBackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_tishi_search, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			if (tiShiBackList != null) {
				holder.tv_name
						.setText(tiShiBackList.get(position).getKeyword());
			}
			return convertView;
		}

		private class MyHolder {
			TextView tv_name;
		}
	}

	/**
	 * 插入数据库
	 * 
	 * @param mykeyWord
	 */
	private void insertDb(String mykeyWord) {
		// Deletes every history row whose name equals the keyword, then inserts it again, so a
		// repeated keyword keeps only the new row. For example, with rows 3 "hat" and 5 "shoes",
		// insertDb("hat") deletes row 3 and inserts a new "hat" row. Ids are parsed as ints.
		ContentValues values = new ContentValues();
		List<Info> list = hisList();
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getName().equals(mykeyWord)) {
					helper.del(Integer.parseInt(list.get(i).getId()));
				}
			}
			values.put("name", mykeyWord);
			helper.insert(values);
		} else {
			values.put("name", mykeyWord);
			helper.insert(values);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_clear:
			// A fast double tap is ignored.
			if (!CommonUtils.isFastDoubleClick()) {
				// With an empty field the button closes the screen. Otherwise it clears the text
				// and shows hot keywords and history again. The afterTextChanged call that
				// setText("") causes does nothing for empty text.
				if ("".equals(edit_search.getText().toString().trim())) {
					finish();
				} else {
					edit_search.setText("");
					scrollview.setVisibility(View.VISIBLE);
					listviw_tishi.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}
