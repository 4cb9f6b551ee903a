/*
 * Prepares the toolkit environment when the container initialises this servlet. init reads the
 * bttConfigPath init parameter and resets InitManager with it. It then initiates the CSServer
 * singleton and starts HtmlProcessorManager expiration checking, in that order. Any failure is
 * rethrown as a ServletException, which keeps the container from putting the servlet into service.
 */
package com.ibm.btt.http;

import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.cs.servlet.CSServer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitEnvServlet extends HttpServlet {

    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    private static final long serialVersionUID = 4955145004293390212L;

    public InitEnvServlet() {
        super();
    }

    public void init() throws ServletException {
        // Null when the parameter is not declared for this servlet; the value is passed to
        // InitManager.reset as is.
        String bttConfigPath = getInitParameter("bttConfigPath");
        try {
            InitManager.reset(bttConfigPath);
            CSServer aCSServer = CSServer.getInstance();
            aCSServer.initiateServer();
            HtmlProcessorManager.startExpirationCheck();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
}
