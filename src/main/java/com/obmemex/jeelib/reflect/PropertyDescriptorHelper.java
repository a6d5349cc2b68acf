/*
 * Lists a class's readable bean properties by scanning its public methods, inherited ones
 * included, and turning getter names into property names.
 */
package com.obmemex.jeelib.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 取类的可读属性（public 无参 getX()/isX()，含继承的，不含 getClass）
 */
public class PropertyDescriptorHelper {
	public static List<PropertyDescriptor> getPropertyDescriptors(Class<?> clazz) {
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		for (Method method : clazz.getMethods()) {
			String name = method.getName();
			if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length > 0 || name.equals("getClass")) {
				continue;
			}
			int prefix = 0;
			// get needs a non-void return and is needs a primitive boolean, so a Boolean isX() is
			// skipped.
			if (name.startsWith("get") && method.getReturnType() != void.class) {
				prefix = 3;
			} else if (name.startsWith("is") && method.getReturnType() == boolean.class) {
				prefix = 2;
			}
			if (prefix > 0 && name.length() > prefix) {
				// Drops the prefix and lowercases one letter: getStoreId → storeId, getURL → uRL.
				list.add(new PropertyDescriptor(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), method));
			}
		}
		return list;
	}
}
