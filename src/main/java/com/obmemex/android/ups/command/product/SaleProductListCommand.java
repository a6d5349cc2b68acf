/*
 * Adds a store and a sale id to the inherited start and limit paging fields.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

/**
 * 特卖商品列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleProductListCommand extends BasePageCommand {

	private int storeId;
	/**
	 * An int that defaults to 0 until set; no check is made here.
	 */
	private int saleId;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getSaleId() {
		return saleId;
	}

	public void setSaleId(int saleId) {
		this.saleId = saleId;
	}
}
