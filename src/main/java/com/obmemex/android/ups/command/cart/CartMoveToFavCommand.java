/*
 * Like CartDeleteCommand, it names the products as one string rather than a list; productIds stays
 * null until set.
 */
package com.obmemex.android.ups.command.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 购物车商品移入收藏的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartMoveToFavCommand {

	private String productIds;

	public String getProductIds() {
		return productIds;
	}

	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}
}
