/*
 * Base bean with an int id and an image string, reused by home-page entries such as
 * IndexCategoryInfo through inheritance; unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页带id和图片的项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexIdAndImageInfo {
	private int id;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
