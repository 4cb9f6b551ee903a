package com.ibm.btt.cache;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;

/**
 * Hands out the application's cache callback: an instance of the class the setting
 * cache.callBackClass names, or null when it names none.
 */
public class CacheFactory {

	private static CacheCallBack callBack;
	private static Object readFrom;

	public static synchronized CacheCallBack getCallBackImp() {
		KeyedCollection settings = Settings.getSettings();
		if (settings != readFrom) {
			readFrom = settings;
			callBack = null;
			String className = settings == null ? null : (String) settings.tryGetValueAt("cache.callBackClass");
			if (className != null) {
				try {
					callBack = (CacheCallBack) BTTClassLoader.loadClass(className).newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("The cache callback " + className + " cannot be created", e);
				}
			}
		}
		return callBack;
	}
}
