/*
 * One hot search entry: the keyword plus a highlight flag. Unknown keys are skipped.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 热门搜索词
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotSearchKeywordBack {
	/**
	 * Kept as an int rather than a boolean, so any value in the JSON is stored unchanged; absent
	 * means 0.
	 */
	private int ifHighlight;
	private String keyword;

	public int getIfHighlight() {
		return ifHighlight;
	}

	public void setIfHighlight(int ifHighlight) {
		this.ifHighlight = ifHighlight;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
