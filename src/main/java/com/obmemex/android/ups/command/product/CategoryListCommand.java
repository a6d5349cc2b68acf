/*
 * Holds category list request parameters as plain fields: two filter strings, ps and pe, storeId,
 * secateId, sortType, and start with limit. Every int defaults to 0 and each string to null until
 * its setter runs; Jackson skips unknown properties when reading one.
 */
package com.obmemex.android.ups.command.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 *
 * 分类品类列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryListCommand {
	/**
	 * Left null, like filterCode, when no setter call supplies it.
	 */
	private String filterType;
	private String filterCode;
	private int ps;
	private int pe;
	private int storeId;
	private int secateId;
	private int sortType;
	/**
	 * start and limit are taken as given; no range checks happen in this class.
	 */
	private int start;
	private int limit;

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getFilterCode() {
		return filterCode;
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

	public void setFilterCode(String filterCode) {
		this.filterCode = filterCode;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getSecateId() {
		return secateId;
	}

	public void setSecateId(int secateId) {
		this.secateId = secateId;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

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
