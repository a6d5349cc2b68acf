/*
 * Adds the uploaded image's id and URL to the status fields. The id is kept as text rather than a
 * number, and both fields stay null when absent.
 */
package com.obmemex.android.ups.back.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;

/**
 * 图片上传返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageUploadBack extends StatusBack {
	private String imageId;
	private String imageUrl;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
