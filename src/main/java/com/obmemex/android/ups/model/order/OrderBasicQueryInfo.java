/*
 * Extends the order creation data with the fields an order query returns: a return state, a delete
 * flag, store and unit names, and a return delivery type. Jackson binds them by their getter and
 * setter names and skips unknown properties.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBasicQueryInfo extends OrderCreateInfo {

    private int    returnstate;
    /** 删除状态 */
    private int    ifDelete;

    private String storeName;

    private String unitName;

    /**
     * The returnDeliveryType field is declared below these accessors; Java allows this, and
     * Jackson binds it through the accessors.
     */
    public int getReturnDeliveryType() {
        return returnDeliveryType;
    }

    public void setReturnDeliveryType(int returnDeliveryType) {
        this.returnDeliveryType = returnDeliveryType;
    }

    /** 返回的配送类型 */
    private int returnDeliveryType;

    public int getReturnstate() {
        return returnstate;
    }

    public void setReturnstate(int returnstate) {
        this.returnstate = returnstate;
    }

    public int getIfDelete() {
        return ifDelete;
    }

    public void setIfDelete(int ifDelete) {
        this.ifDelete = ifDelete;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

}
