/*
 * Order list entry: the long order id, a nested OrderPayInfo, a double pay price, int pay way and
 * state codes, and the list of OrderDetailProductItem lines. Jackson builds the nested object and
 * list from JSON and ignores unknown properties at every level.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 订单列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListItem {
	private long orderId;
	/**
	 * Null when the JSON lacks orderPayInfo; its own orderId and totalPay are held apart from this
	 * bean's orderId and payPrice.
	 */
	private OrderPayInfo orderPayInfo;
	private double payPrice;
	private int payWay;
	private List<OrderDetailProductItem> productList;
	private int state;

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

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public List<OrderDetailProductItem> getProductList() {
		return productList;
	}

	public void setProductList(List<OrderDetailProductItem> productList) {
		this.productList = productList;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
