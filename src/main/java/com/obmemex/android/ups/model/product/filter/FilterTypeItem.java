/*
 * Filter group bean: a string type id and name plus the list of FilterOptionItem choices in it,
 * giving the nesting type → option → code; Jackson builds the nested list and objects and skips
 * unknown properties.
 */
package com.obmemex.android.ups.model.product.filter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 筛选类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterTypeItem {
	private String typeId;
	private String typeName;
	private List<FilterOptionItem> list;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<FilterOptionItem> getList() {
		return list;
	}

	public void setList(List<FilterOptionItem> list) {
		this.list = list;
	}
}
