/*
 * Renders a div whose attributes configure a client-side tree widget. initAttributes sets the
 * widget type, the name and the current value of the context element named by dataName. When a
 * content data name is set, it also embeds that element's data as a JSON string.
 * getStoreDataFromContext builds that string by reading the content element from the JSP context
 * and wrapping its ordered JSON conversion in an object keyed by the trimmed name.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.utils.StringUtils;

import java.util.Locale;

public class DojoTreeTag extends AbstractSimpleTag {

    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Systems, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS, INC. 555-0100 ";

	private String dataNameForTreeContent;
	
	public String getDataNameForTreeContent() {
		return dataNameForTreeContent;
	}

	public void setDataNameForTreeContent(String dataNameForTreeContent) {
		this.dataNameForTreeContent = dataNameForTreeContent;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.dojo.tag.AbstractSimpleTag#getTagName()
	 */
	@Override
	protected String getTagName() {
		return "div";
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.dojo.tag.AbstractSimpleTag#initAttributes()
	 */
	@Override
	protected void initAttributes() {
		super.initAttributes();
		attributes.put("dojoType", "com.ibm.btt.dijit.Tree");
		attributes.put("name", dataName);
		// The content name is trimmed here and again in getStoreDataFromContext, so storeDataName
		// and the JSON key always match.
		if(!isEmpty(dataNameForTreeContent)){
			attributes.put("storeDataName", dataNameForTreeContent.trim());
			attributes.put("storeData", getStoreDataFromContext());
		}
		JspContextServices utb = getJspContextServices();
		DataElement elem = utb.getElement(dataName);
		// A missing element or a null value yields an empty value attribute rather than leaving
		// the attribute out.
		if(elem!=null && elem.getValue()!=null){
			attributes.put("value", elem.getValue().toString());
		}else{
			attributes.put("value","");
		}
	}
	
	/**
	 * get the json data for tree content
	 * @return
	 */
	private String getStoreDataFromContext() {
		final String dName = getDataNameForTreeContent().trim();
		JspContextServices utb = getJspContextServices();
		DataElement elem = utb.getElement(dName);
		// A missing element fails the render. An element of any other type only logs a warning and
		// yields an empty object, e.g. {"items":{}} for the name items.
		if(elem==null){
		      throw new DSERuntimeException("DataName :'"
		              + dName + "' not found in context ");
		} else if (!(elem instanceof KeyedCollection)) {
			BTTLog log = BTTLogFactory.getLog(getClass().getName());
			log.warn("The context element '"+dName+"' is not an kColl, it is a "+elem.getClass().getName()+".");
			return StringUtils.contactString("{\"", dName,"\":{}}");
		}
		Locale loc = getUserLocale();
		// The collection is converted with the user's locale and the html conversion type, then
		// nested under its name as a single-key object.
		return StringUtils.contactString("{\"", dName,"\":",JsonConversionUtils.convertJSONObjectToString(AjaxUtils.convertToOrderedJson((KeyedCollection) elem,loc,"html")),"}");
	}
}
