/*
 * Renders an input element as a Dojo radio button bound to a data element, marked checked when
 * that element's string value equals this button's value.
 */
package com.ibm.btt.dojo.tag;

public class DojoRadioButtonTag extends AbstractSimpleTag
{
   public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";

   protected String value = null;

   protected String text = null;

   protected String id = null;

   public String getValue()
   {
      return value;
   }

   public void setValue(String value)
   {
      this.value = value;
   }

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   protected String getTagName()
   {
      return "input";
   }

   protected void initAttributes()
   {
      super.initAttributes();
      // The text is treated as a message key and localized; empty text adds no attribute.
      if (!isEmpty(text))
      {
         attributes.put("text", getNLSMesssageAfterParseKey(text));
      }
      
      attributes.put("name", dataName);
      attributes.put("value", value);
      attributes.put("dojoType", "com.ibm.btt.dijit.RadioButton");
      String fieldValue = getStringValue(dataName);
      // A null field value never checks the button, and isChecked is always set to the string true
      // or false. For field value "B", the button with value "B" is checked and the one with "A"
      // is not.
      if (fieldValue != null && fieldValue.equals(value))
      {
         attributes.put("isChecked", "true");
      }
      else
      {
         attributes.put("isChecked", "false");
      }
   }
}
