/*
 * Lets the user write a comment on one product of an order and submit it. The order and product
 * ids come from the launching intent. Text is accepted only if it has 5–100 characters after
 * trimming. `addComment` runs on a new thread, and its callback posts a code to `handler`. On the
 * main thread, `handler` shows the error, or on body status 1 returns RESULT_OK with both ids and
 * closes the screen. The checkbox sets `isHideName`, which is sent with the comment.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class EstimateActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_send;
	ImageView image_back;
	EditText re_editext;
	long orderId;
	long productId;
	/**
	 * 1 while the checkbox is ticked and 0 otherwise; sent as-is to addComment.
	 */
	int isHideName = 1;
	CheckBox check;
	/**
	 * Written by the API callback on HTTP 200 and read by handler case 1.
	 */
	StatusBack back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_estimate);
		loadProgressDialog("请稍候...");
		findView();
		init();
	}

	private void init() {
		try {
			// Each id defaults to 0 when the intent lacks that extra.
			productId = getIntent().getLongExtra("productId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			orderId = getIntent().getLongExtra("orderId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		re_editext = (EditText) findViewById(R.id.re_editext);

		// While the field has focus, its hint is moved into the view tag; on focus loss it is put
		// back from the tag.
		re_editext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				if (hasFocus) {
					String hint = textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					String hint = textView.getTag().toString();
					textView.setHint(hint);
				}
			}

		});
		check = (CheckBox) findViewById(R.id.check);
		// Ticked before the listener is attached, so no callback fires and isHideName keeps its
		// initial 1.
		check.setChecked(true);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isHideName = 1;
				} else {
					isHideName = 0;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回监听
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}

			break;
		// 发送点评监听
		case R.id.tv_send:
			if (!CommonUtils.isFastDoubleClick()) {
				// The empty check uses the raw text, and the length checks use trimmed text. For
				// example, "  ab " passes the first check but fails as too short. The untrimmed
				// text is what gets sent.
				if ("".equals(re_editext.getText().toString())) {
					ToastUtil.show(this, "内容不能为空");
				} else if (re_editext.getText().toString().trim().length() < 5) {
					ToastUtil.show(this, "评论字数不能少于5");
				} else if (re_editext.getText().toString().trim().length() > 100) {
					ToastUtil.show(this, "评论字数不能多于100");
				} else {
					// The dialog is cancelled on the no-network branch here and by handler
					// otherwise.
					showDialog();
					if (NetWorkUtil.isNetworkAvailable(this)) {
						// 有网络
						sendData(re_editext.getText().toString(), isHideName);
					} else {
						// 没有网络
						ToastUtil.show(EstimateActivity.this,
								R.string._CHECKNETWORK);
						cancelProgressDialog();
					}

				}
			}

			break;

		default:
			break;
		}
	}

	// 发送评论
	private void sendData(final String feeling, final int isHideName) {
		// Posts 1 after storing the body on HTTP 200; any other code posts 0 with the status
		// message.
		new Thread() {
			public void run() {
				ApiUtil.upsApi.product.addComment(orderId, productId, feeling,
						isHideName, new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {

								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == 200) {
									back = response.getBack();
									handler.sendEmptyMessage(1);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								}

							}
						});
			};
		}.start();
	}

	/**
	 * Created on the main thread, so the toasts, the result and finish run there.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					String obj = (String) msg.obj;
					ToastUtil.show(EstimateActivity.this, obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();

				// HTTP 200 alone is not success: the body status must be 1; otherwise the body's
				// message is shown and the screen stays open.
				if (back.getStatus() == 1) {
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					// Both ids are returned so the caller can tell which product of which order
					// was commented on.
					bundle.putLong("orderId", orderId);
					bundle.putLong("productId", productId);
					resultIntent.putExtras(bundle);
					setResult(RESULT_OK, resultIntent);

					ToastUtil.show(EstimateActivity.this, "提交成功。");
					finish();
				} else {
					try {
						ToastUtil.show(EstimateActivity.this,
								back.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
}
