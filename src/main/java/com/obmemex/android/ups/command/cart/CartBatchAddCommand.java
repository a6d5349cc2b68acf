/*
 * Carries a batch cart add as one preformatted carts string; this class builds nothing, so callers
 * must assemble the braces, tuples and separators themselves.
 */
package com.obmemex.android.ups.command.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 批量加入购物车
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartBatchAddCommand
{
	/**
	 * 批量加入购物车的拼接字符串，格式：(storeId,proDutId,amount,0)<br>
	 * 多个购物车时用"|"隔开，字符串前面要带上{ ，后面要加上}<br>
	 * 例如：{(213,562,3,0)|(321,331,2,0)}
	 */
	private String carts;

	public String getCarts()
	{
		return carts;
	}

	public void setCarts(String carts)
	{
		this.carts = carts;
	}
}
