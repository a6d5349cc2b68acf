/*
 * Product label bean with an int id, a label name and a logo string, all set straight from JSON by
 * Jackson, which skips unknown properties.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelInfo {
	private int id;
	private String labelName;
	private String logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
