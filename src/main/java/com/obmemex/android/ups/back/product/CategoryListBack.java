/*
 * Carries a product list response that Jackson fills through the setters: a total count, the
 * product entries and the filter groups. Unknown JSON properties are skipped rather than failing
 * the parse.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.product.ProductListShowInfo;
import com.obmemex.android.ups.model.product.filter.FilterTypeItem;

import java.util.List;

/**
 * 分类品类列表
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryListBack {
	private int total;
	/**
	 * Left null when the JSON has no productList property; total then stays 0.
	 */
	private List<ProductListShowInfo> productList;
	private List<FilterTypeItem> filters;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<ProductListShowInfo> getProductList() {
		return productList;
	}
	public void setProductList(List<ProductListShowInfo> productList) {
		this.productList = productList;
	}
	public List<FilterTypeItem> getFilters() {
		return filters;
	}
	public void setFilters(List<FilterTypeItem> filters) {
		this.filters = filters;
	}
	
}
