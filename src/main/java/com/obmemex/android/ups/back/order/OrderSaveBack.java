/*
 * Adds the new order's id and pay info to the inherited status fields, so one parse gives the
 * status, the id and the pay details together.
 */
package com.obmemex.android.ups.back.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.model.order.OrderPayInfo;

/**
 * 提交订单返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSaveBack extends StatusBack {
	/**
	 * Stays 0 when absent, which can't be told apart from a real id of 0.
	 */
	private long orderId;
	/**
	 * Null when the JSON has no orderPayInfo object.
	 */
	private OrderPayInfo orderPayInfo;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public OrderPayInfo getOrderPayInfo() {
		return orderPayInfo;
	}

	public void setOrderPayInfo(OrderPayInfo orderPayInfo) {
		this.orderPayInfo = orderPayInfo;
	}
}
