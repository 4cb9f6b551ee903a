package com.ibm.btt.automaton.ext;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * State used for transmit data to client.
 */
public class DataClientState extends ClientState
{
    public static final String COPYRIGHT = "UNICOM(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 "; 
    private static BTTLog logger = BTTLogFactory.getLog(DataClientState.class.getName());
	private String fieldSet = "";
    
    /**
     * @see ClientState#getCommand()
     */
    protected String getCommand()
    {
        return "update_data";
    }

    /**
     * @see ClientState#initializeFrom(Tag)
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException
    {
		// Only the first "fieldSet" attribute is read; any later one with the same name is
		// ignored.
		for (Object attr : aTag.getAttrList()) {
			TagAttribute ta = (TagAttribute) attr;
			if ("fieldSet".equals(ta.getName())){
				fieldSet = ta.getValue().toString();
				break;
			}
		}
		// The superclass still processes every attribute, including "fieldSet".
		return super.initializeFrom(aTag);
    }

    /**
     * Generate data client tag when 'fieldSet' is present, else generate normal message 
     * 
     * @see ClientState#generateClientResponse()
     */
    public String generateClientResponse() throws DSEInvalidRequestException
    {

    	// With no "fieldSet" attribute the field stays empty, so the normal superclass response is
    	// produced and no JSON data is built.
    	if("".equals(fieldSet)){
    		return super.generateClientResponse();
    	}
        Context procCtx = getProcessor().getContext();
        String pageId = (String) procCtx.tryGetValueAt("dse_pageId");

        // Use the locale of the context, or the default one if none is set
        Locale loc = (Locale) procCtx.tryGetValueAt("dse_locale");
        if (loc == null) {
            loc = Locale.getDefault();
        }

        boolean raw = false;
        
        // If there is no HTTP request, or it has no "rawdata" header, the exception is swallowed
        // or parsing yields false, so raw stays false.
        try {
        	raw = Boolean.parseBoolean(((HttpServletRequest)ChannelContextContainer.getChannelRequest().getRequest()).getHeader("rawdata"));
        } catch(Exception e) {
        	
        }
           
		//generating {"dse_pageId":"c7a78190df55a8e07204","DSEF_INPUT":"ABC"}
		JSONObject jd = new JSONObject();

		//
		// First get page id, then iterate the fieldset and set data to jsobObject 'jd'
		//
		jd.put("dse_pageId", pageId);
		// Keys are split on commas without trimming, so "a, b" looks up "a" and " b". A key
		// missing from the context is still sent, with a null value.
		for(String key : fieldSet.split(",")){
			// get all the data in the context...
			DataElement de = procCtx.tryGetElementAt(key);
			Object dv = null;
			if (de == null) {
		        	dv = null;
		        	
			} else if( de instanceof IndexedCollection ) {
		            IndexedCollection coll = (IndexedCollection) de;
		            dv = AjaxUtils.convertToArray(coll, loc, "html", raw);
		            
			} else if (de instanceof KeyedCollection) {
		            KeyedCollection kc = (KeyedCollection) de;
		            dv = AjaxUtils.convertToJson(kc, loc, "html", raw);
			} else {

				DataField df = (DataField) de;
				dv = de.getValue();

				// If this a data field with a descriptor then convert the value into something appropriate
				AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor) df.getDescriptor();
				// Boolean and Number values skip descriptor formatting so they keep their JSON
				// types instead of becoming strings.
				if (descriptor != null && loc != null && dv != null
						&& (!(dv instanceof Boolean))
						&& (!(dv instanceof Number))) {

					//
					// We have a descriptor and the data is not something that can be
					// translated into JSON as is. So create a string writer, format
					// the value using the descriptor, and get the string from the writer
					//
					StringWriter sw = new StringWriter();

					try {
						descriptor.formatToWriter(de.getValue(), "html", sw, loc, df.getParameters());
					} catch (DSETypeException ex) {
						// A formatting failure is rethrown unchecked, so one bad field aborts the
						// whole response.
						throw new IllegalArgumentException(ex);
					}

					dv = sw.toString();
				}

				if (dv instanceof String[]) {
					// Convert the string array into a JSON array, replacing single quotes
					String[] strArray = (String[]) dv;

					JSONArray ja2 = new JSONArray(strArray.length);

					for (String s : strArray) {
						if (s != null && s.indexOf("'") >= 0){
							// Every single quote becomes a double quote, so "it's" is sent as
							// "it"s".
							s = s.replace('\'', '"');
						}
						ja2.add(s);
					}
					dv = ja2;
				}
				// Any remaining type, other than the JSONArray built from a String[] above, is sent
				// as its toString() text.
				if (dv != null && !(dv instanceof Number) && !(dv instanceof Boolean) && !(dv instanceof String)
						&& !(dv instanceof JSONArray)) {
					dv = dv.toString();
				}
				
				//
				// Replace single quotes in 'page' data that is not javascript
				//
				if (dv != null && dv instanceof String ) {
					String str = (String)dv;
					// Quote replacement here applies only to the field named "page".
					if (str.indexOf("'") >= 0 && df.getName().equals("page") && str.indexOf("javascript") < 0){
					    dv = str.replace('\'', '"');
					}
				}
			}
			jd.put(key, dv);
		}
		
		// Result is one flat object with dse_pageId plus one entry per fieldSet key.
		return JsonConversionUtils.convertJSONObjectToString(jd);
    }
}
