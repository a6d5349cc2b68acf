/*
 * Pages through products using start and limit from BasePageCommand, scoped to one store by an int
 * storeId.
 */
package com.obmemex.android.ups.command.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

/**
 * 已购商品列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderProductsListCommand extends BasePageCommand {

	private int storeId;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
}
