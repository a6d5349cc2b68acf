/*
 * Carries the account and captcha strings. Both stay null until set, and neither is checked here
 * for format or length.
 */
package com.obmemex.android.ups.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 修改手机号的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePhoneCommand {

	private String account;
	private String captcha;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
