/*
 * Renders a file-upload widget as a div, passing it the data name, a localized prompt, the upload
 * servlet path and the channel parameters. When those parameters are not the empty JSON object,
 * updateFileAttribute parses the session and processor ids out of them and finds the matching
 * context through FileUploadUtil. If the data element in that context holds a file collection with
 * both name and fileId, it adds a value attribute carrying those two as JSON.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.cs.ajax.fileupload.FileUploadUtil;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.json.java.JSONObject;

import java.io.IOException;

public class DojoFileUploadTag extends AbstractSimpleTag
{
    public static final String COPYRIGHT =
    "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2010 - 2017 Northwind Labs - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF NORTHWIND LABS ALL RIGHTS RESERVED. NO" +
    " MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS 555-010-0199 ";

    private static final String UPLOADURL = "FileUploadServlet";

    /**
     * promptMessage
     */
    private String promptMessage;

    /**
     * @return the promptMessage
     */
    public String getPromptMessage()
    {
        return promptMessage;
    }

    /**
     * @param promptMessage the promptMessage to set
     */
    public void setPromptMessage(String promptMessage)
    {
        this.promptMessage = promptMessage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initAttributes()
    {
        super.initAttributes();
        attributes.put(DOJOTYPE, DOJOFILEUPLOAD);
        attributes.put(STOREDATANAME, dataName);
        if (!isEmpty(promptMessage))
            attributes.put(PROMPTMESSAGE, getNLSMesssageAfterParseKey(promptMessage));
        // UPLOADURL is a non-empty constant, so this condition always holds and uploadurl is
        // always set.
        if (UPLOADURL != null && !UPLOADURL.equals(EMPTYSTRING))
        {
            attributes.put("uploadurl", UPLOADURL);
        }
        DSEJspContextServices dseServices = (DSEJspContextServices) getJspContextServices();
        String params = ChannelParameterHelper.getParameters(dseServices,
                null, null, null);
        attributes.put(BTTPARAMS, params);
        
        // "{}" means there are no channel parameters, so there is no session or processor in which
        // to look up a file.
        if(params != null && !"{}".equals(params)) {
            updateFileAttribute();
        }
    }
    

    private void updateFileAttribute() {
        String params = attributes.get(BTTPARAMS);
        String dse_sessionId = null;
        String dse_processorId = null;
        try {
            // If parsing fails, the error is logged and both ids stay null; the context lookup
            // below still runs with those null ids.
            JSONObject json = JSONObject.parse(params);
            dse_sessionId = (String) json.get(DSE_SESSIONID);
            dse_processorId = (String) json.get(DSE_PROCESSORID);
            
        } catch (IOException e) {
            if (log.doError()) {
                log
                        .error(
                                "DojoFileUploadTag:updateFileAttribute() -- parse params error, invalid json format",
                                e);
            }
        }
        Context ctx = null;
        try {
            
            // A BTTSMException is logged and no value attribute is set.
            ctx = FileUploadUtil.getProperContext(dse_sessionId, dse_processorId, dataName);

        } catch (BTTSMException e) {
            if (log.doError()) {
                log.error("DojoFileUploadTag: updateFileAttribute() -- ", e);
            }
            return;
        }
        
        // With no data name there is no element to inspect, so no value attribute is added.
        if(dataName != null && !"".equals(dataName))
        {
            KeyedCollection kcoll = (KeyedCollection)ctx.tryGetElementAt(dataName);
            KeyedCollection fileCollection = (KeyedCollection)kcoll.tryGetElementAt("file");
            // The value is set only when a file sub-collection exists and carries both name and
            // fileId.
            if(fileCollection != null) {
                Object name = fileCollection.tryGetValueAt("name");
                Object fileId = fileCollection.tryGetValueAt("fileId");
                if(name != null && fileId != null) {
                    StringBuilder sb = new StringBuilder();
                    // Both values are escaped for JavaScript and quoted by hand. For example, name
                    // a.txt and fileId 42 give {"name":"a.txt","fileId":"42"}.
                    sb.append("{\"").append("name").append("\":\"").append(StrEscapeUtil.escapeForJS(name.toString())).append("\",")
                    .append("\"").append("fileId").append("\":\"").append(StrEscapeUtil.escapeForJS(fileId.toString())).append("\"}");
                    
                    attributes.put("value", sb.toString());
                }
            }
        }
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTagName()
    {
        return DIV;
    }
}
