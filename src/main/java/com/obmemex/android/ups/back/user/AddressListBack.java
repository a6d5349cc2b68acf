/*
 * Extends StatusBack with the saved addresses as AddressShowInfo entries; unknown JSON properties
 * are ignored while parsing.
 */
package com.obmemex.android.ups.back.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.model.user.AddressShowInfo;

import java.util.List;

/**
 * 地址列表请求
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressListBack extends StatusBack
{
	/**
	 * Left null when the response has no list property.
	 */
	List<AddressShowInfo> list;

	public List<AddressShowInfo> getList() {
		return list;
	}

	public void setList(List<AddressShowInfo> list) {
		this.list = list;
	}
}
