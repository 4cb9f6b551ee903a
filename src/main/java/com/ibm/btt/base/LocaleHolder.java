package com.ibm.btt.base;

import java.util.Locale;

/**
 * The locale of the request the current thread serves. Nothing sets one per thread yet, so it
 * is the default locale.
 */
public class LocaleHolder {

	public static Locale getThreadLocale() {
		return Locale.getDefault();
	}
}
