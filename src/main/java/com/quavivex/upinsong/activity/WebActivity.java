/*
 * Shows a web page inside the app. It builds the page URL from a base address plus an intent path,
 * filling in the local store ID, then loads it with JavaScript and zoom enabled. Links using the
 * upinsong scheme are caught and turned into app actions: open a product detail screen, close this
 * screen, or retry a failed page. A load error remembers the failing URL and shows a bundled asset
 * page, and the later refresh link reloads the remembered URL.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.upinsong.R;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.tools.ApiUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_title;
	WebView web;
	Context mContext;
	String path;
	ImageView image_back;
	String refresh_url = "";
	Intent intent;
	boolean isError = false;
	String title = "";
	StoreDbHelper storeHelper = null;
	int storeId = 0;

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				int storeId = (Integer) msg.obj;
				break;
			default:
				break;

			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this line comes
		// first. It lets setProgress draw a progress bar in the title.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		HmcApplication.getInstance().addActivity(this);// 加入到Activity管理
		setContentView(R.layout.activity_web);
		mContext = this;
		storeHelper = new StoreDbHelper(this);
		// Must run before initParam, which puts this ID into the path.
		storeId = selectStoreId();
		initParam();
		findView();
		setWeb(path);
	}

	/*
	 *查询门店ID 
	 */
	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	/**
	 * 初始化参数
	 */
	private void initParam() {
		try {
			path = ApiUtil.web + getIntent().getStringExtra("path");
		} catch (Exception e) {
		}
		// For example, with a store ID of 7, "shop?sid={storeId}" becomes "shop?sid=7".
		if (path.contains("{storeId}")) {
			path = path.replace("{storeId}", String.valueOf(storeId));
		}
		try {
			title = getIntent().getStringExtra("title");
		} catch (Exception e) {
		}
	}

	/**
	 * 找控件
	 */
	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (!"".equals(title)) {
			tv_title.setText(title);
		}
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		web = (WebView) findViewById(R.id.web);
	}

	/**
	 * 设置web
	 */

	private void setWeb(String path) {
		web.setWebChromeClient(new WebWebChromeClient());
		web.loadUrl(path);
		web.setWebViewClient(new MyWebViewClient());
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setSupportMultipleWindows(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);

			if (uri.getScheme().equals("upinsong")
					&& uri.getHost().startsWith("detail")) {// 拦截跳转到商品详情页
				String productId = uri.getQueryParameter("id");
				long id = 0;

				try {
					id = Long.valueOf(productId);
				} catch (Exception e) {
				}

				intent = new Intent(mContext, CateDetailActivity.class);
				intent.putExtra("productId", id);
				startActivity(intent);
			} else if (uri.getScheme().equals("upinsong") && uri.getHost().startsWith("viewback")) {
				finish();
			} else if (uri.getScheme().equals("upinsong") && uri.getHost().startsWith("refresh")) {
				view.loadUrl(refresh_url);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// Skip refresh links, so a retry that fails again does not overwrite the real page
			// URL.
			if (failingUrl.startsWith("upinsong://refresh") == false) {
				refresh_url = failingUrl;
			}
			String url = "file:///android_asset/jz.html";
			view.loadUrl(url);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class WebWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports 0–100, while the window progress scale runs 0–10000, so 50 becomes
			// 5000.
			WebActivity.this.setProgress(newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}
	}
}
