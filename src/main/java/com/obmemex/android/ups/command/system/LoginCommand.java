/*
 * Adds account, password and deviceToken strings to the fields inherited from
 * BaseDeviceTypeCommand.
 */
package com.obmemex.android.ups.command.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BaseDeviceTypeCommand;

/**
 * 登录的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginCommand extends BaseDeviceTypeCommand {

	private String account;
	private String password;
	/**
	 * Stays null until set; no check is made here that it is non-empty.
	 */
	private String deviceToken;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
