/*
 * Holds one image string; unknown keys are skipped, and image stays null when absent.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品简要信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductSimpleInfo {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
