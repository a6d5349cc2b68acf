/*
 * Pairs the list of sale days with a selected id. Unknown keys are skipped, and an absent list
 * stays null.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.product.SaleDayInfo;

import java.util.List;

/**
 * 特价日期列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleDayListBack {
	private List<SaleDayInfo> saleDays;
	/**
	 * Nothing here checks that this id matches an entry in saleDays; it stays 0 when absent.
	 */
	private int selectedId;

	public List<SaleDayInfo> getSaleDays() {
		return saleDays;
	}

	public void setSaleDays(List<SaleDayInfo> saleDays) {
		this.saleDays = saleDays;
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
}
