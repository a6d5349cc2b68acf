/*
 * Receives BaseRequest's header hook for each request and each result Message.
 */
package com.quavivex.upinsong.http;

import android.os.Message;

import org.apache.http.client.methods.HttpRequestBase;

public interface DataServiceListener {
	public void setHttpHeader(HttpRequestBase httpRequest);
	public void sendMessage(Message msg);

}
