/*
 * Maps HTTP status codes, plus negative codes for local failures, to statuses with user-facing
 * messages. A static table, built from every constant, serves lookups by code.
 */
package com.obmemex.android.apilib;

import java.util.HashMap;
import java.util.Map;

public enum ApiBackStatus {
	OK(200, "请求成功"),
	PRE_ERROR(-1, "检查未通过"),
	NET_ERROR(-2, "网络连接时发生错误"),
	TIME_OUT(-3, "网络连接超时"),
	REQUEST_ERROR(400, "请求的格式不正确"),
	UNAUTHORIZED(401, "权限验证未通过，或已超时"),
	NOT_FOUND(404, "请求的资源不存在"),
	SERVICE_ERROR(500, "服务器内部遇到错误，无法完成请求"),
	PRECONDITION_FAILED(412, "您的位置不在有效的范围内，未获得合适的信息");
	
	private int httpCode;
	private String message;
	
	private static Map<Integer, ApiBackStatus> hash = new HashMap<Integer, ApiBackStatus>();
	static {
		// Each constant's code is distinct, so no table entry overwrites another.
		ApiBackStatus[] statuss = ApiBackStatus.values();
		for (ApiBackStatus status : statuss) {
			hash.put(status.getHttpCode(), status);
		}
	}
	
	private ApiBackStatus(int httpCode, String message) {
		this.httpCode = httpCode;
		this.message = message;
	}
	public int getHttpCode() {
		return httpCode;
	}
	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public ApiBackStatus getByHttpCode(int httpCode) {
		ApiBackStatus item = hash.get(httpCode);
		// Any code not in the table, for example 403, falls back to SERVICE_ERROR instead of
		// returning null.
		if (item == null)
			item = ApiBackStatus.SERVICE_ERROR;
		return item;
	}

}
