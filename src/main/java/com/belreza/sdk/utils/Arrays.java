/*
 * Linear search of an object array using equals.
 */
package com.belreza.sdk.utils;

public class Arrays {

	public static boolean contain(Object[] array, Object element) {
		if (array != null && array.length != 0) {
			for (Object e : array) {
				// Each element must be non-null.
				if (e.equals(element)) {
					return true;
				}
			}
		}
		return false;
	}

}
