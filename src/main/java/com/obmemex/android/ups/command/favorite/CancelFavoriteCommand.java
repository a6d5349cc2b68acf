/*
 * Unlike AddFavoriteCommand's string, this takes one product id as a long, so each command carries
 * a single product.
 */
package com.obmemex.android.ups.command.favorite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 取消收藏的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelFavoriteCommand {

	private long productId;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}
}
