/*
 * Bean for one U-bean record: an int amount, the creation time as a string, a name, an image and
 * an int reason code; unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * U豆记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UbeanRecordItem {
	/**
	 * A plain int with no sign rule here, so it holds whatever value the JSON gives.
	 */
	private int amount;
	private String createTime;
	private String name;
	private String image;
	private int reason;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}
}
