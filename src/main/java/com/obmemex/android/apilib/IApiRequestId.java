/*
 * Exposes a request id; ApiCallBack's implementation always returns zero.
 */
package com.obmemex.android.apilib;

public interface IApiRequestId {
	public long getRequestId();
}
