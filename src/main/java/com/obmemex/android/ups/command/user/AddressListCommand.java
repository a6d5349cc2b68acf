/*
 * Bean carrying only a store id for the address list request; unknown JSON properties are skipped,
 * and an absent storeId leaves 0.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 地址列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressListCommand {

    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
