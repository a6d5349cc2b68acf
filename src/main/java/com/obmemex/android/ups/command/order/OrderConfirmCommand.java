/*
 * Sends an int store id with params, a free string that this class neither builds nor checks;
 * params stays null until set.
 */
package com.obmemex.android.ups.command.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 确认订单的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderConfirmCommand {

	private int storeId;
	private String params;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
