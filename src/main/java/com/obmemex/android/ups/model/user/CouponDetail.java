/*
 * Coupon bean: long id, name, int scope with a scopeRange string, int state, use type and color
 * codes, start and end times as java.util.Date, and two doubles x and y. Jackson converts the date
 * values with its default Date handling and ignores unknown properties.
 */
package com.obmemex.android.ups.model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 优惠券：满x减y
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponDetail {
	private long id;
	private String name;
	private int scope;
	private String scopeRange;
	private int state;
	private int useType;
	private int color;
	/**
	 * Date is mutable and both getter and setter keep the same reference, so changing a returned
	 * or passed-in Date changes this coupon.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Both doubles are 0.0 when absent from the JSON.
	 */
	private double x;
	private double y;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public String getScopeRange() {
		return scopeRange;
	}

	public void setScopeRange(String scopeRange) {
		this.scopeRange = scopeRange;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
