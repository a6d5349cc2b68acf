/*
 * Search request that adds store, sort, two filter strings, ps, pe and a query to the inherited
 * start and limit. The class does no validation or combining. Ints default to 0 and strings to
 * null, so every unset field is sent with its default.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

/**
 * 搜索商品列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchListCommand extends BasePageCommand {

	private int storeId;
	/**
	 * Raw int code; it defaults to 0.
	 */
	private int sortType;
	/**
	 * filterType and filterCode are both free strings, null until set; this class neither pairs
	 * nor checks them.
	 */
	private String filterType;
	private String filterCode;
	/**
	 * ps and pe are plain ints; nothing here checks that ps is at most pe.
	 */
	private int ps;
	private int pe;
	/**
	 * Stays null until set; an empty string is kept as is.
	 */
	private String query;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getFilterCode() {
		return filterCode;
	}

	public void setFilterCode(String filterCode) {
		this.filterCode = filterCode;
	}

	public int getPs() {
		return ps;
	}

	public void setPs(int ps) {
		this.ps = ps;
	}

	public int getPe() {
		return pe;
	}

	public void setPe(int pe) {
		this.pe = pe;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
