package com.ibm.btt.channel.sms.inbound;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.sms.config.InboundHandlerConfiguration;
import com.ibm.btt.clientserver.ChannelContext;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML inbound request parser
 */
public class InboundRequestSAXReader extends DefaultHandler
{
    public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

    /**
     * Names of the currently open elements. The top entry names the element whose text is being
     * reported.
     */
    Stack<String> tags = new Stack<String>();

    /**
     * Text collected for each currently open element, in the same order as tags.
     */
    private Stack<StringBuilder> texts = new Stack<StringBuilder>();

    private ChannelContext channelContext;

    private static BTTLog log = BTTLogFactory.getLog(InboundRequestSAXReader.class.getName());

    /**
     * Constructor
     * 
     * @param channelCtx
     */
    public InboundRequestSAXReader(ChannelContext channelCtx)
    {

        this.channelContext = channelCtx;
    }

    /**
     * Characters handler
     * @param ch
     * @param start
     * @param length
     * @throws SAXException
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may split one text node across several calls, so the chunks are collected and
        // handled once the element ends.
        // Whitespace between child elements is collected for the enclosing element.
        texts.peek().append(ch, start, length);
    }

    /**
     * Start element handler
     * @param uri
     * @param localName
     * @param qName
     * @param attrs
     */
    public void startElement(String uri, String localName, String qName, Attributes attrs)
    {
        tags.push(qName);
        texts.push(new StringBuilder());
    }

    /**
     * End element handler
     * @param uri
     * @param localName
     * @param qName
     */
    public void endElement(String uri, String localName, String qName)
    {
        String tag = tags.pop();
        StringBuilder text = texts.pop();
        if (text.length() > 0)
        {
            convertToChannelContext(tag, text.toString());
        }
    }

    /**
     * Convert input to channel context
     * @param id node ID
     * @param value node value
     */
    private void convertToChannelContext(String id, String value)
    {

        if (id == null)
        {
            return;
        }
        try
        {
            // The configuration is placed on the request by BTTInboundMessageHandler.execute. If
            // it is absent, the resulting exception is caught and logged below.
            InboundHandlerConfiguration config = (InboundHandlerConfiguration) ((HttpServletRequest) this.channelContext.getChannelRequest().getRequest())
                    .getAttribute("inboundConfigID");

            KeyedCollection requestData = this.channelContext.getRequestData();

            KeyedCollection kc = (KeyedCollection) requestData.getElementAt("data");

            // Only elements whose name matches a configured parameter name (from, messageID,
            // message, to) or a self-defined parameter key are copied. All other elements are
            // ignored.
            boolean matched = false;

            if (id.equals(config.getParameterNames().getFromParamName()))
            {
                matched = true;
            }
            else if (id.equals(config.getParameterNames().getMessageIDParamName()))
            {
                matched = true;
            }
            else if (id.equals(config.getParameterNames().getMessageParamName()))
            {
                matched = true;
            }
            else if (id.equals(config.getParameterNames().getToParamName()))
            {
                matched = true;
            }
            Map selfDefParam = config.getSelfDefineParameters();

            if (selfDefParam != null)
            {
                Iterator it = selfDefParam.keySet().iterator();
                String paramName;
                while (it.hasNext())
                {
                    paramName = (String) it.next();
                    if (id.equals(paramName))
                    {
                        matched = true;
                    }
                }
            }

            if (matched)
            {

                DataField newElement = new DataField();

                newElement.setName(id);
                newElement.setValue(value);

                kc.addElement(newElement);

            }
        }
        catch (Exception e)
        {
            // Errors are logged and not rethrown, so parsing continues with the next element.
            if (log.doError())
            {
                log.error("InboundRequestSAXReader convertToChannelContext with error", e);
            }
        }
    }

}
