/*
 * Address list entry holding every Address field plus a split name string and an int state, all
 * read from one flat JSON object because the inherited fields are not nested.
 */
package com.obmemex.android.ups.model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.order.Address;

/**
 * 地址列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressShowInfo extends Address {
	private String splitName;
	private int state;

	public String getSplitName() {
		return splitName;
	}

	public void setSplitName(String splitName) {
		this.splitName = splitName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
