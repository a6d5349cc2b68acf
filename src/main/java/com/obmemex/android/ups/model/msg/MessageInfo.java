/*
 * Minimal message bean with content text and a creation time, both strings taken as-is from JSON;
 * unknown properties are ignored and absent ones stay null.
 */
package com.obmemex.android.ups.model.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageInfo {
	private String content;
	private String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
