/*
 * Cart entry made of every product-list field from ProductListInfo plus an int number; the bean
 * does not compare number with the inherited inventory.
 */
package com.obmemex.android.ups.model.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.product.ProductListInfo;

/**
 * 购物车商品：商品列表项加数量
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartItem extends ProductListInfo {
	private int number;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
