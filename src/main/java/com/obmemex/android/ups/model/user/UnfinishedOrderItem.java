/*
 * Unfinished order bean: the long order id, an int state and a list of ProductSimpleInfo products
 * from the back package, which Jackson builds from a JSON array; unknown properties are ignored.
 */
package com.obmemex.android.ups.model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.product.ProductSimpleInfo;

import java.util.List;

/**
 * 未完成订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnfinishedOrderItem {
	private List<ProductSimpleInfo> list;
	private long orderId;
	private int state;

	public List<ProductSimpleInfo> getList() {
		return list;
	}

	public void setList(List<ProductSimpleInfo> list) {
		this.list = list;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
