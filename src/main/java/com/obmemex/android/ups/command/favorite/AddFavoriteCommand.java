/*
 * Products to favorite as a single string, like the cart commands; productIds stays null until
 * set.
 */
package com.obmemex.android.ups.command.favorite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 加入收藏的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddFavoriteCommand {

	private String productIds;

	public String getProductIds() {
		return productIds;
	}

	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}
}
