/*
 * Carries one page of U bean records on top of StatusBack, with the overall record total and the
 * user's current U bean count alongside the page's entries.
 */
package com.obmemex.android.ups.back.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.model.user.UbeanRecordItem;

import java.util.List;

/**
 * 
 * 获取U豆列表
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UbeanRecordListBack extends StatusBack
{
	private int total;// 总数量
	private int ubeanNum;// U豆数量
	/**
	 * U豆列表
	 */
	private List<UbeanRecordItem> list;

	/**
	 * Read from the JSON as sent; it is not computed from the size of list.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<UbeanRecordItem> getList() {
		return list;
	}

	public void setList(List<UbeanRecordItem> list) {
		this.list = list;
	}

	public int getUbeanNum() {
		return ubeanNum;
	}

	public void setUbeanNum(int ubeanNum) {
		this.ubeanNum = ubeanNum;
	}
}
