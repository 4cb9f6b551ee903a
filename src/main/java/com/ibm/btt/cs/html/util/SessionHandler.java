/*
 * Static helpers that resolve session data for the HTML channel. The three context lookups
 * delegate to the channel-level SessionHandler. The other methods use the CSSessionHandler session
 * table first and fall back to the HTTP session that HttpSessionInfoHolder holds, accepting it
 * only when its id equals the requested one. getSession can also register a new entry built from
 * that HTTP session, so a later lookup finds it in the table.
 */
package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;

import javax.servlet.http.HttpSession;

public class SessionHandler {
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Sample Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * retrieves the context for a particular session
	 *
	 * @param aSessionID 
	 * @exception DSEInvalidRequestException  if the sessionID is null or empty
	 * @exception DSEObjectNotFoundException if the if the session/application
	 * hasn't come through the channel
	 * @return the context for the session/application
	 */
	public static Context getCurrentContextForSession(String aSessionID) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {

		return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID);

	} 

	/**
	* retrieves the context for a particular session of a particular application
	*/
	public static Context getCurrentContextForSession(String aSessionID, String aApplicationID)
			throws DSEInvalidRequestException, DSEObjectNotFoundException {

		// Passes both ids through, so the context is scoped to that application within the
		// session.
		return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID, aApplicationID);
	}

	/**
	* retrieves the context for a particular session of any application
	*/
	public static Context getCurrentContextForSessionOrApplication(String aSessionID)
			throws DSEInvalidRequestException, DSEObjectNotFoundException {

		// Calls the same one-argument delegate as getCurrentContextForSession(String), so both
		// methods return the same context.
		return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID);
	}

	/**
	 * 
	 * @param aSessionID
	 * @throws DSEInvalidRequestException
	 * @throws DSEObjectNotFoundException
	 * @return HttpSession 
	 */
	public static HttpSession getSessionObjectForSession(String aSessionID) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {

		HttpSession httpSessioin = null;
		try {
			// A registered session entry takes precedence over the HTTP session held by
			// HttpSessionInfoHolder.
			SessionEntry se = CSSessionHandler.getSession(aSessionID);
			if (se != null) {
				httpSessioin = se.getHttpSession();
			} else {
				httpSessioin = HttpSessionInfoHolder.getHttpSession();
				// A held HTTP session whose id differs from aSessionID is discarded, so the method
				// returns null instead of throwing.
				if (httpSessioin == null || !aSessionID.equals(httpSessioin.getId())) {
					httpSessioin = null;
				}
			}
		} catch (BTTSMException e) {
			// Session-manager failures are reported to callers as a not-found condition.
			throw new DSEObjectNotFoundException(e);
		}
		return httpSessioin;
	}
	
	/**
	 * 
	 * @param aSessionID
	 * @return 
	 * @throws DSECSSessionNotEstablishedException this exeception
	 * @throws DSEObjectNotFoundException 
	 */
	public static SessionEntry getSession(String aSessionID) throws DSECSSessionNotEstablishedException,
			DSEObjectNotFoundException {

		SessionEntry se = null;

		try {
			se = CSSessionHandler.getSession(aSessionID);
			HttpSession hs = HttpSessionInfoHolder.getHttpSession();

			// With no table entry, a new one is built only when J2EE sessions are enabled and the
			// held HTTP session has the requested id; otherwise the session counts as not
			// established.
			if (se == null) {
				if (!CSSessionHandler.isJ2EESessionEnabled()) 
					throw new DSECSSessionNotEstablishedException("SessionEntry can not be found. sessionId is :"
							+ aSessionID);

				if (hs == null || !hs.getId().equals(aSessionID))
					throw new DSECSSessionNotEstablishedException("Incorrect SessionId found. Using sessionId  :"
							+ aSessionID + " while running sessionid=" + (hs == null ? null : hs.getId()));

				se = new SessionEntry(hs);
				// Registering the new entry lets later getSession calls find it directly instead
				// of rebuilding it.
				CSSessionHandler.addSession(se);
			} else if (se.isEmpty())
				throw new DSECSSessionNotEstablishedException("SessionEntry can not be found. sessionId is :"
						+ aSessionID);

			return se;
		} catch (BTTSMException e) {
			throw new DSEObjectNotFoundException(e);
		}
	}

	public static String getSessionId(ChannelContext channelContext) {
		// When BTT rewriting is on, the id comes from the request data, and the channel session id
		// is used only when that key is absent.
		if (CSSessionHandler.isBTTRewritingEnabled()) {
			KeyedCollection requestData = channelContext.getRequestData();
			try {
				return (String) requestData.getValueAt(HtmlConstants.DATASESSIONIDKEY);
			} catch (DSEObjectNotFoundException e) {
				return channelContext.getChannelSession().getId();
			}
		}
		return channelContext.getChannelSession().getId();
	}
}
