/*
 * Serves as the HTTP endpoint through which an SMS gateway delivers inbound messages. init reads
 * the "configFile" and "inboundConfigID" init-params and loads the configuration element they
 * name. It validates the configuration, settles the encoding and creates the optional presentation
 * handler, and all later requests share that one config object. GET and POST both go through
 * execute, which wraps the servlet request and response for SMSChannelDriver. While the driver
 * runs, the config is exposed as request attribute "inboundConfigID", where
 * InboundRequestSAXReader looks it up to pick which XML elements become request data.
 */
package com.ibm.btt.channel.sms.inbound;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.sms.SMSChannelDriver;
import com.ibm.btt.channel.sms.SMSChannelRequest;
import com.ibm.btt.channel.sms.SMSChannelResponse;
import com.ibm.btt.channel.sms.SMSHandlerException;
import com.ibm.btt.channel.sms.config.InboundHandlerConfiguration;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.element.ElementFactory;
import com.ibm.btt.element.UniversalElementFactory;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SMS gateway inbound message handler implementation.
 */
public class BTTInboundMessageHandler extends HttpServlet
{
    public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";
    
    private static final long serialVersionUID = 8448729483750317784L;

    private static BTTLog log = BTTLogFactory.getLog(BTTInboundMessageHandler.class.getName());

    /**
     * Inbound request handler configuration
     */

    protected InboundHandlerConfiguration config;

    /**
     * Servlet initialization
     *  
     * @param servletConfig The <code>servletConfig</code> holds the servlet init parameters
     * @throws ServletException
     */
    public void init(ServletConfig servletConfig) throws ServletException
    {
        // Runs first so the base servlet keeps servletConfig before any step below can throw.
        super.init(servletConfig);
        String encoding=null;
        KeyedCollection settings=null;
        try
        {
            // A null settings collection or a missing "sms.encoding" entry both leave encoding
            // null; it is only a fallback and is never required.
            try
            {
                settings = ChannelInitializer.getSettings();
                if(settings!=null)
                {
                encoding=(String)settings.getValueAt("sms.encoding");
                }
            }
            catch(DSEObjectNotFoundException e)
            {
                
            }
            String configFile = servletConfig.getInitParameter("configFile");
            
            System.out.println(StringUtils.contactString(new Object[]{"########## BTTInboundMessageHandler init, config file :", configFile, ", inboundConfigID:", servletConfig.getInitParameter("inboundConfigID")}));

            if (log.doDebug())
            {
                log.debug(StringUtils.contactString(new Object[]{"BTTInboundMessageHandler init, config file :", configFile, ", inboundConfigID:",
                        servletConfig.getInitParameter("inboundConfigID")}));
            }

            // SMSHandlerException is thrown here without a throws clause, so it is unchecked; the
            // outer catch wraps it again at the end of init.
            if (configFile == null)
            {
                throw new SMSHandlerException("configFile paramter must be set as servlet init-param of BTTInboundMessageHandler");
            }
            ElementFactory factory = new UniversalElementFactory(configFile);
            String inboundConfigID = null;

            inboundConfigID = servletConfig.getInitParameter("inboundConfigID");

            if (inboundConfigID == null)
            {
                throw new SMSHandlerException("inboundConfigID paramter must be set as servlet init-param of BTTInboundMessageHandler");
            }

            if (inboundConfigID == null)
            {
                inboundConfigID = "DefaultInboundConfig";
            }
            // The element with this id must be an InboundHandlerConfiguration, or the cast fails
            // and init ends in the wrapped exception below.
            this.config = (InboundHandlerConfiguration) factory.getElement(inboundConfigID);
            
            // Runs before the encoding default and the presentation handler, so a config that
            // lacks mandatory parts is never completed or used.
            this.validateConfig();
            // Encoding precedence is the configuration's own value, then the "sms.encoding"
            // channel setting, then "UTF-8". For example, no config value and a setting of "GBK"
            // gives "GBK".
            if(this.config.getEncoding()==null)
            {
               if(encoding!=null)
               {
            	   this.config.setEncoding(encoding);
               }
               else
               {
            	   this.config.setEncoding("UTF-8");
               }
            }
            if (config.getPresentationHandler() != null)
            {
                // The class is optional and needs a public no-arg constructor for newInstance; the
                // one instance is kept on the shared config and serves every request.
                Class clazz = BTTClassLoader.loadClass(config.getPresentationHandler());

                PresentationHandler ph = (PresentationHandler) clazz.newInstance();

                this.config.setPresentationHandlerInstance(ph);
            }
        }
        catch (Exception e)
        {

            // Every failure in init, including the SMSHandlerExceptions above, surfaces as one new
            // SMSHandlerException that carries the cause.
            throw new SMSHandlerException(" BTTInboundMessageHandler init with exception", e);
        }
    }

