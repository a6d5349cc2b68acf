/*
 * Filter code bean holding a string code id and its display name; the id is a String, so compare
 * it with equals. Unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model.product.filter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 筛选项代码
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterCode {
	private String codeId;
	private String codeName;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
}
