/*
 * Account, captcha, new password and a pwsl int. RegisterCommand extends this class, so a field
 * added here also becomes part of registration.
 */
package com.obmemex.android.ups.command.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 找回密码的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FindPwdCommand {

	private String account;
	private String captcha;
	/**
	 * Stored exactly as the caller set it; no transform is applied in this class.
	 */
	private String password;
	/**
	 * An int kept as is; its values aren't defined in this class, and it defaults to 0.
	 */
	private int pwsl;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPwsl() {
		return pwsl;
	}

	public void setPwsl(int pwsl) {
		this.pwsl = pwsl;
	}
}
