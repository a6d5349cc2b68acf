/*
 * Bean with the same contact, phone, address and unit fields as the add command, but keyed by an
 * address id in place of a store id, so it names which existing address to change; unknown JSON
 * properties are ignored on read.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 修改地址的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressUpdateCommand {

    /**
     * A primitive long that stays 0 if never set; the bean itself does no checking, so 0 goes out
     * as-is.
     */
    private long addressId;
    private String userName;
    private String mobilePhone;
    private String fixedPhone;
    private String detailAddress;
    private long unitId;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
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
