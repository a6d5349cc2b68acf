/*
 * User profile fields read from JSON. Unknown keys are skipped; absent strings stay null and
 * gender stays 0.
 */
package com.obmemex.android.ups.back.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户详情返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetailBack {
	private String account;
	/**
	 * Raw text; no date format is parsed or checked here.
	 */
	private String birthday;
	private String figure;
	/**
	 * Kept as an int code, not an enum, so any value from the JSON is stored.
	 */
	private int gender;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFigure() {
		return figure;
	}

	public void setFigure(String figure) {
		this.figure = figure;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
