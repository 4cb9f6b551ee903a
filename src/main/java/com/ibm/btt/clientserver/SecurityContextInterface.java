package com.ibm.btt.clientserver;

import com.ibm.btt.base.Vector;

import java.io.Externalizable;

/**

 *         Defines the properties of security context class
*/

public interface SecurityContextInterface extends Externalizable {

/**
 * Because this extends Externalizable, implementations need a public no-argument constructor and
 * must write and read their own state.
 */
public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED " +
"WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
/**
 * constants defined in SecurityContextInterface
 * INI_ERROR indicates and INI error
 * SET_USER_INFO_FAILED indicates an error in setting user info
 *
 */
public static final int INI_ERROR = 12;
/**
 * These error codes are distinct from the codes 0, 7 and 8 in SecurityServiceInterface.
 */
public static final int SET_USER_INFO_FAILED = 13;

/**
 * SECURITY specific constants
 * INI_CONTEXT - represents a INI context for this security context object
 * SET_USER_INFO - calls the setUserInfo method of the security context object
 *
 */

	public static final String INI_CONTEXT = "iniContext";
	/**
	 * The value matches the setUserInfo method name below; renaming the method means changing this
	 * constant too.
	 */
	public static final String SET_USER_INFO ="setUserInfo";

	//SECURITY_CTX represents key in ChannelContext data collection
	// which indicates this request come as trusted security request.
	public static final String SECURITY_CTX ="SecurityContext";
/**
 * return session id
 */	
public String getSessionId();
/**
 * return user id
 */	
public String getUserId();
/**
 * return list of roles
 */	
public Vector getUserRoles();
/**
 * return whether the user is in role role
 */	
public boolean isUserInRole(String role);
/**
 * sets user info. Throws ACLException when it fails
 */	
public void setUserInfo(Object userInfo) throws ACLException;

}
