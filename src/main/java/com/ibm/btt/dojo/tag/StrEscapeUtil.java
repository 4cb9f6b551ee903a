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
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The text as the content of a JavaScript (or JSON) string literal in single or double
	 * quotes: backslash, both quotes and the line breaks and tab escaped, and "&lt;/" written as
	 * "&lt;\/" so that the text cannot close a script element.
	 */
	public static String escapeForJS(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			case '/':
				sb.append(i > 0 && str.charAt(i - 1) == '<' ? "\\/" : "/");
				break;
			default:
				sb.append(c);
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
