/*
 * Sets one product's quantity: a long productId and an int number.
 */
package com.obmemex.android.ups.command.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 修改购物车商品数量的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartUpdateNumCommand {

	private long productId;
	/**
	 * No range check here; 0 or a negative value is kept unchanged.
	 */
	private int number;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
