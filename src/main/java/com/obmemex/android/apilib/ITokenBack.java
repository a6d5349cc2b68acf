/*
 * Single-method source of a token string, read through getToken.
 */
package com.obmemex.android.apilib;

public interface ITokenBack {
	public String getToken();
}
