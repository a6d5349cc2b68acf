/*
 * The products to remove are one string rather than a list, so combining several ids is left to
 * the caller.
 */
package com.obmemex.android.ups.command.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 删除购物车商品的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartDeleteCommand {

	private String productIds;

	public String getProductIds() {
		return productIds;
	}

	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}
}
