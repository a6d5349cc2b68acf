/*
 * Extends the product list response with a list of category entries, so one parse yields the
 * total, products, filters and categories together; unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.product.CategorySimpleInfo;

import java.util.List;

/**
 * 二级分类列表
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchListBack extends CategoryListBack {
	private List<CategorySimpleInfo> categoryList;

	public List<CategorySimpleInfo> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategorySimpleInfo> categoryList) {
		this.categoryList = categoryList;
	}

}
