/*
 * Holds the feedback text as one string, null until set.
 */
package com.obmemex.android.ups.command.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 意见反馈的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddFeedbackCommand {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
