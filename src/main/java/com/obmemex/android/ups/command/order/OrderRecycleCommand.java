/*
 * Names one order by a long orderId, which stays 0 until set.
 */
package com.obmemex.android.ups.command.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 删除（回收）订单的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRecycleCommand {

	private long orderId;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
