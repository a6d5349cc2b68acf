/*
 * Holds the index screen reply parsed by Jackson: store id and name, a token state, message and
 * cart counters, a preferentSeconds value, three image and title pairs, and lists of rolling items
 * and categories. It has no logic; each private field is reached through a getter and setter pair,
 * which Jackson uses to bind JSON properties by name. Fields missing from the JSON keep Java
 * defaults, 0 for ints and null for strings and lists, and unknown properties are dropped.
 */
package com.obmemex.android.ups.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.IndexCategoryInfo;
import com.obmemex.android.ups.model.product.RollingInfo;

import java.util.List;

/**
 * 返回bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexBack {
	/**
	 * None of these ints has a separate absent value; 0 is both the default and a possible real
	 * value.
	 */
	private int storeId;
	private String storeName;
	private int tokenState;
	private int pushMsgCount;
	private int cartProductNum;
	private int preferentSeconds;
	
	/**
	 * The image and title fields come in three pairs by prefix, preferent, select and new, and
	 * each getter returns its field unchanged.
	 */
	private String preferentImage;
	private String selectImage;
	private String newImage;
	private String preferentTitle;
	private String selectTitle;
	private String newTitle;
	
	/**
	 * Both lists are null when the reply omits them, so code iterating them must handle null.
	 */
	private List<RollingInfo> rollingList;
	private List<IndexCategoryInfo> categoryList;
	
	public int getStoreId() {
		return storeId;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public List<IndexCategoryInfo> getCategoryList() {
		return categoryList;
	}
	public void setCategoryList(List<IndexCategoryInfo> categoryList) {
		this.categoryList = categoryList;
	}
	public int getTokenState() {
		return tokenState;
	}
	public void setTokenState(int tokenState) {
		this.tokenState = tokenState;
	}
	
	public int getPushMsgCount() {
		return pushMsgCount;
	}
	public void setPushMsgCount(int pushMsgCount) {
		this.pushMsgCount = pushMsgCount;
	}
	public int getCartProductNum() {
		return cartProductNum;
	}
	public void setCartProductNum(int cartProductNum) {
		this.cartProductNum = cartProductNum;
	}
	public String getPreferentImage() {
		return this.preferentImage;
	}
	public void setPreferentImage(String preferentImage) {
		this.preferentImage = preferentImage;
	}
	public int getPreferentSeconds() {
		return preferentSeconds;
	}
	public void setPreferentSeconds(int preferentSeconds) {
		this.preferentSeconds = preferentSeconds;
	}
	
	public String getSelectImage() {
		return selectImage;
	}
	public void setSelectImage(String selectImage) {
		this.selectImage = selectImage;
	}
	public String getNewImage() {
		return newImage;
	}
	public void setNewImage(String newImage) {
		this.newImage = newImage;
	}
	public String getPreferentTitle() {
		return preferentTitle;
	}
	public void setPreferentTitle(String preferentTitle) {
		this.preferentTitle = preferentTitle;
	}
	public String getSelectTitle() {
		return selectTitle;
	}
	public void setSelectTitle(String selectTitle) {
		this.selectTitle = selectTitle;
	}
	public String getNewTitle() {
		return newTitle;
	}
	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
	}
	/**
	 * Returns the stored list itself, so a caller's edits change this object's list.
	 */
	public List<RollingInfo> getRollingList() {
		return rollingList;
	}
	public void setRollingList(List<RollingInfo> rollingList) {
		this.rollingList = rollingList;
	}
	
	
}
