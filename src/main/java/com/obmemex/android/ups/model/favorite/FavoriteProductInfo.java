/*
 * Favorite product bean with a long id, image, name, a double price and an int sell state, filled
 * by Jackson with unknown properties ignored.
 */
package com.obmemex.android.ups.model.favorite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 收藏商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteProductInfo {
	private long id;
	private String image;
	private String name;
	/**
	 * A double, so values such as 0.1 are stored inexactly; round when formatting for display.
	 */
	private double price;
	private int sellState;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getSellState() {
		return sellState;
	}

	public void setSellState(int sellState) {
		this.sellState = sellState;
	}
}
