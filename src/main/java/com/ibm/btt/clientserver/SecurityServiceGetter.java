package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;

/**
	Provides methods to get and set an object implementing SecurityServiceInterface
	which is obtained by the interface in this implementation
*/
public class SecurityServiceGetter {

public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED " +
"WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";

protected static final String COMPNM = "SecurityServiceGetter";
protected static final String EX_MSG = "no service ID specified";
protected static final String INI_TAG = "initialization.securityServiceName";
protected static final String DEF_SERVICE_ID = "SecurityService";

/*
 *	The single instance of the class
 */
private static SecurityServiceGetter instance = null;
	/**
	 * Guards only the creation and reset of the singleton; service initialization locks on the
	 * per-instance sem.
	 */
	private static final Object sync = new Object();

/*
 * This is our service.
 */
protected volatile Object service = null;

/*
 * This is the clsid of the service from settings.
 */
protected String refServiceId = null;

/**
 * 	Lock guarding the lazy initialization of the service in getService().
 */
protected final Object sem = new Object();

/**
 * 	Constructor
 */

protected SecurityServiceGetter() {}

/**
	returns the default CLSID of Security Service
	@return  the default CLSID of Security Service
	@post returned value is valid 
*/
protected String getIniValue() {
	String rc;

	try {
		KeyedCollection settings = Settings.getSettings();
		rc = (String)settings.getValueAt(INI_TAG);
		// A missing or empty setting, or any failure reading settings, falls back to
		// "SecurityService", so the result is never null or empty.
		if (rc == null || rc.length() == 0) {
			rc = DEF_SERVICE_ID;
		}
	} catch (Exception ex) {
		rc = DEF_SERVICE_ID;
	}
	return rc;
}

/**
 * Returns a service.
 *
 * @return     the service.
 * @see        com.ibm.btt.clientserver.SecurityServiceGetter
 */
public Object getService() throws DSEException {

	// Double-checked lazy initialization of the service.
	if (service == null) {
		synchronized(sem) {
			if (service == null) {
				// If binding throws, service stays null and the next getService call tries again.
				initializeAclInstance();
			}
		}
	}
	return service;
}

/**
 * Returns a service id.
 *
 * @return     the service id.
 * @see        com.ibm.btt.clientserver.SecurityServiceGetter
 */
public String getServiceId() {
	return refServiceId;
}

/**
	Returns the unique instance of SecurityServiceGetter, creating it
	on first use.
*/
public static SecurityServiceGetter getUniqueInstance() throws DSEException {
	if (instance == null) {
		synchronized (sync) {
			if (instance == null) {
				return instance = new SecurityServiceGetter();
			}
		}
	}
	return instance;
}

/**
 * The service id is resolved once and then kept. After a failed bind, retries use the same id
 * unless setServiceId changes it.
 */
protected void initializeAclInstance() throws DSEException {
	// Get the service id from the settings
	if (refServiceId == null) {
		if ((refServiceId = getIniValue()) == null) {
			throw new DSEException(DSEException.harmless, COMPNM, EX_MSG);
		}
	}
	// Now we have a service id - get an instance

	try {
		// bind to specified service
		service = Service.readObject(refServiceId);
	} catch (Exception ex) {
		// Cleared so the next getService call retries the bind instead of returning a stale value.
		service = null;
		throw new DSEException(DSEException.harmless, COMPNM, ex.toString(), ex);
	}
}

/**
 * Sets the instance to "uninitialized" state.
 *
 * @see        com.ibm.btt.clientserver.SecurityServiceGetter
 */
public static void reset() {
	synchronized (sync) {
		// Only the singleton reference is dropped; an existing instance keeps its service and id.
		instance = null;
	}
}

/**
 * Sets a service.
 *
 * @param service	the service to be set.
 * @see        com.ibm.btt.clientserver.SecurityServiceGetter
 */
public void setService(Object service) {
	// Bypasses lazy binding. Passing null makes the next getService bind again from refServiceId.
	this.service = service;
}

/**
 * Sets a service id.
 *
 * @param serviceId	the service id to be set.
 * @see        com.ibm.btt.clientserver.SecurityServiceGetter
 */
public void setServiceId(String serviceId) {
	// Takes effect only on the next bind; a service that is already bound is kept.
	this.refServiceId = serviceId;
}
}
