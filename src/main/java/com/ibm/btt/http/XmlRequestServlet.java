package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * XmlRequestServlet is the xml request entry servlet. You can call this servlet
 * like following url to invoke a BTT operation and obtain the data in xml
 * format.
 * <p>
 * http://localhost:port/btt/XmlRequestServlet?data=&lt;business data&gt;<br>
 * The xml markup is customized by the users, it describes the class which is
 * used to process the input xml data to get the input parameters for BTT
 * operation.
 * 
 * 
 * 
 */
public class XmlRequestServlet extends HttpServlet {
   public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";

   private static final BTTLog log = BTTLogFactory
            .getLog(XmlRequestServlet.class.getName());

   /**
    * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
    */
   protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
      execute(request, response);
   }

   /**
    * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
    */
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
      execute(request, response);
   }

   /**
    * @see HttpServlet#service(HttpServletRequest, HttpServletResponse)
    */
   protected void service(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
      execute(request, response);
   }

   /**
    * Execute the xml request to invoke the BTT operation.
    * 
    * @param request
    * @param response
    * @throws ServletException
    * @throws IOException
    */
   protected void execute(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
      if (log.doDebug()) {
         log.debug("Processing XML HTTP request starts");
      }

      ChannelDriver driver = new BTTChannelDriver();
      ChannelRequest cRequest = new XmlHttpChannelRequest(request);
      ChannelResponse cResponse = new XmlHttpChannelResponse(response);

      ChannelContext ctx = driver.createChannelContext(cRequest, cResponse);
      driver.service(ctx);

      // check the session status for clearing up the session context and the
      // httpsession
      HttpSession session = request.getSession(false);
      if (session != null) {
         String status = (String)session.getAttribute("session_state");
         if ("session_state_expired".equals(status)) {
            if (log.doDebug()) {
               log.debug("Invalid the session context and HttpSession");
            }

            try {
               Context sessionCtx = SessionHandler
                        .findCurrentContextForSession(session.getId());
               if (sessionCtx != null) {
                  sessionCtx.prune();
               }
               CSSessionHandler.removeSession(session);
            }
            catch (Exception e) {
               if (log.doError()) {
                  log.error("Error occured during remove session context", e);
               }
            }
            finally {
               session.invalidate();
            }
         }
      }

      if (log.doDebug()) {
         log.debug("Processing XML HTTP request ends successfully");
      }
   }
}
