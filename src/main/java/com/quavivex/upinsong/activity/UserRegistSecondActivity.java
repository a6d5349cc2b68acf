/*
 * Second registration step: counts down before the captcha can be requested again, then collects
 * the SMS captcha, a user name and a password typed twice, and registers on a worker thread. The
 * API callbacks and the countdown thread all report through handler by message code. Code 0 is a
 * non-200 reply, 1 a captcha reply, 4 a register reply, 302 each countdown tick and 301 the end of
 * the countdown. backtime is shared by the countdown thread and the handler. On successful
 * registration the phone number is saved into the config and UserRegistOverActivity is opened for
 * a result, whose RESULT_OK is passed back up.
 */
package com.quavivex.upinsong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.system.GetCaptchaBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.AndroidUtil;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

public class UserRegistSecondActivity extends BaseActivity implements
		OnClickListener {
	ImageView image_back;
	EditText edit_jiaoyan, edit_uname, edit_pwd, edit_queren;
	TextView tv_jiaoyan_c;
	TextView tv_phone;
	RelativeLayout layout_next;
	/**
	 * Seconds left before a resend is allowed; the countdown thread decrements it and the main
	 * thread resets it after a new captcha.
	 */
	private int backtime = 120;
	/**
	 * Full countdown length from the "backtime" extra, used to restart backtime after each
	 * successful resend.
	 */
	private int secoundtime = 120;
	ConfigEntity config;
	String phoneNum = "";
	GetCaptchaBack back = null;
	/**
	 * Register reply, set by the worker-side callback before message 4 is posted.
	 */
	StatusBack regist_back = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_userregistsecond);
		loadProgressDialog("请稍候...");
		// init must run before findView, which reads phoneNum and backtime to fill the labels and
		// start the countdown.
		init();
		findView();
		config = MyConfig.LoadConfig(this);
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		if (!"".equals(phoneNum) && phoneNum != null) {
			tv_phone.setText("请输入" + phoneNum + "收到的短信校验码");
		}
		edit_jiaoyan = (EditText) findViewById(R.id.edit_jiaoyan);
		edit_uname = (EditText) findViewById(R.id.edit_uname);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_queren = (EditText) findViewById(R.id.edit_queren);
		tv_jiaoyan_c = (TextView) findViewById(R.id.tv_jiaoyan_c);
		tv_jiaoyan_c.setOnClickListener(this);
		// The resend label starts disabled and only becomes clickable through setTextV, either on
		// an error or when the countdown ends.
		tv_jiaoyan_c.setEnabled(false);
		tv_jiaoyan_c.setText(backtime + "秒后重发");
		Daojishi();
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		layout_next = (RelativeLayout) findViewById(R.id.layout_next);
		layout_next.setOnClickListener(this);
		setOnFocusChange();
	}

	private void setOnFocusChange() {
		edit_jiaoyan.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hide the hint while focused, restore it from the tag afterwards
				EditText textView = (EditText) v;
				if (hasFocus) {
					String content = textView.getHint().toString();
					textView.setTag(content);
					textView.setHint("");
				} else {
					String content = textView.getTag().toString();
					textView.setHint(content);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_jiaoyan_c:
			if (!CommonUtils.isFastDoubleClick()) {
				showDialog();
				// Without network, the message of an earlier captcha reply is shown if there is
				// one, otherwise the network warning.
				if (NetWorkUtil.isNetworkAvailable(this)) {
					upData(phoneNum, AndroidUtil.getDeviceId(this));
				} else if (back != null) {
					cancelProgressDialog();
					String strs = back.getMessage();
					if (strs != null && !"".equals(strs)) {
						ToastUtil.show(UserRegistSecondActivity.this,
								strs);
					}
				} else {
					cancelProgressDialog();
					ToastUtil.show(this, R.string._CHECKNETWORK);
				}
			}
			break;
		case R.id.layout_next:
			if (!CommonUtils.isFastDoubleClick()) {
				String captcha = edit_jiaoyan.getText().toString().trim();
				String uname = edit_uname.getText().toString().trim();
				String pwd_one = edit_pwd.getText().toString().trim();
				String pwd_two = edit_queren.getText().toString().trim();
				// Checks run in order and the first failure shows a toast and stops. The captcha,
				// user name and password must be non-empty, and the password must have at least 6
				// characters (abc12 is rejected). The confirmation must also be non-empty, and
				// both password entries must be equal.
				if ("".equals(captcha)) {
					ToastUtil.show(this, "短信校验码不能为空");
					break;
				}
				if ("".equals(uname)) {
					ToastUtil.show(this, "短用户名不能为空");
					break;
				}
				if ("".equals(pwd_one)) {
					ToastUtil.show(this, "密码不能为空");
					break;
				}
				if (pwd_one.length() < 6) {
					ToastUtil.show(this, "密码长度至少6位");
					break;
				}
				if ("".equals(pwd_two)) {
					ToastUtil.show(this, "确认不能为空");
					break;
				}
				if (!pwd_one.equals(pwd_two)) {
					ToastUtil.show(this, "两次输入密码不一致");
					break;
				}
				showDialog();
				// The strength value is computed from the plain password, while only its double
				// CommonUtils.MD5 result is sent to the server.
				int psl = CommonUtils.checkPassWord(pwd_one);
				String pwd = CommonUtils.MD5(CommonUtils.MD5(pwd_one));
				if (NetWorkUtil.isNetworkAvailable(this)) {
					regist(phoneNum, captcha, uname, pwd, psl);
				} else {
					cancelProgressDialog();
					ToastUtil.show(this, R.string._CHECKNETWORK);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same pattern as upData: a non-200 reply posts 0 with the status message, and a 200 reply
	 * stores regist_back and posts 4.
	 */
	private void regist(final String account, final String captcha,
			final String userName, final String password, final int pwsl) {

		new Thread() {
			public void run() {
				ApiUtil.upsApi.system.register(account, captcha, userName,
						password, pwsl,
						new ApiCallBack<StatusBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									regist_back = response.getBack();
									handler.sendEmptyMessage(4);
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
	 * Resend request; a 200 reply stores back and posts 1, and any other reply posts 0.
	 */
	private void upData(final String account, final String deviceId) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.system.getCaptcha4Register(account, deviceId,
						2, new ApiCallBack<GetCaptchaBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<GetCaptchaBack> response) {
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

	private void init() {
		try {
			phoneNum = getIntent().getStringExtra("phoneNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// getIntExtra returns the default 0 when the extra is absent, and backtime and
			// secoundtime then both start at 0.
			secoundtime = getIntent().getIntExtra("backtime", 0);
			backtime = secoundtime;
		} catch (Exception e) {
		}
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				String str = (String) msg.obj;
				if (str != null && !"".equals(str)) {
					ToastUtil.show(UserRegistSecondActivity.this, str);
				}
				// Message 0 comes from either request, and it re-enables the resend label even
				// while the countdown is still running.
				setTextV();
				break;
			case 1:
				cancelProgressDialog();
				if (back != null) {
					if (back.getStatus() == 1) {
						tv_jiaoyan_c.setEnabled(false);
						// 倒计时还在走(出错后可提前重发)就只重置, 不再开第二个
						boolean counting = backtime > 0;
						backtime = secoundtime;
						if (!counting) {
							Daojishi();
						}
					} else {
						String strs = back.getMessage();
						if (strs != null && !"".equals(strs)) {
							ToastUtil.show(UserRegistSecondActivity.this,
									strs);
						}
						// A status other than 1 leaves the label clickable so the user can retry.
						setTextV();
					}
				}
				break;
			case 4:
				cancelProgressDialog();
				if (regist_back != null) {
					if (regist_back.getStatus() == 1) {
						// The config is loaded again here rather than reusing the field from
						// onCreate, and only phoneNum is changed before saving.
						config = MyConfig
								.LoadConfig(UserRegistSecondActivity.this);
						config.phoneNum = phoneNum;
						MyConfig.SaveConfig(UserRegistSecondActivity.this,
								config);
						ToastUtil.show(UserRegistSecondActivity.this, "注册成功");
						Intent intent = new Intent(
								UserRegistSecondActivity.this,
								UserRegistOverActivity.class);
						intent.putExtra("phoneNum", phoneNum);
						startActivityForResult(intent, 1);
					} else {
						String strs = regist_back.getMessage();
						if (strs != null && !"".equals(strs)) {
							ToastUtil.show(UserRegistSecondActivity.this,
									strs);
						}
					}

				}
				break;
			case 301:
				setTextV();
				break;
			case 302:
				// Each tick shows the current backtime in the light_black2 color; setTextV
				// switches back to light_black.
				tv_jiaoyan_c.setText(backtime + "秒后重发");
				tv_jiaoyan_c.setTextColor(getResources().getColor(
						R.color.light_black2));
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Restores the enabled resend state: normal color, the 重新获取 label and clicks allowed.
	 */
	private void setTextV() {
		tv_jiaoyan_c.setTextColor(getResources().getColor(
				R.color.light_black));
		tv_jiaoyan_c.setText("重新获取");
		tv_jiaoyan_c.setEnabled(true);
	}

	// Counts backtime down once a second, posting 302 per tick and 301 when done
	private void Daojishi() {
		new Thread(new Runnable() {
			public void run() {
				// The loop rereads backtime on each pass, so a reset by the handler extends the
				// running countdown. Starting from 3, it posts 302 at 2 and at 1, then posts 301
				// at 0 and exits.
				while (backtime > 0) {
					try {
						Thread.sleep(1000);
						backtime--;
						if (backtime == 0) {
							Message message = new Message();
							message.what = 301;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 302;
							handler.sendMessage(message);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from request 1 is passed upward, so the first step closes as well; a
		// cancelled return leaves this form open.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				Intent resultIntent = new Intent();
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
				break;

			default:
				break;
			}
		}
	}
}
