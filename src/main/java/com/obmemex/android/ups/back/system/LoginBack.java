/*
 * Same shape as ChangeTokenStatusBack: status fields plus a token string, and also marked with
 * ITokenBack. The token stays null when absent.
 */
package com.obmemex.android.ups.back.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apilib.ITokenBack;
import com.obmemex.android.ups.back.StatusBack;

/**
 * 登录返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginBack extends StatusBack implements ITokenBack {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
