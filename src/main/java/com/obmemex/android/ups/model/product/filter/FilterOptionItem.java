/*
 * Pairs one FilterCode with a selected flag, and FilterTypeItem holds a list of these; selected is
 * a primitive boolean that is false unless set, and unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model.product.filter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 筛选项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterOptionItem {
	private FilterCode code;
	private boolean selected;

	public FilterCode getCode() {
		return code;
	}

	public void setCode(FilterCode code) {
		this.code = code;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
