/*
 * Bean for one delivery message: the creation time as a string, the delivery person's name and
 * phone, and the id and int state of the order it concerns; unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 配送消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryNoticeInfo {
	private String createTime;
	private String deliveryName;
	private String deliveryPhone;
	/**
	 * A long, the same type as orderId in OrderListItem and OrderPayInfo.
	 */
	private long orderId;
	private int orderState;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public void setDeliveryPhone(String deliveryPhone) {
		this.deliveryPhone = deliveryPhone;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
}
