/*
 * Sends an SMS through a gateway's HTTP interface and records the delivery status the gateway
 * returns. sendMessage validates the configuration and picks the recipient. postMessage builds the
 * URL with getURL and a form-style body with getContent, then executes the POST with HttpClient.
 * handleResponseData parses the XML reply with OutboundResponseSAXReader into a map and reads the
 * message ID and gateway status under the DLR configuration's parameter names. It converts that
 * status into an integer standard code, stores a DLRStatus in the DLR store and returns the
 * message ID. setConfig must supply the configuration before sendMessage, because every method
 * reads it.
 */
package com.ibm.btt.channel.sms.outbound;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.sms.SMSHandlerException;
import com.ibm.btt.channel.sms.config.OutboundHandlerConfiguration;
import com.ibm.btt.channel.sms.dlr.DLRStatus;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * The outbound message handler class implement
 */
public class BTTOutboundMessageHandler implements OutboundMessageHandler
{
    public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

    private static BTTLog log = BTTLogFactory.getLog(BTTOutboundMessageHandler.class.getName());

     /**
      * Assigned as given by setConfig and read by every method, so one handler instance sends with
      * exactly one configuration.
      */
     OutboundHandlerConfiguration config;

    /**
     * Send message to other party
     * 
     */
    public String sendMessage(Object message, String toNumber) throws SMSHandlerException
    {
        if (log.doDebug())
        {
            log.debug(StringUtils.contactString(new Object[]{"send outbound message to :", toNumber, ", httpXml:", this.config.getXmlHttp(), ", encoding:",
                    this.config.getEncoding(), ",  message :", message}));
        }
        // Runs before the message and recipient checks, so a bad configuration is reported first.
        this.validateConfig();
        String messageid = null;
        
        // Any non-null message object is accepted; it reaches the body through String.valueOf in
        // encode.
        if (message == null)
        {
            throw new SMSHandlerException(" the send message must not be null");
        }
        
        // A non-empty argument wins; a null or "" argument falls back to the configured number,
        // and if that is also null or "" nothing is sent. E.g. toNumber "" with configured to
        // "555" posts to "555". The debug line below still logs the argument.
        if(toNumber != null && !toNumber.equals(""))
        {
           messageid = this.postMessage(message, toNumber);
        }
        else
        {
           if("".equals(this.config.getTo()) || this.config.getTo() == null)
           {
              throw new SMSHandlerException(" the send to number must be set");
           }
           else
           {
              messageid = this.postMessage(message, this.config.getTo());
           }
        }
        if (log.doDebug())
        {
            log.debug(StringUtils.contactString(new Object[]{"send outbound message to :", toNumber, " return messageID=", messageid}));
        }
        return messageid;
    }
    
    /**
     * Only the first missing item is reported. Host, program, password, account and parameterNames
     * are checked, then the to, message, account and password parameter names; the second stage
     * relies on the first having proven parameterNames non-null.
     */
    private void validateConfig(){
        String pname=null;
        if(this.config.getHostName()==null)
        {
           pname="hostName";
        }
        else if(this.config.getProgramName()==null)
        {
           pname="programName";
        }
        else if(this.config.getPassword()==null)
        {
           pname="password";
        }
        else if(this.config.getAccount()==null)
        {
           pname="account";
        }
        else if(this.config.getParameterNames()==null)
        {
           pname="parameterNames";
        }
        if(pname!=null)
        {
           throw new SMSHandlerException(" Mandatory field: ["+pname+"] of BTTOutboundMessageHandler configuration must be set!");
        }
        pname=null;
        if(this.config.getParameterNames().getToParamName()==null)
        {
           pname="toParamName";
        }
        else if(this.config.getParameterNames().getMessageParamName()==null)
        {
           pname="messageParamName";
        }
        else if(this.config.getParameterNames().getAccountParamName()==null)
        {
           pname="accountParamName";
        }
        else if(this.config.getParameterNames().getPasswordParamName()==null)
        {
           pname="passwordParamName";
        }
        if(pname!=null)
        {
           throw new SMSHandlerException(" Mandatory parameter name: ["+pname+"] of BTTOutboundMessageHandler configuration must be set!");
        }
       
    }

