/*
 * Adds the cart items to the inherited status fields. When the JSON has no list key, list stays
 * null rather than empty, so readers must check it first.
 */
package com.obmemex.android.ups.back.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.model.cart.CartItem;

import java.util.List;

/**
 * 购物车列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartListBack extends StatusBack {
	private List<CartItem> list;

	public List<CartItem> getList() {
		return list;
	}

	public void setList(List<CartItem> list) {
		this.list = list;
	}
}
