/*
 * Pair of a property name and the Method that reads it, created by PropertyDescriptorHelper; there
 * are no setters, so neither value changes after construction.
 */
package com.obmemex.jeelib.reflect;

import java.lang.reflect.Method;

/**
 * 可读属性：属性名及其 getter
 */
public class PropertyDescriptor {
	private String name;
	private Method readMethod;

	public PropertyDescriptor(String name, Method readMethod) {
		this.name = name;
		this.readMethod = readMethod;
	}

	public String getName() {
		return name;
	}

	public Method getReadMethod() {
		return readMethod;
	}
}
