/*
 * Extending ListBack with SaleProductInfo fixed as T lets Jackson type the list items from the
 * class alone, so no parametric type needs to be built. The subclass adds a state code and two
 * countdowns.
 */
package com.obmemex.android.ups.back.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.model.product.SaleProductInfo;

/**
 * 特价商品列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleProductListBack extends ListBack<SaleProductInfo> {
	/**
	 * Raw int from the JSON, 0 when absent.
	 */
	private int state;
	/**
	 * Whole seconds held as longs. Nothing here updates them, so they grow stale from the moment
	 * of parsing.
	 */
	private long secondsFromEnd;
	private long secondsFromStart;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getSecondsFromEnd() {
		return secondsFromEnd;
	}

	public void setSecondsFromEnd(long secondsFromEnd) {
		this.secondsFromEnd = secondsFromEnd;
	}

	public long getSecondsFromStart() {
		return secondsFromStart;
	}

	public void setSecondsFromStart(long secondsFromStart) {
		this.secondsFromStart = secondsFromStart;
	}
}
