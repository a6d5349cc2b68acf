/*
 * Request object with a single int deviceType, read and written through its getter and setter; it
 * is 0 until set.
 */
package com.obmemex.android.ups.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseDeviceTypeCommand {
	private int deviceType;

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

}
