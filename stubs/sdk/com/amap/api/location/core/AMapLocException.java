package com.amap.api.location.core;

/**
 * Stand-in for the AMap location SDK v1.x (com.amap.api.location.core.AMapLocException):
 * the error of a location result, code 0 = OK.
 */
public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
