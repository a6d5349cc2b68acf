/*
 * Sale product bean with a long id, an int seckill flag, image, int inventory and sale count, name
 * and a double sale price. It repeats several ProductListInfo fields without extending that class,
 * so the two types are not interchangeable.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 特价商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleProductInfo {
	private long id;
	/**
	 * An int, not a boolean; if absent from the JSON it stays 0.
	 */
	private int ifSeckill;
	private String image;
	private int inventory;
	private String name;
	private int saleNum;
	private double salePrice;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIfSeckill() {
		return ifSeckill;
	}

	public void setIfSeckill(int ifSeckill) {
		this.ifSeckill = ifSeckill;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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
