/*
 * Unit bean with a long id and a split name; the long id matches unitId in the address beans and
 * commands.
 */
package com.obmemex.android.ups.model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 单位
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitInfo {
	private long id;
	private String splitName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSplitName() {
		return splitName;
	}

	public void setSplitName(String splitName) {
		this.splitName = splitName;
	}
}
