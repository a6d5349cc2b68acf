/*
 * Names the store whose sale days are asked for; storeId stays 0 until set.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 特卖日期列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleDayListCommand {

	private int storeId;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
}
