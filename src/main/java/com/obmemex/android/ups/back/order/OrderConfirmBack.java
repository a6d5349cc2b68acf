/*
 * Holds the order confirmation reply: selected cart ids, prices, product lines, appointment
 * settings and days, the default address, a coupon, a bean count, and a status with message. It
 * extends StatusBack but declares its own status and message fields and overrides their four
 * accessors, so these values live in this class's fields and anything going through the accessors
 * reads them. The constructors fill status, message and hasDefaultAddress only, and Jackson builds
 * it through the no-argument constructor and the setters.
 */
package com.obmemex.android.ups.back.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.model.order.Address;
import com.obmemex.android.ups.model.order.AppointmentDayInfo;
import com.obmemex.android.ups.model.order.IntTimePair;
import com.obmemex.android.ups.model.order.OrderDetailProductItem;
import com.obmemex.android.ups.model.user.CouponDetail;

import java.util.List;

/**
 * 获取订单确认信息返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderConfirmBack extends StatusBack {
	private long cartConfirmId;
	private String checkedProductIds; //cartIds
	/**
	 * totalPrice, fee and totalPayPrice are stored as received; no code here checks that
	 * totalPayPrice equals totalPrice plus fee.
	 */
	private double totalPrice;	//商品的总价
	private double fee;	//派送费
	private double totalPayPrice;	//支付总价
	private List<OrderDetailProductItem> productList;
	private int opened;	//当前商户是否开启预约: 0关闭 1,开启
	private List<IntTimePair> appointmentTimeLimits;	//配送时间
	private List<AppointmentDayInfo> appointmentDayInfos;	//一周内的配送时间
	private int ifOnlyPayOnline;	//是否仅允许在线支付: 0否, 1是
	private Address defaultAddress;
	private String distributionLong;	//最近配送时间，某某时间之后会配送此订单
	private int ubeanNum;	//当前用户能添加多少金豆
	/**
	 * hasDefaultAddress is an int kept apart from defaultAddress, set by the three-argument
	 * constructor or its setter; nothing here ties its value to whether defaultAddress is null.
	 */
	private int hasDefaultAddress;
	private CouponDetail couponDetail;
	private int status;
	private String message;
	
	
	/**
	 * Reads this class's own status field rather than anything in StatusBack, so the value set by
	 * the constructors or setStatus is what callers get.
	 */
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	public CouponDetail getCouponDetail() {
		return couponDetail;
	}

	public void setCouponDetail(CouponDetail couponDetail) {
		this.couponDetail = couponDetail;
	}

	public int getHasDefaultAddress() {
		return hasDefaultAddress;
	}

	public void setHasDefaultAddress(int hasDefaultAddress) {
		this.hasDefaultAddress = hasDefaultAddress;
	}

	/**
	 * Runs super() first, then sets only this class's status and message, so prices stay 0, lists
	 * and objects stay null, and hasDefaultAddress stays 0.
	 */
	public OrderConfirmBack(int status, String message) {
		super();
		this.status = status;
		this.message = message;
	}

	/**
	 * Jackson needs this no-argument constructor, as the class has no creator annotation, and then
	 * fills fields through the setters.
	 */
	public OrderConfirmBack() {
		super();
	}

	/**
	 * Chains to the two-argument constructor so status and message are set the same way, then adds
	 * hasDefaultAddress; for example (1, 0, msg) yields status 1, message msg and
	 * hasDefaultAddress 0.
	 */
	public OrderConfirmBack(int status, int hasDefaultAddress, String message) {
		this(status, message);
		this.hasDefaultAddress = hasDefaultAddress;
	}
	
	public int getUbeanNum() {
		return ubeanNum;
	}

	public void setUbeanNum(int ubeanNum) {
		this.ubeanNum = ubeanNum;
	}

	public long getCartConfirmId() {
		return cartConfirmId;
	}
	public void setCartConfirmId(long cartConfirmId) {
		this.cartConfirmId = cartConfirmId;
	}
	public String getCheckedProductIds() {
		return checkedProductIds;
	}
	public void setCheckedProductIds(String checkedProductIds) {
		this.checkedProductIds = checkedProductIds;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public double getTotalPayPrice() {
		return totalPayPrice;
	}
	public void setTotalPayPrice(double totalPayPrice) {
		this.totalPayPrice = totalPayPrice;
	}
	public List<OrderDetailProductItem> getProductList() {
		return productList;
	}
	public void setProductList(List<OrderDetailProductItem> productList) {
		this.productList = productList;
	}
	public List<IntTimePair> getAppointmentTimeLimits() {
		return appointmentTimeLimits;
	}
	public void setAppointmentTimeLimits(List<IntTimePair> appointmentTimeLimits) {
		this.appointmentTimeLimits = appointmentTimeLimits;
	}
	public List<AppointmentDayInfo> getAppointmentDayInfos() {
		return appointmentDayInfos;
	}
	public void setAppointmentDayInfos(List<AppointmentDayInfo> appointmentDayInfos) {
		this.appointmentDayInfos = appointmentDayInfos;
	}
	public int getOpened() {
		return opened;
	}
	public void setOpened(int opened) {
		this.opened = opened;
	}
	public int getIfOnlyPayOnline() {
		return ifOnlyPayOnline;
	}
	public void setIfOnlyPayOnline(int ifOnlyPayOnline) {
		this.ifOnlyPayOnline = ifOnlyPayOnline;
	}
	public Address getDefaultAddress() {
		return defaultAddress;
	}
	public void setDefaultAddress(Address defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public String getDistributionLong() {
		return distributionLong;
	}

	public void setDistributionLong(String distributionLong) {
		this.distributionLong = distributionLong;
	}
	
	
}
