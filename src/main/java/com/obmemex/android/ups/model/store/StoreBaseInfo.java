/*
 * Store bean with an int id, a name and an int state code; the int id matches the storeId type
 * used by the address and unit commands.
 */
package com.obmemex.android.ups.model.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 店铺
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreBaseInfo {
	private int id;
	private String name;
	private int state;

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
