package com.ibm.btt.dojo.tag;

/**
 * Escapes the text that the tags write into attributes, JavaScript literals and sizes. Each
 * method answers null for null.
 */
public class StrEscapeUtil {

	private StrEscapeUtil() {
	}

	/**
	 * The text with &amp;, &lt;, &gt;, the double and the single quote written as character
	 * references, fit for an attribute value in either quotes and for a quoted JavaScript literal
	 * in one. The ampersand is always escaped, so text escaped twice reads back as the once
	 * escaped text.
	 */
	public static String escapeForHTML(String str) {
		return escape(str, "&<>\"'", "&amp;", "&lt;", "&gt;", "&quot;", "&#39;");
	}

	/**
	 * The text as the content of a JavaScript (or JSON) string literal in single or double
	 * quotes: backslash, both quotes and the line breaks and tab escaped, and "&lt;/" written as
	 * "&lt;\/" so that the text cannot close a script element (no escape ends in '&lt;' or
	 * starts with '/', so the "&lt;/" of the escaped text are those of the text).
	 */
	public static String escapeForJS(String str) {
		String escaped = escape(str, "\\'\"\n\r\t\u2028\u2029", "\\\\", "\\'", "\\\"", "\\n", "\\r", "\\t", "\\u2028", "\\u2029");
		return escaped == null ? null : escaped.replace("</", "<\\/");
	}

	/**
	 * The text with each of the characters replaced by the escape at its index in them; null for
	 * null.
	 */
	private static String escape(String str, String characters, String... escapes) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int k = characters.indexOf(c);
			if (k < 0) {
				sb.append(c);
			} else {
				sb.append(escapes[k]);
			}
		}
		return sb.toString();
	}

	/**
	 * A CSS length for a width or height attribute or style: trimmed, a bare number taken in
	 * pixels ("66" gives "66px"), and every character other than a letter, a digit, '.', '%' and
	 * '-' dropped, so that the value cannot leave its attribute or declaration.
	 */
	public static String escapeForWidthAndHeight(String str) {
		if (str == null) {
			return null;
		}
		String value = str.trim().replaceAll("[^A-Za-z0-9.%\\-]", "");
		if (value.matches("-?[0-9]+(\\.[0-9]+)?")) {
			value += DojoConstants.PX;
		}
		return value;
	}
}
