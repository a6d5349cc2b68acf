/*
 * Sends user feedback text to the remote service. Tapping send rejects empty text with a toast,
 * shows the progress dialog and, with the network up, calls addFeedback on a background thread.
 * The callback stores the response in back and posts message 1, or posts message 0 with the error
 * text. The handler closes the dialog and either finishes the activity when the returned status is
 * 1 or shows the server's message.
 */
package com.quavivex.upinsong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

public class Activity_Advise extends BaseActivity implements View.OnClickListener {
	TextView tv_send;
	ImageView image_back;
	StatusBack back;
	EditText re_editext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_advise);
		loadProgressDialog("请稍候...");
		findView();
	}

	private void findView() {
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		re_editext = (EditText) findViewById(R.id.re_editext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.tv_send:
			if (!CommonUtils.isFastDoubleClick()) {
				// Only an exactly empty string is rejected; text made only of spaces passes and is
				// sent.
				if ("".equals(re_editext.getText().toString())) {
					ToastUtil.show(this, "内容不能为空");
					break;
				}
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(this)) {
					sendData(re_editext.getText().toString());
				} else {
					ToastUtil.show(Activity_Advise.this, R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		}
	}

	// 发送数据
	private void sendData(final String content) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.system.addFeedback(content,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									// back must be set before message 1 is sent, because handler
									// case 1 reads it straight away.
									back = response.getBack();
									handler.sendEmptyMessage(1);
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

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					String str = (String) msg.obj;
					ToastUtil.show(Activity_Advise.this,
							str);
				} catch (Exception e) {
				}
				cancelProgressDialog();
				break;
			case 1:
				cancelProgressDialog();
				// An HTTP 200 can still carry a failure: a status other than 1 keeps the screen
				// open and shows back's message.
				if (back.getStatus() == 1) {
					ToastUtil.show(Activity_Advise.this, "提交成功。");
					finish();
				} else {
					ToastUtil.show(Activity_Advise.this,
							back.getMessage());
				}
				break;
			default:
				cancelProgressDialog();
				break;

			}
			return false;
		}
	});
}
