/*
 * Order page with the same shape as ListBack, but read from the JSON keys orderList and
 * orderTotal, so the generic class's list and total names would not match.
 */
package com.obmemex.android.ups.back.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.order.OrderListItem;

import java.util.List;

/**
 * 订单列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListBack {
	private List<OrderListItem> orderList;
	/**
	 * Read as its own number; nothing here ties it to orderList's size, and it stays 0 when
	 * absent.
	 */
	private int orderTotal;

	public List<OrderListItem> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderListItem> orderList) {
		this.orderList = orderList;
	}

	public int getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(int orderTotal) {
		this.orderTotal = orderTotal;
	}
}
