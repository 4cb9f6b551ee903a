package com.ibm.btt.clientserver;

/**

 *         Defines the properties of security object service interface
*/
public interface SecurityServiceInterface {

public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED " +
"WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
/** 
 * ACCESS_GRANTED - access is granted
 * ACCESS_DENIED - access is denied
 * RESET_FAILED - error in case reset fails
 *
 */	
public static final int ACCESS_GRANTED = 0;
/**
 * These codes stay apart from 12 and 13 in SecurityContextInterface, so the two sets never
 * overlap.
 */
public static final int ACCESS_DENIED = 7;
public static final int RESET_FAILED = 8;

/**
 * SECURITY specific constants
 * IS_AUTHROIZED_TO_EXECUTE - calls the isAuthorizedToExecute method of the security object
 * RESET - calls 'reset' method
 */

public static final String IS_AUTHROIZED_TO_EXECUTE = "isAuthorizedToExecute";
/**
 * Both string constants equal method names declared here; renaming either method means changing
 * its constant.
 */
public static final String RESET ="reset";
/**
 * tests if context is authorised to execute specified operation;
 */	
public boolean isAuthorizedToExecute(SecurityContextInterface aContext, String operation);
	
/**
 * reset security service
 */	
public void reset() throws ACLException;

}
