/*
 * Adds the list of detail lines to the basic query fields of an order returned by a query.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderQueryInfo extends OrderBasicQueryInfo {

    /**
     * Null when the JSON has no orderDetailList; the getter returns this list itself, not a copy.
     */
    private List<OrderDetailQueryInfo>  orderDetailList;

    public List<OrderDetailQueryInfo> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<OrderDetailQueryInfo> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

}
