/*
 * Receives the ApiResponse for a request, as ApiCallBack implements it.
 */
package com.obmemex.android.apilib;

public interface IApiResponseBack {
	public void apiResponse(ApiResponse response);
}
