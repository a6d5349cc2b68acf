/*
 * Adds an int type filter to the inherited start and limit; type defaults to 0.
 */
package com.obmemex.android.ups.command.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

/**
 * 订单列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListCommand extends BasePageCommand {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
