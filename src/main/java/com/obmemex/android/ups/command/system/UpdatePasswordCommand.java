/*
 * Holds the current and new password strings plus a pwsl int.
 */
package com.obmemex.android.ups.command.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 修改密码的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePasswordCommand {

	private String password;
	private String newPassword;
	/**
	 * An int with the same name as FindPwdCommand's; kept as is, and it defaults to 0.
	 */
	private int pwsl;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public int getPwsl() {
		return pwsl;
	}

	public void setPwsl(int pwsl) {
		this.pwsl = pwsl;
	}
}
