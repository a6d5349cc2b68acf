/*
 * Collects everything needed to submit an order in one flat object: store, confirmed cart,
 * recipient, phones, address, fee, ubeanNum, coupon, remark, pay way and appointment. It has no
 * validation or cross-field logic. Numbers default to 0 and strings to null, so an unset coupon or
 * unit reads as id 0.
 */
package com.obmemex.android.ups.command.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 提交订单的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSaveCommand {

	private int storeId;
	/**
	 * Stays 0 until set, which can't be told apart from a real id of 0.
	 */
	private long cartConfirmId;
	private String userName;
	private long unitId;
	/**
	 * Two separate phone strings; either may stay null, and no format check is made here.
	 */
	private String mobilePhone;
	private String fixedPhone;
	private String detailAddress;
	/**
	 * A double, so decimal amounts aren't exact (0.1 + 0.2 is 0.30000000000000004); pass the value
	 * on as it came rather than rebuilding it from parts.
	 */
	private double fee;
	/**
	 * Plain int with no range check; 0 until set.
	 */
	private int ubeanNum;
	private long couponId;
	private String remark;
	/**
	 * Raw int code; no set of allowed values is defined in this class.
	 */
	private int payWay;
	/**
	 * appointType and appointTypeTime are set separately, and nothing here checks one against the
	 * other.
	 */
	private int appointType;
	private String appointTypeTime;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public long getCartConfirmId() {
		return cartConfirmId;
	}

	public void setCartConfirmId(long cartConfirmId) {
		this.cartConfirmId = cartConfirmId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getFixedPhone() {
		return fixedPhone;
	}

	public void setFixedPhone(String fixedPhone) {
		this.fixedPhone = fixedPhone;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getUbeanNum() {
		return ubeanNum;
	}

	public void setUbeanNum(int ubeanNum) {
		this.ubeanNum = ubeanNum;
	}

	public long getCouponId() {
		return couponId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public int getAppointType() {
		return appointType;
	}

	public void setAppointType(int appointType) {
		this.appointType = appointType;
	}

	public String getAppointTypeTime() {
		return appointTypeTime;
	}

	public void setAppointTypeTime(String appointTypeTime) {
		this.appointTypeTime = appointTypeTime;
	}
}
