/*
 * Renders a select element with multiple selection as a Dojo multi-select widget, with option
 * elements built from an indexed collection in the context. initAttributes moves the list settings
 * out of the rendered attributes into runtimeProp: the collection name and the label, value,
 * selected and disabled field names. generateBodyTag reads them to emit one option per collection
 * entry. It relies on initAttributes having filled runtimeProp; otherwise it only emits an empty
 * option.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DojoMultiSelectTag extends AbstractSimpleTag{
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2012 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";
	
	/**
	 * Inside this class this constant hides the inherited dataName field, so dataName here means
	 * the attribute name dataNameForList, not the tag's data name.
	 */
	static final String dataName = "dataNameForList";
	static final String label = "labelField";
	static final String value = "valueField";
	static final String selected = "selectedField";
	static final String disabled = "disabledField";
	
	/**
	 * The keys are the runtime-only attribute names, each starting as null, and a key with no
	 * matching tag attribute stays null.
	 */
	protected Map<String, String> runtimeProp = new LinkedHashMap<String, String>(){
		{
			put(dataName, null);
			put(label, null);
			put(value, null);
			put(selected, null);
			put(disabled, null);
		}
	};
	

	protected void initAttributes()
	{
		super.initAttributes();
		attributes.put("dojoType", getWidgetName());
		attributes.put("multiple", "multiple");
		// The name attribute uses getDataName, not the constant declared above.
		attributes.put("name", getDataName());
		
		for(String key: attributes.keySet()){
			if(runtimeProp.containsKey(key)){
				runtimeProp.put(key, attributes.get(key));
			}
		}
		
		for(String key: runtimeProp.keySet()){ //remove runtime-only properties from the rendered attributes
			attributes.remove(key);
		}
	}
	
	/**
	 * selected and disabled are parsed with Boolean.valueOf, so only "true" in any letter case
	 * turns them on, and null gives false. A null value is written as the text null, and the label
	 * is localized and then HTML-escaped.
	 */
	protected void generateListItemMarkup(String labelV, String valueV, String selectedV, String disabledV, StringBuffer buffer){

			buffer.append("<").append("option")
					.append("  value=\"").append(StrEscapeUtil.escapeForHTML(String.valueOf(valueV))).append("\" ")
					;
	          if (Boolean.valueOf(selectedV))
	          {
	        	  buffer.append(" selected=\"selected\" ");
	          }
	          if (Boolean.valueOf(disabledV))
	          {
	        	  buffer.append(" disabled=\"true\" ");
	          }   
	          buffer.append(">");
	          buffer.append(StrEscapeUtil.escapeForHTML( getNLSMesssageAfterParseKey(labelV)));
	          buffer.append("</")
	                .append("option")
	                .append(">");
		
	}
	
	

	   /**
	    * @see com.ibm.btt.dojo.tag.AbstractTag#generateBodyTag(java.lang.StringBuffer)
	    */
	   protected void generateBodyTag(StringBuffer buffer)
	   {
			   String dataNameForList = (String)runtimeProp.get(dataName);
			   
			   if (dataNameForList == null) // if the dataNameForList is null
			   {
				   super.generateBodyTag(buffer);
				   // With no collection configured, the select gets whatever body the superclass
				   // produces plus one empty option.
				   buffer.append("<option></option>");
				  return;
			   }
	           Object de = getJspContextServices().getElement(dataNameForList);
			   // An element that is missing or is not an indexed collection produces no options at
			   // all.
			   if(de instanceof IndexedCollection){
				   // A failed lookup or cast ends the loop through the catch below, but the
				   // options already appended stay in the buffer.
				   try{
					   IndexedCollection ic = (IndexedCollection)de;
					   for(int i=0;i<ic.size();i++){
						   // Each field of entry i is looked up with a key that
						   // StringUtils.contactString forms from the index, "." and the
						   // configured field name; every value is cast to String.
						   String labelV = (String)ic.tryGetValueAt(StringUtils.contactString(String.valueOf(i),".",runtimeProp.get(label)));
						   String valueV = (String)ic.tryGetValueAt(StringUtils.contactString(String.valueOf(i),".",runtimeProp.get(value)));
						   String selectedV = (String)ic.tryGetValueAt(StringUtils.contactString(String.valueOf(i),".",runtimeProp.get(selected)));
						   String disabledV = (String)ic.tryGetValueAt(StringUtils.contactString(String.valueOf(i),".",runtimeProp.get(disabled)));
						   generateListItemMarkup(labelV,valueV,selectedV,disabledV,buffer);
					   }
				   }
				   catch(Exception e){
					   // stop rendering options on any lookup failure
				   }
			   }
			   
	   }
	   
	   /**
	    * Subclasses can override this to render a different widget type with the same option
	    * markup.
	    */
	   protected String getWidgetName(){
		   return "com.ibm.btt.dijit.MultiSelect";
	   }
			
	@Override
	protected String getTagName() {
		return "select";
	}

}
