/*
 * Renders a div as a Dojo message widget with a severity level that defaults to ERROR. The text
 * comes from a bound data element. The special dse_errorMessages element is rendered as an array
 * literal of messages, and any other element as a single localized text.
 */
package com.ibm.btt.dojo.tag;

public class DojoMessageTag extends AbstractSimpleTag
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

   private String level = "ERROR";

   public String getLevel()
   {
      return level;
   }

   public void setLevel(String level)
   {
      this.level = level;
   }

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
      attributes.put("dojoType", "com.ibm.btt.dijit.Message");
      
      String displayText = "";
      if (!isEmpty(dataName))
      {
         // Error messages are read as a string array and rendered as a quoted list
         if ("dse_errorMessages".equals(dataName))
         {
                 // The element must hold a String array; a null array leaves the messageArray
                 // attribute unset.
                 String[] messageArray = (String[]) getJspContextServices().getValue(dataName);
                 if (messageArray != null)
                 {
                          StringBuilder tempSB = new StringBuilder("[");
                          for (int i = 0; i < messageArray.length; i++)
                          {
                                  if (i != 0)
                                  {
                                          tempSB.append(",");
                                  }
                                  
                                  tempSB.append("\"");
                                  
                                  // Each message is HTML-escaped and then JavaScript-escaped so it
                                  // fits inside the double quotes, and a null entry becomes the
                                  // text null. For messages a and b the result is ["a","b"].
                                  tempSB.append(StrEscapeUtil.escapeForJS(StrEscapeUtil.escapeForHTML(String.valueOf(messageArray[i]))));
                                  
                                  tempSB.append("\"");
                          }
                          tempSB.append("]");
                          displayText = tempSB.toString();
                          attributes.put("messageArray", displayText);
                 }
         }
         else
         {
              // For any other element, its string value is treated as a message key and stored as
              // the text attribute.
              displayText = getStringValue(dataName);
              attributes.put("text", getNLSMesssageAfterParseKey(displayText));
         }
         
      }
      // name and level are always set, so name is null when no data name was given, and with no
      // data name neither text nor messageArray is added.
      attributes.put("name", dataName);
      attributes.put("level", level);
   
   }

   /**
    * @see com.ibm.btt.dojo.tag.AbstractTag#getTagName()
    */
   protected String getTagName()
   {
      return "div";
   }

}