    /**
     * Handle post handler
     * 
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {

        execute(request, response);
    }

    /**
     * Handle get handler
     * 
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        execute(request, response);
    }

    /**
     * Execute inbound requester through SMS channel
     * 
     */
    protected void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // A fresh driver and channel context are built for each request, so the config is the only
        // state requests share.
        SMSChannelDriver driver = new SMSChannelDriver();
        
        if (log.doDebug())
        {
            log.debug(StringUtils.contactString(new Object[]{"BTTInboundMessageHandler inbound request, content type:", request.getContentType(), " , encoding:",
                                request.getCharacterEncoding()}));
        }
        ChannelRequest cRequest = new SMSChannelRequest(request);
        ChannelResponse cResponse = new SMSChannelResponse(response);

        ChannelContext ctx = driver.createChannelContext(cRequest, cResponse);

        // The attribute holds the configuration object, not an id, and it must be in place before
        // service runs, because parsing the inbound XML reads it from the request.
        request.setAttribute("inboundConfigID", this.config);

        driver.service(ctx);
        // Removed after service, so the attribute lives only for the driver's handling of this
        // request.
        request.setAttribute("inboundConfigID", null);
        request.removeAttribute("inboundConfigID");
        if (this.config.getXmlHttp())
        {
            // With XML over HTTP configured, the reply is declared as XML in the settled encoding,
            // e.g. "text/xml; charset=UTF-8".
            response.setContentType("text/xml; charset=" + this.config.getEncoding());
        }
        if (log.doDebug())
        {
            log.debug("BTTInboundMessageHandler inbound request is handled over");
        }
        
    }
    
    /**
     * Checks run in a fixed order and only the first missing item is reported. The first stage
     * needs parameterNames, smsCommands and replyMsgOutboundHandler, and the second needs the
     * from, message and messageID parameter names. The to parameter name is optional.
     */
    private void validateConfig()
    {
        String pname=null;
        if(this.config.getParameterNames()==null)
        {
           pname="parameterNames";
        }
        else if(this.config.getSmsCommands()==null)
        {
           pname="smsCommands";
        }
        else if(this.config.getReplyMsgOutboundHandler()==null)
        {
           pname="replyMsgOutboundHandler";
        }
        if(pname!=null)
        {
           throw new SMSHandlerException(" Mandatory field: ["+pname+"] of BTTInboundMessageHandler configuration must be set!");
        }
        
        // Reset so the second stage reports only its own missing name; that stage relies on the
        // first having proven parameterNames non-null.
        pname=null;
        if(this.config.getParameterNames().getFromParamName()==null)
        {
           pname="fromParamName";
        }
        else if(this.config.getParameterNames().getMessageParamName()==null)
        {
           pname="messageParamName";
        }
        else if(this.config.getParameterNames().getMessageIDParamName()==null)
        {
           pname="messageIDParamName";
        }
        if(pname!=null)
        {
           throw new SMSHandlerException(" Mandatory parameter name: ["+pname+"] of BTTInboundMessageHandler configuration must be set!");
        }
   
    }
}
