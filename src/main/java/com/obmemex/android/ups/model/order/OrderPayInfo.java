/*
 * Small payment bean with a double total and the long id of the order it belongs to; unknown JSON
 * properties are ignored, and absent numbers stay 0.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单支付信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPayInfo {
	private double totalPay;
	private long orderId;

	public double getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(double totalPay) {
		this.totalPay = totalPay;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
