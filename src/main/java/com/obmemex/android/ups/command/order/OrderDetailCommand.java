/*
 * Wraps one long orderId, the same type OrderSaveBack returns; 0 until set.
 */
package com.obmemex.android.ups.command.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单详情的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailCommand {

	private long orderId;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
