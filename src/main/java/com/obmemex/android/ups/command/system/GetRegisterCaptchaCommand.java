/*
 * Adds account and device strings to the fields of BaseDeviceTypeCommand. GetUpPhoneCaptchaCommand
 * extends this class, so a change here reaches it too.
 */
package com.obmemex.android.ups.command.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BaseDeviceTypeCommand;

/**
 * 获取验证码的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetRegisterCaptchaCommand extends BaseDeviceTypeCommand {

	private String account;
	private String device;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}
}
