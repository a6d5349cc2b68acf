/*
 * Groups stores under one heading string: headChar labels the group and list holds its
 * StoreBaseInfo entries; StoreListBack nests a list of these groups.
 */
package com.obmemex.android.ups.back.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.store.StoreBaseInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreHeadCharBack {
	private String headChar;
	private List<StoreBaseInfo> list;

	public String getHeadChar() {
		return headChar;
	}

	public void setHeadChar(String headChar) {
		this.headChar = headChar;
	}

	public List<StoreBaseInfo> getList() {
		return list;
	}

	public void setList(List<StoreBaseInfo> list) {
		this.list = list;
	}

}