    /**
     * Get post data
     * 
     * @param message
     * @param toNumber
     * @return
     */
    protected String getContent(Object message, String toNumber) throws UnsupportedEncodingException
    {
        // Example: with parameter names user, pass, to and text, the body is
        // "user=acc&pass=pw&to=123&text=Hi". Values are URL-encoded in the configured encoding.
        StringBuilder content = new StringBuilder();

        // Field order in the body is account, password, to, optional from, self-defined
        // parameters, then message last.
        if (this.config.getAccount() != null)
        {
            content.append(this.config.getParameterNames().getAccountParamName());
            content.append("=");
            content.append(encode(this.config.getAccount()));
            content.append("&");
        }

        if (this.config.getPassword() != null)
        {
            content.append(this.config.getParameterNames().getPasswordParamName());
            content.append("=");
            content.append(encode(this.config.getPassword()));
            content.append("&");
        }

        content.append(this.config.getParameterNames().getToParamName());
        content.append("=");
        content.append(encode(toNumber));
        content.append("&");

        if (this.config.getFrom() != null)
        {
            content.append(this.config.getParameterNames().getFromParamName());
            content.append("=");
            content.append(encode(this.config.getFrom()));
            content.append("&");
        }

        // Self-defined names go in as stored and only their values are encoded; each value is cast
        // to String, and the pairs follow the map's own iteration order.
        if (this.config.getSelfDefineParameters() != null)
        {

            Iterator it = this.config.getSelfDefineParameters().keySet().iterator();
            String paramName;
            String paramValue;

            while (it.hasNext())
            {
                paramName = (String) it.next();
                paramValue = (String) this.config.getSelfDefineParameters().get(paramName);
                content.append(paramName);
                content.append("=");
                content.append(encode(paramValue));
                content.append("&");
            }
        }

        // The message comes last with no trailing "&", so the body never ends with a separator.
        content.append(this.config.getParameterNames().getMessageParamName());
        content.append("=");
        content.append(encode(message));
        if (log.doDebug())
        {
            // The password is masked only in the log copy, by replacing its encoded form. E.g. a
            // password "p w" encodes to "p+w", so "pass=p+w" is logged as "pass=****".
            String loggedContent = content.toString();
            // keep the password out of the log
            Object password = this.config.getPassword();
            if (password != null && password.toString().length() > 0)
            {
                String passwordParam = this.config.getParameterNames().getPasswordParamName() + "=";
                loggedContent = loggedContent.replace(passwordParam + encode(password), passwordParam + "****");
            }
            log.debug(StringUtils.contactString(new Object[]{"send outbound message to :", toNumber, " Content=", loggedContent}));
        }
        // The unmasked body is what gets sent.
        return content.toString();
    }

    /**
     * The value URL-encoded in the configured encoding.
     */
    private String encode(Object value) throws UnsupportedEncodingException
    {
        // A null value becomes the text "null". An unknown encoding name throws
        // UnsupportedEncodingException, an IOException that postMessage wraps in
        // SMSHandlerException.
        return URLEncoder.encode(String.valueOf(value), this.config.getEncoding());
    }

    /**
     * Get the post request URL
     * 
     * @return
     */
    private String getURL()
    {
        // The URL is the scheme, the host, an optional colon and port, a slash, then the program
        // name; without a port the slash follows the host directly.
        StringBuilder url = new StringBuilder();

        if (this.config.getHttpsEnabled())
        {
            url.append("https://");
        }
        else
        {
            url.append("HTTP://");
        }
        url.append(this.config.getHostName());
        if (this.config.getPort() != null)
        {
            url.append(":");
            url.append(this.config.getPort());
        }

        url.append("/");

        if (this.config.getProgramName() != null)
        {
            url.append(this.config.getProgramName());
        }
        if (log.doDebug())
        {
            log.debug(StringUtils.contactString(new Object[]{"send outbound message, request URL=", url}));
        }

        return url.toString();
    }

