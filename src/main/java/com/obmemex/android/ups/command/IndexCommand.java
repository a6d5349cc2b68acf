/*
 * Adds a store id to the inherited lon and lat; storeId stays 0 until set.
 */
package com.obmemex.android.ups.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexCommand extends LonAndLatCommand {

	private int storeId;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
}
