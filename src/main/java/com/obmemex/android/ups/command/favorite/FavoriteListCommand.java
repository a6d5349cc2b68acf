/*
 * Favorites list request that adds int seCateId and storeId to the BasePageCommand base; both stay
 * 0 unless their setters are called.
 */
package com.obmemex.android.ups.command.favorite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteListCommand extends BasePageCommand {
	private int seCateId;
	private int storeId;

	public int getSeCateId() {
		return seCateId;
	}

	public void setSeCateId(int seCateId) {
		this.seCateId = seCateId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

}
