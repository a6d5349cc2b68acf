/*
 * Sale-day bean with a display string for the day, an int id and an int state code, all copied
 * from JSON with unknown properties ignored.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 特价日
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleDayInfo {
	private String dayShow;
	private int id;
	private int state;

	public String getDayShow() {
		return dayShow;
	}

	public void setDayShow(String dayShow) {
		this.dayShow = dayShow;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
