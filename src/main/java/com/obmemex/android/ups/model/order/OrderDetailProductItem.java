/*
 * One product line of an order: its own long id, the long id of the owning order, image, name, an
 * int count and a double price. OrderListItem holds a list of these, and unknown JSON properties
 * are ignored.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailProductItem {
	private long id;
	private long orderId;
	private String image;
	private String name;
	private int number;
	private double price;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
