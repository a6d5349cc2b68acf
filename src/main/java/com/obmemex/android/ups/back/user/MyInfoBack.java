/*
 * Holds the user home page response: profile fields, U bean and coupon counts, flags for
 * uncommented orders and unread messages, and the unpaid order summary. Jackson fills each field
 * through its setter and skips unknown properties, and fields missing from the JSON keep 0 or
 * null.
 */
package com.obmemex.android.ups.back.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.user.UnfinishedOrderItem;

import java.util.List;

/**
 * 用户主页
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyInfoBack
{
	private String figure;
	private int hasOrderNotComment;// 是否有没评论的订单，0=没有，1=有
	private String nickName;
	/**
	 * Kept exactly as the server sends it; nothing here formats or masks it.
	 */
	private String phone;
	private int ubeanNum;// U豆数量
	private int couponNum;
	/**
	 * 未支付的拍单个数
	 */
	private int unfinishedOrdersCount;
	/**
	 * 未支付的最新拍单列表
	 */
	private List<UnfinishedOrderItem> unfinishedOrders;
	/**
	 * Stored as an int like hasOrderNotComment rather than a boolean, so callers compare it
	 * numerically.
	 */
	private int hasUnreadMessage;

	public String getFigure() {
		return figure;
	}

	public void setFigure(String figure) {
		this.figure = figure;
	}

	public int getHasOrderNotComment() {
		return hasOrderNotComment;
	}

	public void setHasOrderNotComment(int hasOrderNotComment) {
		this.hasOrderNotComment = hasOrderNotComment;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getUbeanNum() {
		return ubeanNum;
	}

	public void setUbeanNum(int ubeanNum) {
		this.ubeanNum = ubeanNum;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	/**
	 * Comes from its own JSON field and is not derived from the size of unfinishedOrders.
	 */
	public int getUnfinishedOrdersCount() {
		return unfinishedOrdersCount;
	}

	public void setUnfinishedOrdersCount(int unfinishedOrdersCount) {
		this.unfinishedOrdersCount = unfinishedOrdersCount;
	}

	public List<UnfinishedOrderItem> getUnfinishedOrders() {
		return unfinishedOrders;
	}

	public void setUnfinishedOrders(List<UnfinishedOrderItem> unfinishedOrders) {
		this.unfinishedOrders = unfinishedOrders;
	}

	public int getHasUnreadMessage() {
		return hasUnreadMessage;
	}

	public void setHasUnreadMessage(int hasUnreadMessage) {
		this.hasUnreadMessage = hasUnreadMessage;
	}

}
