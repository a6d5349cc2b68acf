/*
 * Favorite category bean with an int id, a name and an int total, each a primitive or string
 * copied straight from JSON, with unknown properties dropped.
 */
package com.obmemex.android.ups.model.favorite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 收藏分类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteCateInfo {
	private int id;
	private String name;
	private int total;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