    /**
     * Post data to outbound
     * 
     * @param message
     * @param toNumber
     * @return
     * @throws SMSHandlerException outbound message handler exception
     */
    private String postMessage(Object message, String toNumber) throws SMSHandlerException
    {
        try
        {
            PostMethod post = new PostMethod(getURL());

           

            // Both branches send the same body from getContent; only the declared content type
            // differs.
            if (this.config.getXmlHttp())
            {
                post.setRequestHeader("Content-type", "text/xml; charset=" + this.config.getEncoding());
                post.setRequestBody(this.getContent(message, toNumber));
            }
            else
            {
                post.setRequestHeader("Content-type", "application/x-www-form-urlencoded; charset=" + this.config.getEncoding());
                post.setRequestBody(this.getContent(message, toNumber));
            }
            // Recoverable I/O failures are retried by the library's default retry policy.
            post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());

            // SO_TIMEOUT is the socket read timeout in milliseconds; 30000 means 30 seconds when
            // none is configured.
            if (this.config.getTimeout() != null)
            {
                post.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, this.config.getTimeout());
            }
            else
            {
                post.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 30000);
            }

            // A redirect reply is not followed; its body goes to handleResponseData like any
            // other.
            post.setFollowRedirects(false);

            HttpClient httpclient = new HttpClient();

            // The status code is used only in the debug log; the outcome is judged from the parsed
            // response body.
            int result = httpclient.executeMethod(post);
           
            if (log.doDebug())
            {
                log.debug(StringUtils.contactString(new Object[]{"Outbound response status code:", result, ", Response body:", post.getResponseBodyAsString()}));
            }
            String messageID;
            try
            {
                messageID = handleResponseData(post.getResponseBodyAsStream(), toNumber);
            }
            finally
            {
                // The connection is released in finally, so it is freed even when parsing or
                // status conversion throws.
                post.releaseConnection();
            }

            return messageID;
        }
        catch (HttpException e)
        {
            throw new SMSHandlerException(" OutboundHandler post message with exception", e);
        }
        catch (IOException e)
        {
            throw new SMSHandlerException(" OutboundHandler post message with exception", e);
        }

    }

    /**
     * Handle SMS gateway response data
     * 
     * @param responseStream
     * @param toNumber
     * @return
     * @throws SMSHandlerException outbound message handler exception
     */
    protected String handleResponseData(InputStream responseStream, String toNumber) throws SMSHandlerException
    {
        if (log.doDebug())
        {
            log.debug(StringUtils.contactString(new Object[]{"handleResponseData start :", toNumber}));
        }
        // Checked only after the gateway has already been called.
        if (this.config.getDlrConfig() == null)
        {
            throw new SMSHandlerException(" DLR configuration must be set !");
        }

        // The reader fills this map with the text of elements named like the DLR to, messageID or
        // status parameters; a repeated element keeps its last value.
        HashMap outputMap = new HashMap();
        try
        {
            // a parser of its own for each response: parsers are not thread-safe
            SAXParserFactory sf = SAXParserFactory.newInstance();
            // gateway responses must not resolve external entities or DTDs
            sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxp = sf.newSAXParser();

            OutboundResponseSAXReader reader = new OutboundResponseSAXReader(outputMap, this.config.getDlrConfig());

            // Any parser setup or parse error is wrapped as one SMSHandlerException.
            saxp.parse(responseStream, reader);
        }
        catch (Exception e)
        {
            throw new SMSHandlerException("Parse outbound response XML error: ", e);
        }

        String messageID = (String) outputMap.get(this.config.getDlrConfig().getParameterNames().getMessageIDParamName());
        String gwStatus = (String) outputMap.get(this.config.getDlrConfig().getParameterNames().getStatusParamName());

        // Throws when the reply lacked either value, so the lookups below always see non-null
        // strings.
        this.validateData(messageID, gwStatus);

        DLRStatus dlrStatus = new DLRStatus();

        // The converter maps gateway status text to a standard code string. E.g. if it maps "ACK"
        // to "2", the stored status is 2.
        String standardStatus = (String) this.config.getDlrConfig().getStatusCodeConverter().get(gwStatus);

        // An unmapped gateway status aborts before anything is stored.
        if (standardStatus == null)
        {
            throw new SMSHandlerException(" Can not convert gateway DLR status code to BTT standard DLR status code!");
        }

        int code = 0;

        try
        {
            // A mapped value that is not an integer also aborts, with the parse error as cause.
            code = Integer.parseInt(standardStatus);
        }
        catch (Exception e)
        {
            throw new SMSHandlerException(" Can not convert gateway DLR status code to BTT standard DLR status code!", e);
        }

        dlrStatus.setMessageID(messageID);
        dlrStatus.setStatus(code);
        dlrStatus.setGwCode(gwStatus);
        dlrStatus.setToNumber(toNumber);
        // Added only after every check passes; the entry keeps both the standard code and the raw
        // gateway code.
        this.config.getDlrConfig().getDlrStore().addDLRItem(dlrStatus);
        if (log.doDebug())
        {
            log.debug(StringUtils.contactString(new Object[]{"handleResponseData DLR Store update successfully: messageID=", messageID, " , Standard Status=", code,
                    " , toNumber=", toNumber}));
        }

        return messageID;
    }

    public OutboundHandlerConfiguration getConfig()
    {
        return config;
    }

    public void setConfig(OutboundHandlerConfiguration config)
    {
        this.config = config;
    }

    /**
     * Validate the data
     * 
     * @param messageID
     * @param gwStatus
     * @throws SMSHandlerException outbound message handler exception
     */
    private void validateData(String messageID, String gwStatus) throws SMSHandlerException
    {
        // messageID is checked before status, so only the first missing field is named. The
        // message points at the matching DLR key, e.g. "statusParamName".
        String pname = null;

        if (messageID == null)
        {
            pname = "messageID";
        }
        else if (gwStatus == null)
        {
            pname = "status";
        }

        if (pname != null)
        {
            throw new SMSHandlerException("DLR Handler of BTTOutboundMessageHandler can not obtain the value for field: [" + pname
                    + "].  Please check if the DLR configuration of corresponding : [" + pname + "ParamName] is matched with the DLR request data");
        }
    }
}
