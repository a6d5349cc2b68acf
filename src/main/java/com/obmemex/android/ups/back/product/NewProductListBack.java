/*
 * One weekly new product entry: images, price, id and title. Unknown keys are skipped, and absent
 * lists and strings stay null.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 每周新品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewProductListBack {
	private List<String> imageList;
	/**
	 * A binary double can't hold most decimal amounts exactly (0.1 + 0.2 gives
	 * 0.30000000000000004), so round before showing or adding prices.
	 */
	private double price;
	/**
	 * A long, so ids above 2147483647 still fit.
	 */
	private long productId;
	private String title;

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
