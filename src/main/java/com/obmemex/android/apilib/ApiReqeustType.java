/*
 * Request body kinds: key-value parameters, or raw bytes for uploads.
 */
package com.obmemex.android.apilib;

public enum ApiReqeustType {
	KVP,
	BYTES;
}
