/*
 * Treats null and zero-length strings alike as empty; isNotNullOrEmpty only negates isNullOrEmpty.
 */
package de.syravo.utils;

/**
 * Null-safe checks for empty strings.
 */
public class StringUtils {

	public static boolean isNullOrEmpty(String string) {
		return string == null || string.length() == 0;
	}

	public static boolean isNotNullOrEmpty(String string) {
		return !isNullOrEmpty(string);
	}
}
