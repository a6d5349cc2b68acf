/*
 * Extends CartBatchAddCommand and adds storeId, so it carries every field of that parent plus the
 * store.
 */
package com.obmemex.android.ups.command.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 购物车列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartListCommand extends CartBatchAddCommand {

	private int storeId;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
}
