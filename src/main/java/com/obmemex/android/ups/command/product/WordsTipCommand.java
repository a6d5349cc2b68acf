/*
 * Asks for keyword suggestions in one store, capped by its own limit.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 搜索关键字提示的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WordsTipCommand {

	private int storeId;
	private String keyword;
	/**
	 * Separate from BasePageCommand's limit, since this class doesn't extend it; defaults to 0.
	 */
	private int limit;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
