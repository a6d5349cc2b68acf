/*
 * Adds an int cateId to every field inherited from NewProductListCommand; it is 0 until setCateId
 * is called.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectedListCommand extends NewProductListCommand {
	/**
	 * 分类品类ID
	 */
	private int cateId;

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}
}
