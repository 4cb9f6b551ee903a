/*
 * Answers a client's request for server-to-client notifications. Each POST names a terminal id and
 * a session id. The kill step first resets or signals that terminal's entry in
 * CSServer.synchronizedEvents, and then the handler fetches the terminal's events from the
 * server's NotificationEventsBuffer, passing the output timeout. The outcome is recorded in slot 2
 * of the entry, the events are converted to the legacy DSE type, serialized and returned as a
 * result/OK pair followed by a List pair carrying the bytes. Failures get a result/Exception and
 * exception/description reply.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.CSSerializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSNotifSrvToClProtocolServlet extends HttpServlet {
	static public final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

    private static final BTTLog log = BTTLogFactory.getLog(CSNotifSrvToClProtocolServlet.class.getName());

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
		try { // just in case something very bad happens
			// unserialized byte array from client
			CSSerializer mySerializer = new CSSerializer();
			byte myByteArray[] = null;
			// message in BTT data format
			CSDataSender sender = new CSDataSender();
			res.setContentType("application/octet-plain");
			DataOutputStream out = new DataOutputStream(res.getOutputStream());
			String ws = null;
			String sessionID=null;
			try {
				DataInputStream in = new DataInputStream(req.getInputStream());
				// process message in BTT data format
				sender.beginReceive(in, req.getContentLength());
				// p1 carries the terminal id, which keys both synchronizedEvents and the events
				// buffer.
				ws = sender.receiveString("p1");
				
				sessionID = sender.receiveString("sessionID");
				
				if (log.doDebug()) {
					String aMessage = "Retrieved terminal id from client...";
					String aTID = ws;
					log.debug("TID:"+aTID+","+aMessage);
				}
				// notifications processing
				Vector vector = (Vector)CSServer.synchronizedEvents.get(ws);
				
				// kill must run before the buffer read, because it leaves an entry for ws in
				// synchronizedEvents that the vaux lookup below relies on. It also signals a
				// semaphore of an existing entry.
				kill(ws,sessionID);
				
				CSServer myCSServer = (CSServer) ContextFactory.getCSServer();
				NotificationEventsBuffer buffer = myCSServer.getNotificationEventsBuffer();
				long timeout = myCSServer.getOutputTimeout(); 
				java.util.Vector myVector = null;
        try{        
          // If ThreadDeath is raised during the buffer read, the request ends at once and no reply
          // is written.
          myVector = buffer.get(ws, timeout);
        } catch (java.lang.ThreadDeath e){
          return;
        }
				// The buffer is stored back on the server after the read.
				myCSServer.setNotificationEventsBuffer(buffer);
				if(log.doDebug()){
					String aMessage  = "Sending list of events to client...";
					String aTID = ws;
					log.debug("TID:"+aTID+","+aMessage);
				}
				
				Vector vaux = (Vector)CSServer.synchronizedEvents.get(ws);
				// Slot 2 records whether this read returned events: "true" for a vector, "false"
				// for null. On the next request from the same session, kill reads this flag to
				// decide whether to signal semaphore 0.
				if(myVector==null){
					vaux.setElementAt("false",2);
				}
				else{
					vaux.setElementAt("true",2);
				}
				CSServer.synchronizedEvents.put(ws,vaux);	
				
				// to serialize the message
				myByteArray = (mySerializer.serialize(prepareEventToSend(myVector)));
				byte resultBytes[] = sender.getBytesUTF8("result");
				byte OKBytes[] = sender.getBytesUTF8("OK");
				byte ListBytes[] = sender.getBytesUTF8("List");
				// Example: result 6 bytes, OK 2, List 4 and 100 serialized bytes give
				// 8+6+4+4+2+4+4+4+4+100 = 140.
				int responseLength = 8 +
									 resultBytes.length +
									 4 +
									 4 +
									 OKBytes.length +
									 4 +
									 ListBytes.length +
									 4 +
									 4 +
									 myByteArray.length ;
				res.setContentLength(responseLength);
				String connection = req.getHeader("Connection");
				if (connection != null)
					res.setHeader("Connection", connection);
				// Two pairs are announced: result/OK, then List with the serialized bytes.
				sender.beginSend(out,2);
				sender.sendString(resultBytes,OKBytes);
				sender.sendBytes(ListBytes,myByteArray);
			} catch (Throwable e) {
				if (log.doDebug()) {
					String aMessage = "Exception in ServerProcess";
					String aTID = Settings.getTID();
					log.debug("TID:"+aTID+","+aMessage,e);
				}
				byte resultBytes[] = sender.getBytesUTF8("result");
				byte ExceptionBytes[] = sender.getBytesUTF8("Exception");
				byte exceptionBytes[] = sender.getBytesUTF8("exception");
				byte descriptionBytes[] = sender.getBytesUTF8(e.toString());
					// Same error layout as the client-to-server servlet. Here "Exception" is 9
					// bytes, so a 30-byte description again totals 82.
					int responseLength = 8 +
										 resultBytes.length +
										 4 +  // for number of msg
										 4 +  // for the ok bytes length
										 ExceptionBytes.length +
										 4 +  // for type and length
										 exceptionBytes.length +
										 4 + 4 + // for length and type
										 descriptionBytes.length;
				res.setContentLength(responseLength);
				String connection = req.getHeader("Connection");
				if (connection != null)
					res.setHeader("Connection", connection);
				sender.beginSend(out,2);
				sender.sendString(resultBytes, ExceptionBytes);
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

    //*********************** PRIVATE METHODS ****************************
    /**
     * Converts the buffered events to the legacy DSE event type.
     *
     * @param myVector the buffered events, may be null
     * @return the converted events, or null if none were given
     */
    private java.util.Vector prepareEventToSend(java.util.Vector myVector ) {
        // Null is returned unchanged so the caller can still serialize a result when no events
        // arrived.
        if(myVector == null) {
            return myVector;
        }

        java.util.Vector newVector = new java.util.Vector();

        Enumeration e = myVector.elements();
        while (e.hasMoreElements()) {
            // Every buffered element must be a com.ibm.btt DSEEventObject. Any other type fails
            // this cast, and the whole request falls into the error reply.
            DSEEventObject aBTTEvt = (DSEEventObject)e.nextElement();
            com.ibm.dse.base.DSEEventObject newBTTEvent = DSEEventObject.convertEvent(aBTTEvt);
            newVector.add(newBTTEvent);
        }

        if (log.doDebug()) {
            log.debug("Event Vector size:" + newVector.size() + ",and event:" + newVector);
        }

        return newVector;
    }
    
    /**
     * Resets the terminal's synchronization entry when the session changed,
     * otherwise wakes up a pending request of the same session.
     */
    private void kill(String ws,String sessionID)
	{
  		// Entry layout: slots 0 and 1 hold semaphores, slot 2 holds the "true"/"false" events
  		// flag, slot 3 the owning session id, and slot 4 a plain Object.
  		Vector vector = (Vector)CSServer.synchronizedEvents.get(ws);
		if( vector!=null ) 
		{
			// Example: the entry is owned by session A and a request arrives from session B.
			// Semaphore 1 of the old entry is signalled, and the entry is replaced by a fresh one
			// owned by B with the flag set to "false".
			if (!((String)vector.elementAt(3)).equals(sessionID))
			{
				((Semaphore)vector.elementAt(1)).signalOn() ;
				Vector v = new Vector(5) ;								
				//init vector
				v.insertElementAt(new Semaphore(),0);
				v.insertElementAt(new Semaphore(),1);		
				v.insertElementAt("false",2);
				v.insertElementAt(sessionID,3);
				v.insertElementAt(new Object(),4);	
				CSServer.synchronizedEvents.put(ws, v) ;	
			}
			else
			{
				// Same session: semaphore 0 is signalled only when the previous read for this
				// terminal returned events.
				if(((String)vector.elementAt(2)).equals("true")){
					((Semaphore)vector.elementAt(0)).signalOn() ;								
				}
			}
		}
		else
		{
			// No entry exists yet, so a fresh one is created, owned by this session, with the flag
			// set to "false".
			Vector v = new Vector(5) ;								
			//init vector
			v.insertElementAt(new Semaphore(),0);
			v.insertElementAt(new Semaphore(),1);
			v.insertElementAt("false",2);
			v.insertElementAt(sessionID,3);
			v.insertElementAt(new Object(),4);
			CSServer.synchronizedEvents.put(ws, v) ;
		}
 	}
}
