/*
 * Store id and name from a location-based refresh. Unknown keys are skipped.
 */
package com.obmemex.android.ups.back.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 按位置刷新店铺返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreRefreshBack {
	/**
	 * An int, the same type as the storeId fields in the command objects, so it can be passed to
	 * them unchanged.
	 */
	private int storeId;
	private String storeName;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
