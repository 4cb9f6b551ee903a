package com.ibm.btt.base;

/**
 * The names an operation's request and reply formats have when a request does not name them:
 * csRequestFormat and csReplyFormat, or, per device type, &lt;device&gt;RequestFormat and
 * &lt;device&gt;ReplyFormat.
 */
public class DefaultNamingFactory {

	public static String getDefaultRequestFmtName() {
		return "csRequestFormat";
	}

	public static String getDefaultRequestFmtName(String deviceType) {
		return deviceType + "RequestFormat";
	}

	public static String getDefaultResponseFmtName() {
		return "csReplyFormat";
	}

	public static String getDefaultResponseFmtName(String deviceType) {
		return deviceType + "ReplyFormat";
	}
}
