/*
 * Paging fields that the list commands in this document extend. Both default to 0, so a caller
 * that never sets limit leaves it at 0.
 */
package com.obmemex.android.ups.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 分页查询的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasePageCommand {

	private int start;
	private int limit;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
