/*
 * Delivery address bean: long id, recipient name, mobile phone, free-text address, the long unit
 * id, and the store and unit names. AddressShowInfo extends it, so any field added here also
 * appears in that subclass; unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 收货地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {
	private long id;
	private String userName;
	private String mobilePhone;
	private String detailAddress;
	/**
	 * Unlike the add and update commands, this bean has no fixed phone, so a fixedPhone property
	 * in the JSON is simply ignored.
	 */
	private long unitId;
	private String storeName;
	private String unitName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
