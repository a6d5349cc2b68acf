/*
 * Base for API callers: it builds one NetHandler from the connection settings and forwards
 * requests, stop and token clearing to it.
 */
package com.obmemex.android.apilib;

import com.obmemex.android.apilib.modle.NetHandler;

public class ApiBaseActivity {
	protected NetHandler handler;
	

	public ApiBaseActivity(String url, IPreCheck preCheck, int threadSize, String encoding, int requestTimeout, int readTimeout, String token) {
		this.handler = new NetHandler(url, preCheck, threadSize, encoding, requestTimeout, readTimeout, token);
	}

	public void stop() {
		this.handler.stop();
	}
	/**
	 * Subclasses send requests through this method, which hands each request and its callback to
	 * the handler's queue.
	 */
	protected void asynApi(ApiRequest request,
			IApiResponseBack callback) {
		handler.putRequestToQueue(request, callback);
	}
	
	public void clearToken() {
		this.handler.clearToken();
	}
}
