/*
 * Carries pid and deviceToken as strings, both null until set; LoginCommand also has a deviceToken
 * string of the same name.
 */
package com.obmemex.android.ups.command.push;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 推送详情的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushDetailCommand {

	private String pid;
	private String deviceToken;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
