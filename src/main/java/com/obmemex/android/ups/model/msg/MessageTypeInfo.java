/*
 * Summary bean for one message type: the latest content, the last time as a string, an unread
 * count and a nested MessageType that Jackson builds from a JSON object; unknown properties are
 * ignored at both levels.
 */
package com.obmemex.android.ups.model.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 消息类型汇总
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageTypeInfo {
	private String content;
	private String lastTime;
	private int noReadNum;
	private MessageType type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getNoReadNum() {
		return noReadNum;
	}

	public void setNoReadNum(int noReadNum) {
		this.noReadNum = noReadNum;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}
}
