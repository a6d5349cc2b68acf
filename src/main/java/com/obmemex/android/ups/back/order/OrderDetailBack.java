/*
 * Holds the order detail reply: order state and status info, receiver name, phone and address, the
 * delivery mode with its time text, product lines, a remark, amounts and payment info. It extends
 * StatusBack and adds only fields with plain accessors, so Jackson fills it through the setters
 * and skips unknown properties. No value is computed here; each getter returns what was stored.
 */
package com.obmemex.android.ups.back.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.model.order.OrderDetailProductItem;
import com.obmemex.android.ups.model.order.OrderPayInfo;
import com.obmemex.android.ups.model.order.OrderStatusInfo;

import java.util.List;

/**
 * 订单详情返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailBack extends StatusBack {
	/**
	 * orderState is an int kept apart from orderStatusInfo, and nothing here keeps the two
	 * consistent.
	 */
	private int orderState;
	private OrderStatusInfo orderStatusInfo;
	
	private String receiveName;
	private String receivePhone;
	private String receiveAddress;
	private int appointType;	//0立即送，1预约送
	private String appointTypeTime;	//立即送：相关文字描述（已付款:预计配送时间；配送中：预计到达时间；已签收/已撤销/已取消，：订单创建时间） 预约送：配送时间
	
	private List<OrderDetailProductItem> orderProducts;
	private String remark;
	
	/**
	 * The five amounts are stored as received and are not related by any code here, so payAmount
	 * is not recomputed from amount, discountAmount, distributionCost and ubeanPrice.
	 */
	private double amount;
	private double discountAmount;  //折后金额
	private double distributionCost;  //配送费
	private double ubeanPrice;  
	private double payAmount;
	/**
	 * Null when the reply omits payment info, like the other object and list fields.
	 */
	private OrderPayInfo orderPayInfo;  
	private int payWay;  //1余额，2在线支付， 3货到付款
	
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public OrderStatusInfo getOrderStatusInfo() {
		return orderStatusInfo;
	}
	public void setOrderStatusInfo(OrderStatusInfo orderStatusInfo) {
		this.orderStatusInfo = orderStatusInfo;
	}
	public String getReceiveName() {
		return receiveName;
	}
	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}
	public String getReceivePhone() {
		return receivePhone;
	}
	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}
	public String getReceiveAddress() {
		return receiveAddress;
	}
	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}
	public int getAppointType() {
		return appointType;
	}
	/**
	 * Values other than 0 and 1 are stored as given; no check is made here.
	 */
	public void setAppointType(int appointType) {
		this.appointType = appointType;
	}
	public String getAppointTypeTime() {
		return appointTypeTime;
	}
	public void setAppointTypeTime(String appointTypeTime) {
		this.appointTypeTime = appointTypeTime;
	}
	public List<OrderDetailProductItem> getOrderProducts() {
		return orderProducts;
	}
	public void setOrderProducts(List<OrderDetailProductItem> orderProducts) {
		this.orderProducts = orderProducts;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getDiscountAmount() {
		return discountAmount;
	}
	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}
	public double getDistributionCost() {
		return distributionCost;
	}
	public void setDistributionCost(double distributionCost) {
		this.distributionCost = distributionCost;
	}
	public double getUbeanPrice() {
		return ubeanPrice;
	}
	public void setUbeanPrice(double ubeanPrice) {
		this.ubeanPrice = ubeanPrice;
	}
	public double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
	public OrderPayInfo getOrderPayInfo() {
		return orderPayInfo;
	}
	public void setOrderPayInfo(OrderPayInfo orderPayInfo) {
		this.orderPayInfo = orderPayInfo;
	}
	public int getPayWay() {
		return payWay;
	}
	/**
	 * Values outside 1 to 3 are stored as given; no check is made here.
	 */
	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}
	
	
	
}
