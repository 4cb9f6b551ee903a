/*
 * Sends mobile channel replies as a single Java-serialized object on the response output stream.
 * processReply serializes the operation result. If that fails, it passes the exception to
 * processException, which writes a MobileException that carries the stack trace text instead.
 * After either outcome, processReply tries to commit the session context registered for the
 * request's session id.
 */
package com.ibm.btt.mobile;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSEPresentationHandler;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * MobilePresentationHandler sends the response data to the client side.
 * 
 */
public class MobilePresentationHandler extends DSEPresentationHandler {
   public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2009 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";

   private static final BTTLog log = BTTLogFactory
            .getLog(MobilePresentationHandler.class.getName());

   /**
    * @see com.ibm.btt.clientserver.PresentationHandler#processReply(com.ibm.btt.clientserver.ChannelContext,
    *      java.lang.Object)
    */
   public void processReply(ChannelContext channelContext, Object result) {
      // Declared outside the try so the finally block can close it. It stays null if getting the
      // output stream or building the ObjectOutputStream fails.
      ObjectOutputStream stream = null;

      try {
         ChannelResponse response = channelContext.getChannelResponse();
         OutputStream os = response.getOutputStream();

         // Creating an ObjectOutputStream writes its stream header to os at once, before
         // writeObject runs.
         stream = new ObjectOutputStream(os);
         stream.writeObject(result);
      }
      catch (Exception e) {
         // The error reply takes the place of the result reply, and the exception is not rethrown
         // to the caller.
         processException(channelContext, e);
      }
      finally {
         try {
            if (stream != null)
               stream.close();
         }
         catch (Exception e) {
            //$JL-EXC$
         }
         // The commit runs in finally, after the stream is closed, on both the success and the
         // failure path.
         commitSessionCtx(channelContext);
      }
   }

   /**
    * @see com.ibm.btt.clientserver.PresentationHandler#processException(com.ibm.btt.clientserver.ChannelContext,
    *      java.lang.Exception)
    */
   public void processException(ChannelContext channelContext,
            Exception exception) {
      if (log.doError()) {
         log.error("error", exception);
      }

      ObjectOutputStream stream = null;
      PrintWriter pw = null;
      StringWriter sw = null;
      try {
         ChannelResponse response = channelContext.getChannelResponse();
         OutputStream os = response.getOutputStream();

         stream = new ObjectOutputStream(os);
         sw = new StringWriter();
         pw = new PrintWriter(sw, true);
         // Only the stack trace text is sent, wrapped in a new MobileException, so the client
         // receives a string rather than the original exception object.
         exception.printStackTrace(pw);
         pw.flush();
         sw.flush();
         stream.writeObject(new MobileException(sw.toString()));
      }
      catch (Exception e) {
         // If even the error reply cannot be written, the failure is only logged, and the client
         // gets whatever bytes were already written.
         if (log.doError()) {
            log.error("error", e);
         }
      }
      finally {
         try {
            if (pw != null) {
               pw.close();
            }

            if (sw != null) {
               sw.close();
            }

            if (stream != null) {
               stream.close();
            }
         }
         catch (Exception e) {
            //$JL-EXC$
         }
      }
   }

   /**
    * Commit the session context if it is existing.
    * 
    * @param channelContext
    */
   public void commitSessionCtx(ChannelContext channelContext) {
      try {
         ChannelRequest request = channelContext.getChannelRequest();
         String sessionId = request.getSessionId(channelContext);
         Context sessionCtx = SessionHandler
                  .findCurrentContextForSession(sessionId);
         // When no context is registered for the session id, nothing is committed.
         if (sessionCtx != null) {
            sessionCtx.commit();
         }
      }
      catch (Throwable e) {
         if (log.doError()) {
            log.error("error", e);
         }
      }
   }
}
