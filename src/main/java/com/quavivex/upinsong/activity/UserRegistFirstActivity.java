/*
 * Collects a phone number, checks it, and asks the server for a registration captcha on a worker
 * thread. The API callback stores the reply in back and posts message 1, or posts 0 with the HTTP
 * status message, and handler then acts on the main thread. Status 1 opens
 * UserRegistSecondActivity for a result with the number and the countdown length, status -1 opens
 * UserRegistFalseActivity and closes this screen, and any other status shows the server message. A
 * RESULT_OK coming back from step two closes this screen as well.
 */
package com.quavivex.upinsong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.system.GetCaptchaBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.AndroidUtil;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

public class UserRegistFirstActivity extends BaseActivity implements
		OnClickListener {
	ImageView image_back;
	EditText edit_user;
	RelativeLayout layout_next;
	TextView tv_tongyi;
	int start = 3;
	int end = 5;
	/**
	 * Written by the worker-side callback before it posts message 1, then read by the handler;
	 * null means no successful reply has arrived yet.
	 */
	GetCaptchaBack back = null;
	String phoneNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_userregistfirst);
		findView();
		loadProgressDialog("请稍候...");
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_user.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hide the hint while focused, restore it from the tag afterwards
				EditText textView = (EditText) v;
				if (hasFocus) {
					// Needs a hint set in the layout, since getHint() returning null would throw
					// here.
					String content = textView.getHint().toString();
					textView.setTag(content);
					textView.setHint("");
				} else {
					// The tag is only filled in the focus branch above, so this relies on focus
					// having been gained first.
					String content = textView.getTag().toString();
					textView.setHint(content);
				}

			}
		});
		layout_next = (RelativeLayout) findViewById(R.id.layout_next);
		layout_next.setOnClickListener(this);
		tv_tongyi = (TextView) findViewById(R.id.tv_tongyi);
		SpannableStringBuilder style = new SpannableStringBuilder(
				getResources().getString(R.string.tongyi));
		// Colors the characters at positions 7 through 16 of the tongyi string; a string shorter
		// than 17 characters makes setSpan throw.
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.light_black)), 7, 17,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_tongyi.setText(style);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.layout_next:
			if (!CommonUtils.isFastDoubleClick()) {
				// Checks run in order, empty and then format, and the first failure shows a toast
				// and leaves the switch without contacting the server.
				if ("".equals(edit_user.getText().toString().trim())) {
					ToastUtil.show(this, "手机号不能为空");
					break;
				}
				if (!CommonUtils
						.isMobileNO(edit_user.getText().toString().trim())) {
					ToastUtil.show(this, "手机号格式错误");
					break;
				}
				showDialog();
				// Kept in a field so the handler can forward the number to the next screen.
				phoneNum = edit_user.getText().toString().trim();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					upData(phoneNum, AndroidUtil.getDeviceId(this));
				} else {
					ToastUtil.show(this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	private void upData(final String account, final String deviceId) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.system.getCaptcha4Register(account
						, deviceId, 2,
						new ApiCallBack<GetCaptchaBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<GetCaptchaBack> response) {
								// HTTP 200 only means the call went through; the status inside
								// back decides the outcome in case 1.
								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
									handler.sendEmptyMessage(1);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus()
											.getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();
	}

	/**
	 * Handler(Callback) binds to the looper of the thread that constructs the activity, so
	 * messages posted from the worker thread are handled on the UI thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				String str = (String) msg.obj;
				if (str != null && !"".equals(str)) {
					ToastUtil.show(UserRegistFirstActivity.this, str);
				}
				break;
			case 1:
				cancelProgressDialog();
				// A null back only closes the dialog and shows nothing.
				if (back != null) {
					if (back.getStatus() == 1) {
						Intent intent = new Intent(
								UserRegistFirstActivity.this,
								UserRegistSecondActivity.class);
						intent.putExtra("phoneNum", phoneNum);
						intent.putExtra("backtime", back.getSecond());
						// Request code 1 is what onActivityResult waits for.
						startActivityForResult(intent, 1);
					} else if (back.getStatus() == -1) {
						Intent intent = new Intent(
								UserRegistFirstActivity.this,
								UserRegistFalseActivity.class);
						intent.putExtra("phoneNum", phoneNum);
						startActivity(intent);
						finish();
					} else {
						String strs = back.getMessage();
						if (strs != null && !"".equals(strs)) {
							ToastUtil.show(UserRegistFirstActivity.this,
									strs);
						}
					}
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 closes this screen; returning any other way leaves
		// the number form open for another try.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				finish();
				break;

			default:
				break;
			}
		}
	}
}
