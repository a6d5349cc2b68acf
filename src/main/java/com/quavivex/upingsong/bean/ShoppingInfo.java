/*
 * Local cart item bean: long id, image string, int inventory and number, name, and a price stored
 * as a String rather than a number, so arithmetic needs parsing first.
 */
package com.quavivex.upingsong.bean;

/**
 * 本地购物车中的一件商品（ShoppingDbHelper 的一行）
 */
public class ShoppingInfo {
	private long id;
	private String img;
	private int inventory;
	private String name;
	/**
	 * Nothing here keeps number within inventory.
	 */
	private int number;
	private String price;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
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
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
