/*
 * Linear membership check of a String in an array, by equals.
 */
package com.lb.sdk.utils;

public class Arrays {

	public static boolean contain(String[] values, String value) {
		for (String v : values) {
			if (v.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
