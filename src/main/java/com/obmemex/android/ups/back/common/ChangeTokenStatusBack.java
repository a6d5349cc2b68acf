/*
 * Adds a token string to the inherited status fields and marks the type with ITokenBack. The token
 * stays null when the JSON carries none.
 */
package com.obmemex.android.ups.back.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apilib.ITokenBack;
import com.obmemex.android.ups.back.StatusBack;

/**
 * 返回新token的状态返回（修改密码）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeTokenStatusBack extends StatusBack implements ITokenBack {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
