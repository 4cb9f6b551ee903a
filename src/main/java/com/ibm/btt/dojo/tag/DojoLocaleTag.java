/*
 * Writes a Dojo locale setting fragment for the current user's locale instead of an HTML element,
 * which is why getTagName returns null.
 */
package com.ibm.btt.dojo.tag;

import java.util.Locale;

import javax.servlet.jsp.JspException;

public class DojoLocaleTag extends AbstractTag
{
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";
	
	 public void doTag() throws JspException
	   {
		   Locale userLocale = getUserLocale();
	       // Locale.toString joins language and country with an underscore, so en_US is written as
	       // locale:'en-us'. A locale with only a language, such as fr, gives locale:'fr'.
	       String locStr = userLocale.toString();
	       StringBuffer buffer = new StringBuffer(20);
	       buffer.append("locale:'")
	             .append(locStr.replaceAll("_", "-").toLowerCase()
	             ).append("'");
	       write(buffer.toString());
	       
	   }
	
	@Override
	protected String getTagName() {
		return null;
	}

}
