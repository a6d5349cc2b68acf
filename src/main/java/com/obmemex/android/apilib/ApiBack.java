/*
 * Holds one API result, its request id, status and typed payload, as copied from an ApiResponse.
 */
package com.obmemex.android.apilib;

public class ApiBack<T> {
	private long requestId;
	private ApiBackStatus status;
	private T back;
	public ApiBack() {
		
	}
	@SuppressWarnings("unchecked")
	public ApiBack(ApiResponse response) {
		this.requestId = response.getRequest().getRequestId();
		this.status = response.getStatus();
		// The cast is unchecked, so a payload of another type fails only where the result of
		// getBack is used as T.
		this.back = (T) response.getResponse();
	}
	public long getRequestId() {
		return requestId;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	public ApiBackStatus getStatus() {
		return status;
	}
	public void setStatus(ApiBackStatus status) {
		this.status = status;
	}
	public T getBack() {
		return back;
	}
	public void setBack(T back) {
		this.back = back;
	}
	
}
