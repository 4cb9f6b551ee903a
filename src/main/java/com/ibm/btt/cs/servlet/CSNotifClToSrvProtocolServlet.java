/*
 * Receives a client-to-server notification by HTTP POST. It reads a serialized event and a session
 * id from the body in the BTT data format, deserializes the event and fires it on the
 * application's CSServer as a CSNotificationEvent. Both com.ibm.btt and legacy com.ibm.dse event
 * objects are accepted, and the legacy type is converted first. The reply has a declared length
 * and uses the same format: one result/OK pair on success, or a result/EXCEPTION pair plus an
 * exception/description pair on any failure.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.clientserver.CSSerializer;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSNotifClToSrvProtocolServlet extends HttpServlet {
	static public final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

    private static final BTTLog log = BTTLogFactory.getLog(CSNotifClToSrvProtocolServlet.class.getName());

    /**
     * handle a POST from the client.
     *
     * @param	req
     *			incoming
     *			javax.servlet.http.HttpServletRequest instance which
     *			contains all information related with the request.
     * @param	res
     *			outgoing
     *			javax.servlet.http.HttpServletResponse instance to write MIME
     *			object output.
     * @exception	IOException
     *			if error writing to outputstream
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
					throws IOException {
		// The outer try keeps any Throwable from reaching the container, including a failure while
		// writing the error reply. Such failures are only logged, and only when debug is on.
		try { // just in case something very bad happens
			String tid="????";
			// unserialized byte array from client
			CSSerializer mySerializer = new CSSerializer();
			byte myByteArray[] = null;
			// serialized event from client
			EventObject normalEvent = null;
			// One CSDataSender both reads the request and writes the reply, in the error path as
			// well.
			CSDataSender sender = new CSDataSender();
			res.setContentType("application/octet-plain");
			DataOutputStream out = new DataOutputStream(res.getOutputStream());
			try {
				DataInputStream in = new DataInputStream(req.getInputStream());
				// process message in BTT data format
				sender.beginReceive(in, req.getContentLength());
				// Fields are requested by name: param1 holds the serialized event bytes and param2
				// the session id.
				myByteArray = sender.receiveBytes("param1");
				String sessionId=sender.receiveString("param2");
				// A failed session lookup is swallowed, so an unknown session does not stop the
				// event from being delivered.
				try{
					tid=CSSessionHandler.getTIDForSession(sessionId);
				}catch(Exception e){
					tid="????";
				}
				if (log.doDebug()) {
					String aMessage = "Retrieved event from client...";
					// The debug lines print the TID from Settings, not the one looked up for the
					// session.
					String aTID = Settings.getTID();
					log.debug("TID:"+aTID+","+aMessage);
				}
				// to unserialize the message
				normalEvent = (EventObject) mySerializer.deserialize(myByteArray);
				if (log.doDebug()) {
					String aMessage= "Event received: " + normalEvent.toString();
					String aTID = Settings.getTID();
					log.debug("TID:"+aTID+","+aMessage);
				}

				DSEEventObject bttEvt = null;
				// Example: a com.ibm.dse.base.DSEEventObject is converted with convertEvent, while
				// any other EventObject subtype raises IllegalArgumentException. The catch below
				// turns that into an EXCEPTION reply naming the class, and MessageFormat prints
				// the doubled quote as a single apostrophe.
				if(normalEvent instanceof DSEEventObject){
					bttEvt = (DSEEventObject) normalEvent;
				}else if(normalEvent instanceof com.ibm.dse.base.DSEEventObject){
					bttEvt = DSEEventObject.convertEvent(((com.ibm.dse.base.DSEEventObject) normalEvent));
				}else{
					throw new IllegalArgumentException(
							MessageFormat
									.format(
											"Doesn''t support the Event object type:{0}",
											normalEvent.getClass()));
				}
				// The server comes from ContextFactory and must be a CSServer, or the cast fails
				// into the error reply. It also serves as the source of the notification.
				CSServer myCSServer = (CSServer) ContextFactory.getCSServer();
				CSNotificationEvent anEvent = new CSNotificationEvent(myCSServer, bttEvt);

				myCSServer.fireHandleCSNotificationEvent(anEvent);
				if (log.doDebug()) {
					String aMessage = "Event sent to server application";
					String aTID = Settings.getTID();
					log.debug("TID:"+aTID+","+aMessage);
				}
				byte resultBytes[] = sender.getBytesUTF8("result");
				byte OKBytes[] = sender.getBytesUTF8("OK");
				// Declared length is 8 fixed bytes, the result name, two 4-byte fields and the OK
				// value. Example: "result" (6 bytes) and "OK" (2 bytes) give 8+6+4+4+2 = 24.
				int responseLength = 8 + resultBytes.length + 4 + 4 + OKBytes.length;
				res.setContentLength(responseLength);
				// The client's Connection header, if any, is echoed back on the reply.
				String connection = req.getHeader("Connection");
				if (connection != null)
					res.setHeader("Connection", connection);
				// beginSend is told how many name/value pairs follow; one pair goes out on
				// success.
				sender.beginSend(out,1);
				sender.sendString(resultBytes, OKBytes);
			} catch (Throwable e) {
				if (log.doDebug()) {
					String aMessage = "Exception in ServerProcess";
					String aTID = Settings.getTID();
					log.debug("TID:"+aTID+","+aMessage, e);
				}
			    byte resultBytes[] = sender.getBytesUTF8("result");
			    byte EXCEPTIONBytes[] = sender.getBytesUTF8("EXCEPTION");
			    byte exceptionBytes[] = sender.getBytesUTF8("exception");
			    byte descriptionBytes[] = sender.getBytesUTF8(e.toString());
					// Same layout as the success reply plus a second pair. Example: with
					// e.toString() encoding to 30 bytes, the total is 8+6+4+4+9+4+9+4+4+30 = 82.
					int responseLength = 8 +
											  resultBytes.length +
											  4 +  // for number of msg
											  4 +  // for the ok bytes length
											  EXCEPTIONBytes.length +
											  4 +  // for type and length
											  exceptionBytes.length +
											  4 + 4 + // for length and type
											  descriptionBytes.length;
				res.setContentLength(responseLength);
				String connection = req.getHeader("Connection");
				if (connection != null)
					res.setHeader("Connection", connection);
				// Two pairs are announced, matching the two sendString calls that follow.
				sender.beginSend(out,2);
				sender.sendString(resultBytes, EXCEPTIONBytes);
				sender.sendString(exceptionBytes, descriptionBytes);
			}
		} catch (Throwable t) {
            if (log.doDebug()) {
				String aMessage = "CSNotifClToSrvProtocolServlet Exception  ";
				String aTID = Settings.getTID();
				log.debug("TID:"+aTID+","+aMessage,t);
			}
		}// end of try - catch
    }
}
