package com.obmemex.android.apilib;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

/**
 * 构造 JSON 解析用的 JavaType
 */
public class ApiUtil {
	public static JavaType getJavaType(Class<?> clazz) {
		return TypeFactory.defaultInstance().constructType(clazz);
	}

	/**
	 * 泛型类型，如 (List.class, X) 为 List&lt;X&gt;，(ListBack.class, X) 为 ListBack&lt;X&gt;
	 */
	public static JavaType getCollectionType(Class<?> container, Class<?> element) {
		return TypeFactory.defaultInstance().constructParametricType(container, element);
	}
}
