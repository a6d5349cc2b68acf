/*
 * Shows an after-sales screen whose one action asks, through a two-button dialog, whether to call
 * the service center, and places the call if the SIM check passes. Clicks on the back icon and the
 * call row go through onClick, which drops rapid repeats. A failed SIM check is reported by
 * posting what code 10 to handler, which shows a toast.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.AndroidUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.MyDialog;

/**
 * 售后服务Activity
 */
public class AftesalesActivity extends BaseActivity implements View.OnClickListener {
	ImageView image_back;// 返回
	RelativeLayout relative;// 拨打电话
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_aftersales);
		findView();
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		relative = (RelativeLayout) findViewById(R.id.relative);
		relative.setOnClickListener(this);
		
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// A click flagged by isFastDoubleClick is ignored, so a quick double tap cannot close the
		// screen twice or open two dialogs.
		switch (v.getId()) {
		case R.id.image_back:
			if (CommonUtils.isFastDoubleClick()) {
			} else {
				finish();
			}
			break;
		case R.id.relative:// 拨打电话
			if (CommonUtils.isFastDoubleClick()) {
			} else {
				showShouHouDialog();
			}
			break;
		}
	}

	/**
	 * Handles only what code 10, which the dialog's positive button sends when no usable SIM is
	 * found; any other code is ignored.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 10:
				try {
					ToastUtil.show(AftesalesActivity.this,"手机没有插SIM卡，或者SIM卡错误");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});
	/**
	 * 售后服务Dialog
	 */
	private void showShouHouDialog() {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setStr_title("服务中心");
		customBuilder.setMessage("拨打服务中心电话 4000-123-456?").setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL starts the call directly rather than opening the dialer.
						// When no SIM is usable, the failure goes through handler so the toast is
						// raised from handleMessage.
						if(AndroidUtil.isCanUseSim(AftesalesActivity.this)){
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:4000123456"));
							startActivity(intent);
						}else{
							handler.sendEmptyMessage(10);
						}
						// The dialog closes in both branches, after the call or the error message
						// has been started.
						dialog.dismiss();
					}
				});

		dialog = customBuilder.createDialogTwoButton(false);
		dialog.show();
	}
}
