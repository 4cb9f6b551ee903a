/*
 * Renders a label element as a Dojo label widget whose text comes from the bound data element or
 * from the text attribute, resolved as a message key and HTML-escaped.
 */
package com.ibm.btt.dojo.tag;

public class DojoLabelTag extends AbstractSimpleTag
{
   public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";

   private String text;

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   protected void initAttributes()
   {
      super.initAttributes();
      attributes.put("dojoType", "com.ibm.btt.dijit.Label");
      
      String displayText = text;
      // A data name overrides the text attribute entirely, even when the element's value is empty,
      // and it also becomes the name attribute.
      if (!isEmpty(dataName))
      {
         displayText = getStringValue(dataName);
         attributes.put("name", dataName);
      }
      displayText = getNLSMesssageAfterParseKey(displayText);
      // Empty text is written as an empty string rather than left out, so the text attribute is
      // always present.
      attributes.put("text", isEmpty(displayText) ? "" : StrEscapeUtil.escapeForHTML(displayText));
      
   }

   /**
    * @see com.ibm.btt.dojo.tag.AbstractTag#getTagName()
    */
   protected String getTagName()
   {
      return "label";
   }

}
