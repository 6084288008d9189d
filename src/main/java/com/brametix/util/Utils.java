package com.brametix.util;

public class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * The part of fileName after its last dot, or "" when it has none.
	 */
	public static String getFileExt(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
