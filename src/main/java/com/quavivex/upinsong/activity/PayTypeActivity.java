/*
 * Lets the user pick a payment type, preselected from the "paytype" extra. A value of 1 checks the
 * online button and 3 checks the cash button. Any other value, including the default 0, checks
 * neither. Tapping either button returns at once with its code under "paytype" and RESULT_OK. The
 * back image finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.CommonUtils;

/**
 * 选择支付方式：在线支付(1)或货到付款(3)
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
	ImageView image_back;
	RadioButton rb_online, rb_cash;
	TextView tv_distribution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_paytype);
		findView();
	}

	private void findView() {
		int paytype = getIntent().getIntExtra("paytype", 0);
		String distributionLong = getIntent().getStringExtra("distributionLong");
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		rb_online = (RadioButton) findViewById(R.id.rb_online);
		rb_online.setChecked(paytype == 1);
		rb_online.setOnClickListener(this);
		rb_cash = (RadioButton) findViewById(R.id.rb_cash);
		rb_cash.setChecked(paytype == 3);
		rb_cash.setOnClickListener(this);
		tv_distribution = (TextView) findViewById(R.id.tv_distribution);
		// A null or empty "distributionLong" extra leaves the layout's own text in place rather
		// than showing the label with nothing after it.
		if (distributionLong != null && !"".equals(distributionLong)) {
			tv_distribution.setText("最近配送时间：" + distributionLong);
		}
	}

	private void back(int paytype) {
		Intent intent = new Intent();
		intent.putExtra("paytype", paytype);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.rb_online:
			back(1);
			break;
		case R.id.rb_cash:
			back(3);
			break;
		}
	}
}
