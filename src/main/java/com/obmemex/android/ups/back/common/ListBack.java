/*
 * Generic page of results. Jackson can only fill T with the full parametric type, for example one
 * built by ApiUtil.getCollectionType(ListBack.class, X); otherwise items come back as plain maps.
 */
package com.obmemex.android.ups.back.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 通用列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListBack<T> {
	private List<T> list;
	private int total;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
