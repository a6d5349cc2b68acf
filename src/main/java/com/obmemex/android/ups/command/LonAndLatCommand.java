/*
 * Coordinates as doubles, both 0 until set, so an unset position reads as the point 0,0 rather
 * than as missing.
 */
package com.obmemex.android.ups.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 经纬度的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LonAndLatCommand {

	private double lon;
	private double lat;

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
