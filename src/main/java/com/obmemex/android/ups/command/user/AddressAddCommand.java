/*
 * Mutable bean holding the fields sent to add an address: the store id, contact name, mobile and
 * fixed phones, free-text address and unit id, each read and written through a plain getter/setter
 * pair. With ignoreUnknown set, Jackson skips JSON properties that have no matching field instead
 * of failing.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 新增地址的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressAddCommand {

    /**
     * Primitive, so a store id that is never set stays 0 rather than null.
     */
    private int storeId;
    private String userName;
    private String mobilePhone;
    private String fixedPhone;
    private String detailAddress;
    private long unitId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }
}
