/*
 * Identifies one product within one store: an int storeId and a long productId.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品详情的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDetailCommand {

	private int storeId;
	/**
	 * A long like the other product ids here; it stays 0 until set, and nothing rejects that.
	 */
	private long productId;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}
}
