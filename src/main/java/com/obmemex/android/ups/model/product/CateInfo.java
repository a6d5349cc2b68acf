/*
 * Category bean with an int id and a name, copied from JSON; unknown properties are ignored.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 分类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CateInfo {
	private int id;
	private String name;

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
}
