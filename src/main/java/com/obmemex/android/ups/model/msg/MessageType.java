/*
 * Bean pairing an int value code with a display title; MessageTypeInfo nests it as its type, and
 * unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.model.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 消息类型：1配送 2系统 3专题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageType {
	private int value;
	private String title;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
