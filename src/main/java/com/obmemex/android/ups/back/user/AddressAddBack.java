/*
 * Adds the new address's addressId to the inherited StatusBack fields; it stays 0 when the JSON
 * has no addressId.
 */
package com.obmemex.android.ups.back.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;

/**
 * 新增地址
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressAddBack extends StatusBack
{
	private long addressId;

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

}
