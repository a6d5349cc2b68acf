/*
 * Request for commenting on one product of one order, with both ids, the text in feeling and an
 * int isHideName flag.
 */
package com.obmemex.android.ups.command.comment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentAddCommand {

	private long orderId;
	private long productId;
	private String feeling;// 评论内容
	/**
	 * An int, not a boolean, so it serializes as a number; it is 0 until set.
	 */
	private int isHideName;

	public long getOrderId() {
		return orderId;
	}

	public int getIsHideName() {
		return isHideName;
	}

	public void setIsHideName(int isHideName) {
		this.isHideName = isHideName;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getFeeling() {
		return feeling;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}

}
