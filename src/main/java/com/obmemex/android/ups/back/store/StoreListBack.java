/*
 * Carries the store response as a flat list of nearest stores plus StoreHeadCharBack groups, each
 * keyed by a heading string.
 */
package com.obmemex.android.ups.back.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.store.StoreBaseInfo;

import java.util.List;

/**
 * 
 * 品牌直营店
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreListBack {
	/**
	 * 离我最近的品牌直营店
	 */
	private List<StoreBaseInfo> nearList;
	/**
	 * Two levels: iterate the groups, then each group's own store list.
	 */
	private List<StoreHeadCharBack> storeList;

	public List<StoreBaseInfo> getNearList() {
		return nearList;
	}

	public void setNearList(List<StoreBaseInfo> nearList) {
		this.nearList = nearList;
	}

	public List<StoreHeadCharBack> getStoreList() {
		return storeList;
	}

	public void setStoreList(List<StoreHeadCharBack> storeList) {
		this.storeList = storeList;
	}

}
