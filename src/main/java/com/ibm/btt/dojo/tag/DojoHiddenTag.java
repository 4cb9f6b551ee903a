/*
 * Renders a div holding a Dojo hidden-field widget whose value is taken from the bound data
 * element when one is named, falling back to the literal value attribute. For numeric fields the
 * raw element value is used instead of the formatted string.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.cs.html.JspContextServices;

public class DojoHiddenTag extends AbstractSimpleTag
{
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";
	
	private String value;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	protected void initAttributes()
	{
		super.initAttributes();
		attributes.put("dojoType", "com.ibm.btt.dijit.Hidden");
		if(!isEmpty(dataName)){
			attributes.put("name", dataName);
		}
		// isNumeric is read from the attributes map after super.initAttributes has run, and only
		// the exact string "true" selects the raw-value branch.
		String isNumeric = attributes.get("isNumeric");
		String displayText = value;
		if("true".equals(isNumeric)){
			if(! isEmpty(dataName)) {
				// Need to get the stringValueWithOutFormat() for a numeric value
				displayText = getStringValueWithoutFormat();
				if(isEmpty(displayText)){
					displayText = value;
				}
			}
			
		} else if(! isEmpty(dataName)) {
			displayText = getStringValue(dataName);
			// An empty result from the data name falls back to the value attribute, and so does an
			// empty numeric value. With no data name, the value attribute is used as it is, even
			// when null.
			if (isEmpty(displayText)){
				displayText = value;
			}
		}
		attributes.put("value",displayText);
	}
	
	 /**
	  * Returns the element's value through toString, without formatting, or null when the element
	  * or its value is absent; the caller treats null as empty.
	  */
	 private String getStringValueWithoutFormat()
	   {
	      JspContextServices service = getJspContextServices();
	      DataElement field = service.getElement(dataName);
	      if (field == null)
	      {
	          return null;
	      }
	      
	      Object value = field.getValue();
	      if (value == null)
	      {
	         return null;
	      }
	      
	      return value.toString();
	   }
    
	 /**
    * @see com.ibm.btt.dojo.tag.AbstractTag#getTagName()
    */
   protected String getTagName()
   {
      return "div";
   }

}
