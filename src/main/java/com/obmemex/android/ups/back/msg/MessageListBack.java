/*
 * Extends MessageInfo with newState and readState ints, so one message entry carries those two
 * values on top of the inherited members; absent values default to 0.
 */
package com.obmemex.android.ups.back.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.model.msg.MessageInfo;

/**
 * 消息列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageListBack extends MessageInfo {
	private int newState;
	private int readState;
	
	public int getNewState() {
		return newState;
	}
	public void setNewState(int newState) {
		this.newState = newState;
	}
	public int getReadState() {
		return readState;
	}
	public void setReadState(int readState) {
		this.readState = readState;
	}
	
}
