/*
 * Holds a favorites page reply: a seCateId value, the favorite categories, a list of favorite
 * products and a total count, all filled by Jackson through the setters with unknown properties
 * ignored.
 */
package com.obmemex.android.ups.back.favorite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.favorite.FavoriteCateInfo;
import com.obmemex.android.ups.model.favorite.FavoriteProductInfo;

import java.util.List;

/**
 * 收藏页面返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteListBack {
	private int seCateId;
	private List<FavoriteCateInfo> categoryList;
	private List<FavoriteProductInfo> productList;
	/**
	 * total is a separate field, not derived from productList; nothing here keeps it equal to
	 * productList.size().
	 */
	private int total;
	
	public int getSeCateId() {
		return seCateId;
	}
	public void setSeCateId(int seCateId) {
		this.seCateId = seCateId;
	}
	public List<FavoriteCateInfo> getCategoryList() {
		return categoryList;
	}
	public void setCategoryList(List<FavoriteCateInfo> categoryList) {
		this.categoryList = categoryList;
	}
	public List<FavoriteProductInfo> getProductList() {
		return productList;
	}
	public void setProductList(List<FavoriteProductInfo> productList) {
		this.productList = productList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
