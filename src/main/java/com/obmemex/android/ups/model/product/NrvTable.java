/*
 * Nutrition table bean holding name, value and percent strings plus a list of rows; Jackson reads
 * the rows from a JSON array of string arrays.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 营养成分表：表头和各行
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NrvTable {
	private String name;
	private String value;
	private String percent;
	/**
	 * Each row is its own list, so rows may differ in length; nothing here checks them against the
	 * three header strings.
	 */
	private List<List<String>> values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public List<List<String>> getValues() {
		return values;
	}

	public void setValues(List<List<String>> values) {
		this.values = values;
	}
}
