/*
 * Carries two counters from a JSON reply, a pushed-message count and a cart product count; unknown
 * properties are ignored and absent counters stay 0.
 */
package com.obmemex.android.ups.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicMessageBack {
	private int pushMsgCount;
	private int cartProductNum;
	
	public int getPushMsgCount() {
		return pushMsgCount;
	}
	public void setPushMsgCount(int pushMsgCount) {
		this.pushMsgCount = pushMsgCount;
	}
	public int getCartProductNum() {
		return cartProductNum;
	}
	public void setCartProductNum(int cartProductNum) {
		this.cartProductNum = cartProductNum;
	}
	
	
}
