/*
 * Wraps one list of MessageTypeInfo entries read from JSON; the list is null if the reply omits
 * it, and unknown properties are ignored.
 */
package com.obmemex.android.ups.back.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.msg.MessageTypeInfo;

import java.util.List;

/**
 * 返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyMessageBack {
	private List<MessageTypeInfo> list;

	public List<MessageTypeInfo> getList() {
		return list;
	}

	public void setList(List<MessageTypeInfo> list) {
		this.list = list;
	}
}
