/*
 * Bean with a single store id for the unit list request, built the same way as the address list
 * command; unknown JSON properties are skipped.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 小区（单元）列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitListCommand {

    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
