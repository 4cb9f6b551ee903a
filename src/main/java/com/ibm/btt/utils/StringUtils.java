package com.ibm.btt.utils;

/**
 * String helpers of the toolkit.
 */
public class StringUtils {

	/**
	 * Joins String.valueOf of each part into one string, so a null part reads "null". Used to build
	 * log lines only when the log level is on.
	 */
	public static String contactString(Object... parts) {
		StringBuilder result = new StringBuilder();
		for (Object part : parts) {
			result.append(String.valueOf(part));
		}
		return result.toString();
	}
}
