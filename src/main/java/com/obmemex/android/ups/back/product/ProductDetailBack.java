/*
 * Maps the product detail JSON onto flat fields plus three nested pieces: the attribute map, the
 * image list and an NrvTable. Unknown keys are skipped. Absent numbers stay 0, and absent strings,
 * lists and objects stay null, so callers must tell a real 0 from a missing value themselves.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obmemex.android.ups.jsonutil.JsonSerializerDeSerializer;
import com.obmemex.android.ups.model.product.NrvTable;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品详情返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDetailBack {
	/**
	 * The JSON for this map is parsed by JsonSerializerDeSerializer.HashMapDeSerializer instead of
	 * Jackson's default map handling, so the accepted shape is set there. The LinkedHashMap keeps
	 * entries in insertion order.
	 */
	@JsonDeserialize(using = JsonSerializerDeSerializer.HashMapDeSerializer.class)
	private LinkedHashMap<String, String> attr;
	private int commentTotal;
	private List<String> imageList;
	private String ingredients;
	/**
	 * Stays 0 when absent, which reads the same as a stock of zero.
	 */
	private int inventory;
	/**
	 * An int rather than a boolean; the JSON value is stored as is and defaults to 0.
	 */
	private int isFavorites;
	private String name;
	/**
	 * Parsed into an NrvTable object; it stays null when the key is absent.
	 */
	private NrvTable nrvList;
	/**
	 * Both prices are doubles, and nothing here checks one against the other.
	 */
	private double originalPrice;
	private double salePrice;
	/**
	 * A raw int from the JSON, kept unchanged; 0 when absent.
	 */
	private int tokenState;
	private String unit;

	public LinkedHashMap<String, String> getAttr() {
		return attr;
	}

	public void setAttr(LinkedHashMap<String, String> attr) {
		this.attr = attr;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public int getIsFavorites() {
		return isFavorites;
	}

	public void setIsFavorites(int isFavorites) {
		this.isFavorites = isFavorites;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NrvTable getNrvList() {
		return nrvList;
	}

	public void setNrvList(NrvTable nrvList) {
		this.nrvList = nrvList;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public int getTokenState() {
		return tokenState;
	}

	public void setTokenState(int tokenState) {
		this.tokenState = tokenState;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
