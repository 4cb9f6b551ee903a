package com.ibm.btt.cs.html;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.http.HttpChannelRequest;
import com.ibm.json.java.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * HttpChannelRequest creates a KeyedCollection from the request object. For
 * ajax and mobile requests the JSON body is read from the request input
 * stream, parsed here and set as the request data.
 */
public class ExtendHttpChannelRequest extends com.ibm.btt.http.HttpChannelRequest {

	public static final String COPYRIGHT =
			"Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " + 
			"Copyright(C) 2011 - 2017 Examplesoft Corp. - All Rights Reserved " + 
			"Highly Confidential Material - All Rights Reserved " + 
			"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. " + 
			"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " + 
			"WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " + 
			"555-0100 ";

	/**
	 * Constructor.
	 */
	public ExtendHttpChannelRequest(HttpServletRequest request) {
		super(request);
	}

	@Override
	public void parseRequestData(ChannelContext aContext) throws Exception {
		// The request data must already hold a header element. Both spellings of the type key are
		// tried, lower-case first.
		DataElement l_requestHeader = aContext.getRequestData().getElementAt("header");
		DataElement l_requestType = l_requestHeader.tryGetElementAt("requesttype");
		if (l_requestType == null)
			// support JSON
			l_requestType = l_requestHeader.tryGetElementAt("requestType");
		
		// Only the exact values ajax and mobile take the JSON path. Any other value, or no type at
		// all, uses the superclass parsing.
		if (l_requestType != null && ("ajax".equals(l_requestType.getValue().toString()) || 
									"mobile".equals(l_requestType.getValue().toString()))) {
			// Wrap only once. An already wrapped request is reused, so the container body data is
			// not probed again.
			if (!(this.request instanceof  BTTHttpServletRequestWrapper))
				this.request = new BTTHttpServletRequestWrapper(this.request);
			//ajax;get data and parse to keyedcollection
			ByteArrayOutputStream l_bytes = new ByteArrayOutputStream();
			String ls_enc = this.request.getCharacterEncoding();
			if (ls_enc == null)
				ls_enc = "UTF-8";
			InputStream l_input_stream = this.request.getInputStream();
			int li_len = 0;
			byte[] l_buffer = new byte[40960];
			// Loops until read returns 0 or -1. The 40960 buffer is only the chunk size; the whole
			// body is collected before decoding.
			while ((li_len = l_input_stream.read(l_buffer)) > 0) {
				l_bytes.write(l_buffer, 0, li_len);
			}
			
			// decode once so multi-byte characters split across reads stay intact
			String message = new String(l_bytes.toByteArray(), ls_enc);	
			
			// The flattened JSON becomes the new data element. The old one is removed first so
			// that only one element named data remains.
			KeyedCollection requestData = AjaxUtils.convertToFlatKeyedCollection(JSONObject.parse(message));
			requestData.setName("data");

			// replace data with new content
			aContext.getRequestData().removeElementAt("data");
			aContext.getRequestData().addElement(requestData);
			
			// mark as ajax 
			DataField field = new DataField();
			field.setName(ClientConstants.AJAX_FLAG);
			field.setValue(true);

			// append value to requestData
			aContext.getRequestData().addElement(field);

			// If mobile request, append mobile_flag
			if ("mobile".equals(l_requestType.getValue().toString())) {
				DataField MOBILE_FLAG = new DataField();
				MOBILE_FLAG.setName(ClientConstants.MOBILE_FLAG);
				MOBILE_FLAG.setValue(true);

				// append value to requestData
				aContext.getRequestData().addElement(MOBILE_FLAG);
			}
			
			// The JSON is parsed a second time, without flattening, only when the
			// html.serverXValidation setting reads exactly "true".
			Object serverXValidationFlag = com.ibm.btt.channel.ChannelInitializer.getSettings().tryGetValueAt("html.serverXValidation");
			if(null != serverXValidationFlag && serverXValidationFlag.toString().equals("true")) {
				// add requestJsonKcoll as data element for serverX validation
				KeyedCollection requestJsonKcoll = AjaxUtils.convertToKeyedCollection2(JSONObject.parse(message), "requestJsonKcoll");
				requestJsonKcoll.setName("requestJsonKcoll");
				aContext.getRequestData().addElement(requestJsonKcoll);
			}
			
		} else {
			super.parseRequestData(aContext);
			Object serverXValidationFlag = com.ibm.btt.channel.ChannelInitializer.getSettings().tryGetValueAt("html.serverXValidation");
			if(null != serverXValidationFlag && serverXValidationFlag.toString().equals("true")) {
				// add requestJsonKcoll as data element for serverX validation
				KeyedCollection l_dataKcoll = (KeyedCollection) aContext.getRequestData().tryGetElementAt("data");
				// A copy of the collection found under data is renamed and added; the original
				// stays under data.
				if (l_dataKcoll != null) {
					KeyedCollection requestJsonKcoll = (KeyedCollection) l_dataKcoll.clone();
					requestJsonKcoll.setName("requestJsonKcoll");
					aContext.getRequestData().addElement(requestJsonKcoll);
				}
			}

		}
	}
}
