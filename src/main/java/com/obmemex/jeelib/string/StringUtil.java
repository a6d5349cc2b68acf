/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package com.obmemex.jeelib.string;

/**
 * 字符串工具
 */
public class StringUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
