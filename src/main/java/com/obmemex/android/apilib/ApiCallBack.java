/*
 * Wraps each ApiResponse in an ApiBack and passes it to callback, on the subclass's Handler when
 * one is given.
 */
package com.obmemex.android.apilib;

import android.os.Handler;

public abstract class ApiCallBack<T> implements IApiResponseBack, IApiRequestId {

	@Override
	public void apiResponse(ApiResponse response) {
		final ApiBack<T> back = new ApiBack<T>(response);
		Handler handler = this.getHandler();
		// With a null Handler, the callback runs directly on the calling thread.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback(back);
				}				
			});
		} else
			callback(back);
	}
	
	@Override
	public long getRequestId() {
		return 0L;
	}
	
	public abstract void callback(ApiBack<T> back);
	
	public abstract Handler getHandler();

}
