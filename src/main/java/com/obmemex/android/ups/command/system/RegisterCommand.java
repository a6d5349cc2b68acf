/*
 * Since every inherited field comes from FindPwdCommand, a change there changes this command too.
 */
package com.obmemex.android.ups.command.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 注册的命令对象：找回密码的参数加用户名
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterCommand extends FindPwdCommand {

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
