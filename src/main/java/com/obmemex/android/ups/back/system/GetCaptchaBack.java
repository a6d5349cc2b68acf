/*
 * Adds a count of seconds to the inherited status fields; the count stays 0 when absent.
 */
package com.obmemex.android.ups.back.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;

/**
 * 获取验证码返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCaptchaBack extends StatusBack {
	private int second;

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
