/*
 * HTTP methods a request can use; byte uploads always use POST.
 */
package com.obmemex.android.apilib;

public enum HttpMethod {
	GET,
	POST;
}
