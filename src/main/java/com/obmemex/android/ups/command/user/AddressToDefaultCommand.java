/*
 * Carries the id of the address to make the default; Jackson ignores unknown JSON properties, and
 * an absent addressId stays 0.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 设置默认地址的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressToDefaultCommand {

    private long addressId;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }
}
