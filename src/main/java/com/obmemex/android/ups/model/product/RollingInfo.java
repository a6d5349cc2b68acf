/*
 * Carousel entry bean with a title, a url and an image, all plain strings from JSON; the bean does
 * not parse or check the url, and unknown properties are ignored.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页轮播广告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RollingInfo {
	private String title;
	private String url;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
