/*
 * Looks up products by barcode within one store.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 条码查询商品的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BarcodeListCommand {

	/**
	 * Kept as a String, so leading zeros survive: "00123" stays "00123" rather than becoming 123.
	 */
	private String barcode;
	private int storeId;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
}
