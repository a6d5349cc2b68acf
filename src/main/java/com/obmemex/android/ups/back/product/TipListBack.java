/*
 * Wraps suggestion entries under the key list. An absent list stays null; an empty JSON array
 * gives an empty list.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 搜索提示列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipListBack {
	private List<TipsBack> list;

	public List<TipsBack> getList() {
		return list;
	}

	public void setList(List<TipsBack> list) {
		this.list = list;
	}
}
