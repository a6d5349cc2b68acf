/*
 * Shows an about screen with the app version and build label, and on request checks a remote
 * service for a newer release. Tapping the update row with the network up starts a background
 * thread that calls the version check. Its callback compares the installed version code with the
 * returned minimum and latest codes, then opens a forced or optional download dialog through
 * DownFile or posts a message to the handler. The handler clears the progress dialog and shows
 * either the error text or a message that the app is current.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.CheckVersionBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.AndroidUtil;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.DownFile;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.TimeUtil;
import com.quavivex.upinsong.tools.ToastUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout layout_save, layout_savemsg, layout_pinjia, layout_banquan,
			layout_shuoming;
	ImageView image_back;
	ConfigEntity config;
	String lastTime;
	TextView tv_banben, for_app;
	private String httpUrl;
	DownFile downFile = null; // apk下载
	String svn=""; // svn版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_about);
		// The dialog is prepared here but shown only when the update row is tapped; each result
		// path, and the no-network branch, cancels it again.
		loadProgressDialog("请稍候...");

		svn = getResources().getString(R.string.svn);
		config = MyConfig.LoadConfig(this);
		downFile = new DownFile(this);

		findView();
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		layout_save = (RelativeLayout) findViewById(R.id.layout_save);
		layout_save.setOnClickListener(this);

		layout_savemsg = (RelativeLayout) findViewById(R.id.layout_savemsg);
		layout_savemsg.setOnClickListener(this);

		layout_pinjia = (RelativeLayout) findViewById(R.id.layout_pinjia);
		layout_pinjia.setOnClickListener(this);

		layout_banquan = (RelativeLayout) findViewById(R.id.layout_banquan);
		layout_banquan.setOnClickListener(this);

		layout_shuoming = (RelativeLayout) findViewById(R.id.layout_shuoming);
		layout_shuoming.setOnClickListener(this);
		
		tv_banben = (TextView) findViewById(R.id.tv_banben);
		for_app = (TextView) findViewById(R.id.for_app);
		String versionName = AndroidUtil.GetClientVersionName(this);
		// Build label, e.g. version name 1.2 and svn resource 345 give "For android v1.2 build
		// 345".
		for_app.setText("For android v" + versionName + " build " + svn);
	}

	/** 动态更新应用 */
	private void dynamicMessageUpdateApp() {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.system.checkVersion(2,
						new ApiCallBack<CheckVersionBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<CheckVersionBack> response) {
								ApiBackStatus apiBackStatus = response
										.getStatus();
								// Only HTTP 200 counts as success; any other code posts message 0
								// with the status message as its object, for the handler to show
								// as a toast.
								if (apiBackStatus.getHttpCode() == 200) {
									CheckVersionBack back = response.getBack();
									httpUrl = back.getLatestVersionUrl();
									// Three-way comparison of installed code v with minimum min
									// and latest max: v < min forces the update, min <= v < max
									// offers an optional one, otherwise message 1 reports the app
									// as current. Example with min 5, max 8: v 4 forced, v 6
									// optional, v 8 current.
									if (getVersionCode() < back
											.getMinimumVersionCode()) {
										// 显示强制更新
										cancelProgressDialog();
										StringBuffer buf = new StringBuffer();
										buf.append("有新版本:v"
												+ back.getLatestVersionName());
										buf.append("\n");
										buf.append(back.getLatestVersionDecp());
										downFile.showForcedDialog(httpUrl,
												"更新提醒", buf.toString());
									} else if (back.getMinimumVersionCode() <= getVersionCode()
											&& getVersionCode() < back
													.getLatestVersionCode()) {
										cancelProgressDialog();
										StringBuffer buf = new StringBuffer();
										buf.append("有新版本:v"
												+ back.getLatestVersionName());
										buf.append("\n");
										buf.append(back.getLatestVersionDecp());
										downFile.showDialog(httpUrl, "更新提醒",
												buf.toString());
									} else {
										handler.sendEmptyMessage(1);
									}
								} else {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = apiBackStatus.getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/** 返当前版本号 **/
	private int getVersionCode() {
		// Stays 0 if the package lookup fails, so any positive minimum code from the server then
		// triggers the forced-update dialog.
		int version = 0;
		// 包管理器
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.layout_save:
			if (!CommonUtils.isFastDoubleClick()) {
				// The dialog is shown before the network check; without a network it is cancelled
				// at once with no message to the user.
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					dynamicMessageUpdateApp();
					// The check date is saved when the request starts, so it is stored even if the
					// call later fails.
					config.lastDate = TimeUtil.getLastDate();
					MyConfig.SaveConfig(this, config);
				} else {
					cancelProgressDialog();
				}

			}
			break;
		case R.id.layout_savemsg:
			if (!CommonUtils.isFastDoubleClick()) {
			}
			break;
		case R.id.layout_pinjia:
			if (!CommonUtils.isFastDoubleClick()) {
			}
			break;
		case R.id.layout_banquan:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, CopyrightActivity.class);
				startActivity(intent);

			}
			break;
		case R.id.layout_shuoming:
			if (!CommonUtils.isFastDoubleClick()) {
			}
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage can touch views: what 0 carries failure text in
	 * obj, what 1 means already latest, any other code only clears the dialog.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// The cast sits in a try so a non-String obj prints a stack trace instead of
				// crashing.
				try {
					String str = (String) msg.obj;
					ToastUtil.show(AboutActivity.this, str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();
				ToastUtil.show(AboutActivity.this, "当前是最新版本");
				tv_banben.setText("当前是最新版本");
				break;
			default:
				cancelProgressDialog();
				break;

			}
			return false;
		}
	});
}
