/*
 * Pairs one appointment day with the list of time slots offered on it.
 */
package com.quavivex.upingsong.bean;

import com.obmemex.android.ups.model.order.AppointmentDayInfo;
import com.obmemex.android.ups.model.order.IntTimePair;

import java.util.List;

/**
 * 预约配送时间：一天及其可选时间段
 */
public class GroupInfo {
	private AppointmentDayInfo dateInfo;
	/**
	 * The setter stores the list reference as given and the getter returns that same list, so
	 * changes made through either are shared.
	 */
	private List<IntTimePair> timeList;

	public AppointmentDayInfo getDateInfo() {
		return dateInfo;
	}
	public void setDateInfo(AppointmentDayInfo dateInfo) {
		this.dateInfo = dateInfo;
	}
	public List<IntTimePair> getTimeList() {
		return timeList;
	}
	public void setTimeList(List<IntTimePair> timeList) {
		this.timeList = timeList;
	}
}
