/*
 * Product page read from the keys productsList and productsTotal. Unknown keys are skipped, and an
 * absent list stays null.
 */
package com.obmemex.android.ups.back.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.order.OrderDetailProductItem;

import java.util.List;

/**
 * 待评价商品列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderProductsListBack {
	private List<OrderDetailProductItem> productsList;
	/**
	 * A separate count from the JSON, not derived from productsList; it stays 0 when the key is
	 * absent, even if the list has entries.
	 */
	private int productsTotal;

	public List<OrderDetailProductItem> getProductsList() {
		return productsList;
	}

	public void setProductsList(List<OrderDetailProductItem> productsList) {
		this.productsList = productsList;
	}

	public int getProductsTotal() {
		return productsTotal;
	}

	public void setProductsTotal(int productsTotal) {
		this.productsTotal = productsTotal;
	}
}
