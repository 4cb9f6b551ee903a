package com.ibm.btt.base;

import java.security.SecureRandom;

/**
 * Small helpers the toolkit shares.
 */
public class JavaExtensions {

	private static final char[] ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * A new unique code of letters and digits (session ids and the like).
	 */
	public static String getAlphaUniqueCode() {
		StringBuilder code = new StringBuilder(Long.toString(System.currentTimeMillis(), 36).toUpperCase());
		for (int i = 0; i < 16; i++) {
			code.append(ALPHA[random.nextInt(ALPHA.length)]);
		}
		return code.toString();
	}

	/**
	 * Appends name="value" to a tag being written; a null value adds nothing.
	 */
	public static String addAttribute(String s, String name, String value) {
		if (value == null) {
			return s;
		}
		String escaped = value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		return s + " " + name + "=\"" + escaped + "\"";
	}
}
