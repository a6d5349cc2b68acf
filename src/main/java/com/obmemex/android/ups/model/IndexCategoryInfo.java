/*
 * Home-page category entry that inherits id and image from IndexIdAndImageInfo and adds a list of
 * nested SecateInfo items, each just an int id and a name; Jackson builds the nested list from a
 * JSON array and ignores unknown properties at both levels.
 */
package com.obmemex.android.ups.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 首页分类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexCategoryInfo extends IndexIdAndImageInfo {
	/**
	 * Stays null when the JSON has no secateList, so check it before iterating.
	 */
	private List<SecateInfo> secateList;

	public List<SecateInfo> getSecateList() {
		return secateList;
	}

	public void setSecateList(List<SecateInfo> secateList) {
		this.secateList = secateList;
	}

	/**
	 * 二级分类
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SecateInfo {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
