/*
 * Prepares a file upload widget. It copies the data name to storeDataName, localises the prompt
 * message, sends uploads to FileUploadServlet and sets bttParams with no flow or operation. When
 * those parameters are non-empty, updateFileAttribute reads the session and processor ids from
 * them and resolves the matching context. If that context already holds a file under the data
 * name, it writes the file's name and id into the widget's value as a JSON string.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.cs.ajax.fileupload.FileUploadUtil;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.json.java.JSONObject;

import java.io.IOException;

public class FileUploadAttrs extends WidgetAttrsConfig{

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";
    
    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject input, DojoConfigTag tlt) {
        String dataName = (String) input.get("dataName");
        // Copied here because dataName is removed at the end, so the data name stays in the widget
        // under this key.
        input.put("storeDataName", dataName);

        String promptMessage = (String) input.get("promptMessage");
        if (!isEmpty(promptMessage)) {
            // The configured prompt is used as a message key and replaced by its localised text.
            input.put("promptMessage", tlt.getConfigUtil().getNLSMessage(
                    promptMessage));
        }

        input.put("uploadUrl", "FileUploadServlet");

        DSEJspContextServices utb = (DSEJspContextServices) tlt
                .getJspContextServices();

        String params = ChannelParameterHelper.getParameters(utb, null, null, null);
        input.put("bttParams", params);

        // "{}" means no parameters were produced, so there are no ids to look up a context with.
        if ((params != null) && !"{}".equals(params)) {
            updateFileAttribute(input, tlt);
        }
        
        // Must stay after updateFileAttribute, which reads dataName from the widget.
        input.remove("dataName");
        return input;
    }

    @SuppressWarnings("deprecation")
	private void updateFileAttribute(JSONObject input, DojoConfigTag tlt) {
        
        String params = (String) input.get("bttParams");
        String sessionId = null;
        String processId = null;
        try {
            // A malformed string is only logged; both ids then stay null and the context lookup
            // below still runs with them.
            JSONObject json = JSONObject.parse(params);
            sessionId = (String) json.get("dse_sessionId");
            processId = (String) json.get("dse_processorId");
            
        } catch (IOException e) {
            if(log.doError())
                log.error("DojoFileUploadTag:updateFileAttribute() -- parse params error, invalid json format",
                        e);
        }
        Context ctx = null;

        String dataName = (String) input.get("dataName");

        try {
            ctx = FileUploadUtil.getProperContext(sessionId, processId, dataName);
        } catch (BTTSMException e) {
            if(log.doError())
                log.error("DojoFileUploadTag: updateFileAttribute() -- ", e);
        }

        // An empty data name or an unresolved context ends the method without touching value.
        if ((dataName == null) || ("".equals(dataName)))
            return;

        // no context could be resolved, nothing to fill in
        if (ctx == null)
            return;

        // Expected shape: a context entry named by dataName that holds a "file" collection with
        // "name" and "fileId". If any level is missing, the method returns early and value keeps
        // what the tag set.
        KeyedCollection kcoll = (KeyedCollection) ctx.tryGetElementAt(dataName);
        if (kcoll == null)
            return;
        KeyedCollection fkc = (KeyedCollection) kcoll.tryGetElementAt("file");

        
        if (fkc == null)
            return;
        
        Object fileName = fkc.tryGetValueAt("name");
        Object fileId = fkc.tryGetValueAt("fileId");
        
        if ((fileName == null) || (fileId == null))
            return;

        //write file content into input: 'value'
        String keyForName = "name";
        String keyForFileId = "fileId";
        StringBuilder sb = new StringBuilder();
        // For name "a.txt" and id "42" this gives {"name":"a.txt","fileId":"42"}. Each value goes
        // through escapeForJS before it is placed between the quotes.
        sb.append("{\"").append(keyForName).append("\":\"")
                .append(StrEscapeUtil.escapeForJS(fileName.toString())).append("\",\"")
                .append(keyForFileId).append("\":\"")
                .append(StrEscapeUtil.escapeForJS(fileId.toString())).append("\"}");

        input.put("value", sb.toString());

        return;
    }
    
}
