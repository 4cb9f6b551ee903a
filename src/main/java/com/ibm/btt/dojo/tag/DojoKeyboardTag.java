/*
 * Renders an empty div marked as a Dojo keyboard widget; the only attribute it adds to the
 * superclass's set is the widget type.
 */
package com.ibm.btt.dojo.tag;

public class DojoKeyboardTag extends AbstractSimpleTag
{
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";
	

	protected void initAttributes()
	{
		super.initAttributes();
		// Put after super.initAttributes, so this widget type replaces any dojoType already in the
		// map.
		attributes.put("dojoType", "com.ibm.btt.dijit.Keyboard");
	}
	
    protected String getTagName()
    {
        return "div";
    }

}
