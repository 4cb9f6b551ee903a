package com.ibm.btt.base;

/**
 * Holds the data mapper info of each thread.
 */
public class DataMapperInfoHolder {

	private static final ThreadLocal<DataMapperInfo> info = new ThreadLocal<DataMapperInfo>() {
		protected DataMapperInfo initialValue() {
			return new DataMapperInfo();
		}
	};

	public static DataMapperInfo getThreadMapperInfo() {
		return info.get();
	}
}
