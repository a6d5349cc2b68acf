/*
 * Product list bean: image, long product id, int inventory and sale count, name, and double
 * original and sale prices. CartItem extends it, so these fields are also part of each cart entry;
 * unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductListInfo {
	private String image;
	private long productId;
	private int inventory;
	private String name;
	/**
	 * Both prices are doubles kept side by side, so any discount, such as 10.0 − 8.0 = 2.0, must
	 * be worked out by the caller.
	 */
	private double originalPrice;
	private int saleNum;
	private double salePrice;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
}
