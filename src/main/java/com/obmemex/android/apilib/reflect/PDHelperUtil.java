/*
 * Caches the property descriptor list for each class in a static Hashtable, so
 * PropertyDescriptorHelper reflects over a class once and later lookups by class or by object
 * reuse that list.
 */
package com.obmemex.android.apilib.reflect;

import com.obmemex.jeelib.reflect.PropertyDescriptor;
import com.obmemex.jeelib.reflect.PropertyDescriptorHelper;

import java.util.Hashtable;
import java.util.List;

public class PDHelperUtil {
	private static Hashtable<Class<?>, List<PropertyDescriptor>> hash = new Hashtable<Class<?>, List<PropertyDescriptor>>();
	public static List<PropertyDescriptor> getByObject(Object object) {
		// A null object throws NullPointerException here, since getClass is called on it.
		return getByClass(object.getClass());
	}
	public static List<PropertyDescriptor> getByClass(Class<?> clazz) {
		List<PropertyDescriptor> list = hash.get(clazz);

		// On a miss the list is computed and stored, so every later caller for the same class gets
		// this same list instance and sees any change made to it.
		if (list == null) {
			list = PropertyDescriptorHelper
					.getPropertyDescriptors(clazz);
			hash.put(clazz, list);
		}
		return list;
	}
}
