/*
 * Holds the status code and message that many response types inherit. On parsing, unknown JSON
 * keys are skipped; a missing status stays 0 and a missing message stays null.
 */
package com.obmemex.android.ups.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apilib.ITokenRemove;

/**
 * 通用状态返回：status 1=成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusBack implements ITokenRemove {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
