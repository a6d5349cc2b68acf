/*
 * Holds the result of a version check as Jackson reads it from JSON: the minimum accepted version
 * code, the latest version's code, name, description text and a URL string. Unknown JSON
 * properties are skipped through ignoreUnknown, and Jackson fills each field through its setter.
 */
package com.obmemex.android.ups.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckVersionBack {
	/**
	 * The int codes stay 0 when the JSON omits them, so an absent code reads as version 0 and
	 * cannot be told apart from a real 0.
	 */
	private int minimumVersionCode;
	private int latestVersionCode;
	private String latestVersionName;
	private String latestVersionDecp;
	private String latestVersionUrl;

	public int getMinimumVersionCode() {
		return minimumVersionCode;
	}

	public void setMinimumVersionCode(int minimumVersionCode) {
		this.minimumVersionCode = minimumVersionCode;
	}

	public int getLatestVersionCode() {
		return latestVersionCode;
	}

	public void setLatestVersionCode(int latestVersionCode) {
		this.latestVersionCode = latestVersionCode;
	}

	public String getLatestVersionName() {
		return latestVersionName;
	}

	public void setLatestVersionName(String latestVersionName) {
		this.latestVersionName = latestVersionName;
	}

	public String getLatestVersionDecp() {
		return latestVersionDecp;
	}

	public void setLatestVersionDecp(String latestVersionDecp) {
		this.latestVersionDecp = latestVersionDecp;
	}

	public String getLatestVersionUrl() {
		return latestVersionUrl;
	}

	public void setLatestVersionUrl(String latestVersionUrl) {
		this.latestVersionUrl = latestVersionUrl;
	}

}
