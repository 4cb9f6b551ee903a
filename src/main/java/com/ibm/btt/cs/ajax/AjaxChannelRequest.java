/*
 * Reads the whole request body as JSON and stores it in the channel context's request data as a
 * KeyedCollection named "data", replacing any earlier element of that name. When the body carries
 * dse_ajaxInputMapping or dse_ajaxOutputMapping, the same JSON is converted a second time by
 * another AjaxUtils routine and added under the name "ajaxMapData".
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.JavaHttpChannelRequest;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;

/**
 * <b>Definition:</b><br> We receive ajax request here, and put data into ChannelRequest instance
 * then the data will be processed by ChannelContext instance <br>
 */
public class AjaxChannelRequest extends JavaHttpChannelRequest
{
    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Systems, Inc. - All Rights Reserved ";
    private static BTTLog log = BTTLogFactory.getLog(AjaxChannelRequest.class.getName());

    /**
     * Key of the ajax operation context.
     */
    public static final String AJAX_OP_CONTEXT = "ajaxOp.context";

    /**
     * The constructor.
     * 
     * @param request HTTP servlet request
     */
    public AjaxChannelRequest(HttpServletRequest request)
    {
        super(request);
    }

    @Override
    public void parseRequestData(ChannelContext channelContext) throws Exception
    {
        if (log.doDebug())
            log.entry();
        // readLine strips the line terminators, so the body's lines are joined with nothing
        // between them.
        StringBuffer msg = new StringBuffer();
        String line;

        BufferedReader in = request.getReader();
        while ((line = in.readLine()) != null)
        {
            msg.append(line);
        }
        if (log.doDebug())
            log.debug("The json request data is :[" + msg.toString() + "]");

        KeyedCollection requestData = AjaxUtils.convertToFlatKeyedCollection(
                        JSONObject.parse(msg.toString()));
        requestData.setName("data");

        // Add support of AjaxMapping.
        String ajaxOpOutputMapName = (String) requestData.tryGetValueAt("dse_ajaxOutputMapping");
        String ajaxOpInputMapName = (String) requestData.tryGetValueAt("dse_ajaxInputMapping");

        // Either mapping name alone is enough to trigger the second conversion.
        if (ajaxOpInputMapName != null || ajaxOpOutputMapName != null)
        {
            KeyedCollection ajaxReqMappingData = AjaxUtils.convertToKeyedCollection2(
                            JSONObject.parse(msg.toString()), "ajaxMapData");
            ajaxReqMappingData.setName("ajaxMapData");
            channelContext.getRequestData().addElement(ajaxReqMappingData);
        }

        // Any earlier "data" element is removed first so the collection built here takes its
        // place.
        channelContext.getRequestData().removeElementAt("data");
        channelContext.getRequestData().addElement(requestData);
        if (log.doDebug())
            log.exit();

    }
}
