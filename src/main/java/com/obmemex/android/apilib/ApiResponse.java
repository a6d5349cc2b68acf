/*
 * A plain holder with no logic: all three fields start null, are filled only through their
 * setters, and nothing checks that they agree with each other.
 */
package com.obmemex.android.apilib;

/**
 * 请求的结果：请求、状态及解析后的返回对象
 */
public class ApiResponse {
	private ApiRequest request;
	private ApiBackStatus status;
	/**
	 * Typed as Object, so a reader must cast it to the concrete type it expects, and a wrong cast
	 * fails at run time.
	 */
	private Object response;

	public ApiRequest getRequest() {
		return request;
	}

	public void setRequest(ApiRequest request) {
		this.request = request;
	}

	public ApiBackStatus getStatus() {
		return status;
	}

	public void setStatus(ApiBackStatus status) {
		this.status = status;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
