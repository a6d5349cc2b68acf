/*
 * Reuses ListBack typed to ProductListShowInfo for the item list and adds the list of categories
 * alongside it; unknown JSON properties are ignored during parsing.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.model.product.CateInfo;
import com.obmemex.android.ups.model.product.ProductListShowInfo;

import java.util.List;

/**
 * 
 * 首页严选列表
 * 
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectedListBack extends ListBack<ProductListShowInfo> {
	/**
	 * 所有分类品类
	 */
	private List<CateInfo> cateList;

	public List<CateInfo> getCateList() {
		return cateList;
	}

	public void setCateList(List<CateInfo> cateList) {
		this.cateList = cateList;
	}
}
