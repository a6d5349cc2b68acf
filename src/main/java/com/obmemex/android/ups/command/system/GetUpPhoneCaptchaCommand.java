/*
 * Reuses the inherited account and device fields and adds a password string, which stays null
 * until set.
 */
package com.obmemex.android.ups.command.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 修改手机号时获取验证码的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUpPhoneCaptchaCommand extends GetRegisterCaptchaCommand {

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
