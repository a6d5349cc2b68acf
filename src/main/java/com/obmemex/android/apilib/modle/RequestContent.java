/*
 * Pairs an ApiRequest with the callback that receives its response, forming one entry in
 * NetHandler's work queue; an entry with a null request tells a worker to exit.
 */
package com.obmemex.android.apilib.modle;

import com.obmemex.android.apilib.ApiRequest;
import com.obmemex.android.apilib.IApiResponseBack;

public class RequestContent {
	private ApiRequest request;
	private IApiResponseBack callback;

	public RequestContent() {
		super();
	}

	public ApiRequest getRequest() {
		return request;
	}

	public void setRequest(ApiRequest request) {
		this.request = request;
	}

	public IApiResponseBack getCallback() {
		return callback;
	}

	public void setCallback(IApiResponseBack callback) {
		this.callback = callback;
	}

}
