/*
 * Servlet entry point that establishes openapi sessions. A request whose BTT-LOGOUT header is
 * "TRUE" ends any existing HTTP session and gets the plain body "logout". Any other request is
 * tagged with BTT-action "session", which OpenAPIPresentationHandler uses to add dse_sessionId to
 * the reply. A request whose referer ends with its own URI is dropped. The rest go through a
 * channel driver whose device type is forced to "openapi".
 */
package qualatra.btt.openapi;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.clientserver.DSENoRegisteredDeviceTypeException;
import com.ibm.btt.cs.servlet.CSReqServlet;
import com.ibm.btt.http.HttpChannelResponse;
import com.ibm.btt.http.JavaEstablishSessionRequest;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class OpenAPISessionServlet extends CSReqServlet
{
    public static final String COPYRIGHT =
        "ACME(R) Multichannel Bank Transformation Toolkit Source Materials " +
        "Copyright(C) 2011 - 2017 Acme Corp. - All Rights Reserved " + 
        "Highly Confidential Material - All Rights Reserved THE INFORMATION " + 
        "CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME " +
        "CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY " +
        "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
        "ACME CORP. 555-0100 ";
    
    private static final BTTLog log = BTTLogFactory
    .getLog(OpenAPISessionServlet.class.getName());


    @Override
    protected void service(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException 
    {
    	String logout = req.getHeader("BTT-LOGOUT");
    	if("TRUE".equals(logout))
		{
			// getSession(false) means a logout never creates a session just to invalidate it.
			HttpSession session = req.getSession(false);
			if(session != null)
			{
				session.invalidate();
			}
			res.getWriter().print("logout");
			return;
		}
    	
        // This attribute is set before the referer check, so it is in place for every request that
        // reaches the driver.
        req.setAttribute("BTT-action","session");
        //ChromeDriver Duplicate Create Session. 
        String referer = req.getHeader("referer");
        if(referer!=null && referer.endsWith(req.getRequestURI()))
        {
        	log.info("Invalid request for establish session , may cause by chrome defect, will ignore it! ");
        	return;
        }
        
		ChannelDriver driver = new BTTChannelDriver() {
            @Override
            protected void initDeviceType(ChannelContext channelContext)
                throws DSENoRegisteredDeviceTypeException,DSEObjectNotFoundException{

               // The check only requires an "openapi" entry in the settings; any lookup failure
               // becomes DSENoRegisteredDeviceTypeException.
               try
                {
                   // the openapi channel handler must be registered
                  ChannelInitializer.getSettings().getValueAt("openapi");
                } 
                catch (Exception e)
                {
                    throw new DSENoRegisteredDeviceTypeException(
                        MessageFormat.format(
                            "Can''t find the channel handler for deviceType ''{0}''",
                            "openapi"),
                        e);
                }
                channelContext.setDeviceType("openapi");
            }
        };
        ChannelRequest request = new JavaEstablishSessionRequest(req);
        ChannelResponse response = new HttpChannelResponse(res);
        ChannelContext ctx = driver.createChannelContext(request, response);
        if(ctx instanceof DSEChannelContext)
        {
        	((DSEChannelContext)ctx).reqServlet = this;
        }
        driver.service(ctx);
    }
}
