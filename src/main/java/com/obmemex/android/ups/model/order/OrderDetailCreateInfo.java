/*
 * Describes one product line of an order being created: product and group item ids, quantity, unit
 * price, state, a discounted price and a group id. The no-argument constructor lets Jackson create
 * it, and the other two constructors let code build it directly.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailCreateInfo {

    private long productId;

    private long groupItemId;

    /** 购买数量 */
    private int  number;

    /** 价格 */
    private double price;

    private int state;

    /** 优惠价格 */
    private double discountPrice;

    private long groupId;

    public OrderDetailCreateInfo(){}

    /**
     * Leaves discountPrice at 0.0 and groupId at 0, so callers that need those values must use the
     * seven-argument constructor or the setters.
     */
    public OrderDetailCreateInfo(long productId, long groupItemId, int number, double price, int state){
        this.productId = productId;
        this.groupItemId = groupItemId;
        this.number = number;
        this.price = price;
        this.state = state;
    }

    /**
     * Sets the first five fields by calling the five-argument constructor, then adds the
     * discounted price and group id.
     */
    public OrderDetailCreateInfo(long productId, long groupItemId, int number, double price, int state,
            double discountPrice, long groupId){
        this(productId, groupItemId, number, price, state);
        this.discountPrice = discountPrice;
        this.groupId = groupId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getGroupItemId() {
        return groupItemId;
    }

    public void setGroupItemId(long groupItemId) {
        this.groupItemId = groupItemId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
