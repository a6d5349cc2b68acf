/*
 * Adds a product id and an int type to the inherited start and limit paging fields.
 */
package com.obmemex.android.ups.command.comment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

/**
 * 商品评论列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentListCommand extends BasePageCommand {

	private long productId;
	/**
	 * Raw int filter code; it defaults to 0 until set.
	 */
	private int type;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
