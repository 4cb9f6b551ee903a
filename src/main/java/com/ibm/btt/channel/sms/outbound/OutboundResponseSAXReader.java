package com.ibm.btt.channel.sms.outbound;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.sms.config.DLRHandlerConfiguration;

import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Outbound XML response reader implementation
 */
public class OutboundResponseSAXReader extends DefaultHandler
{
    public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";
    
    /**
     * Names of the currently open elements. The top entry names the element whose text is being
     * reported.
     */
    Stack<String> tags = new Stack<String>();

    /**
     * Text collected so far for each currently open element, in the same order as tags.
     */
    Stack<StringBuilder> texts = new Stack<StringBuilder>();

    Map<String,String> outputMap;

    DLRHandlerConfiguration config;

    private static BTTLog log = BTTLogFactory.getLog(OutboundResponseSAXReader.class.getName());

    /**
     * Constructor
     * @param outputMap
     * @param config
     */
    public OutboundResponseSAXReader(Map<String,String> outputMap, DLRHandlerConfiguration config)
    {

        this.outputMap = outputMap;
        this.config = config;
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
        // Every text callback, including whitespace and split chunks, is collected for the
        // innermost open element and passed on when that element ends.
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
     * Put the value of a configured response node into the output map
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

            // Only elements named by the to, messageID or status parameter names are stored. All
            // other elements are ignored.
            boolean matched = false;

            if (id.equals(this.config.getParameterNames().getToParamName()))
            {
                matched = true;
            }
            else if (id.equals(this.config.getParameterNames().getMessageIDParamName()))
            {
                matched = true;
            }
            else if (id.equals(this.config.getParameterNames().getStatusParamName()))
            {
                matched = true;
            }
            else if (id.equals(this.config.getParameterNames().getToParamName()))
            {
                matched = true;
            }
            if (matched)
            {

                // put overwrites any earlier entry, so for repeated elements the last value
                // reported wins.
                outputMap.put(id, value);

            }
        }
        catch (Exception e)
        {
            // Errors are logged and not rethrown. A value that ends up missing is detected
            // afterwards by validateData in BTTOutboundMessageHandler.
            if (log.doError())
            {
                log.error("OutboundResponseSAXReader convertToChannelContext with error", e);
            }
        }

    }

    
}
