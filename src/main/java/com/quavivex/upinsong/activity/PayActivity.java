/*
 * Reads the pending order from the application singleton and shows its total. The pay button hands
 * the order id and total to PayProvider.pay. On success it returns RESULT_OK with the order id
 * under "orderId" and closes. On failure it stays open and shows a retry toast. The order must be
 * stored in the application before this screen starts, because findView reads it straight away.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.android.ups.model.order.OrderPayInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.stub.PayProvider;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.ToastUtil;

import java.math.BigDecimal;

/**
 * 订单支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	ImageView image_back;
	TextView tv_price;
	Button but_pay;
	OrderPayInfo payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_pay);
		payInfo = HmcApplication.getInstance().getOrderPayInfo();
		findView();
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		// Scale 2 with half-up rounding always prints two decimals, e.g. a total of 12.5 shows as
		// 12.50.
		tv_price.setText("支付金额：￥"
				+ new BigDecimal(payInfo.getTotalPay()).setScale(2, BigDecimal.ROUND_HALF_UP));
		but_pay = (Button) findViewById(R.id.but_pay);
		but_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		case R.id.but_pay:
			if (PayProvider.pay(payInfo.getOrderId(), payInfo.getTotalPay())) {
				Intent intent = new Intent();
				intent.putExtra("orderId", payInfo.getOrderId());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.show(this, "支付失败，请重试");
			}
			break;
		}
	}
}
