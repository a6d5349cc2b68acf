/*
 * Wraps the list of UnitInfo entries returned by the server; unlike the address and U bean
 * responses it does not extend StatusBack.
 */
package com.obmemex.android.ups.back.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.user.UnitInfo;

import java.util.List;

/**
 * 
 * 单位列表
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitListBack
{
	private List<UnitInfo> list;

	public List<UnitInfo> getList() {
		return list;
	}

	public void setList(List<UnitInfo> list) {
		this.list = list;
	}

}
