/*
 * Extends StatusBack with one list of favorite categories, so a cancel-favorite reply carries the
 * inherited StatusBack members plus that list; unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.back.favorite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.model.favorite.FavoriteCateInfo;

import java.util.List;

/**
 * 取消收藏返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelFavoriteBack extends StatusBack {
	private List<FavoriteCateInfo> categoryList;

	public List<FavoriteCateInfo> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<FavoriteCateInfo> categoryList) {
		this.categoryList = categoryList;
	}
}
