/*
 * One suggestion carrying only a keyword; any other keys in each entry are skipped on parsing.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 搜索提示词
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipsBack {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
