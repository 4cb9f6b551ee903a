package com.ibm.btt.cs.servlet;

/**
 * Constants of the client/server servlets.
 */
public interface CSConstants {

	/**
	 * The component id the client/server code gives its exceptions.
	 */
	String COMPID = "#CS";
}
