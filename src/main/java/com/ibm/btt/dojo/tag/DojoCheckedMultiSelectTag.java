/*
 * Overrides only the widget name hook and leaves all other rendering to the multi-select tag it
 * extends, so this tag differs just in naming the checked multi-select dijit.
 */
package com.ibm.btt.dojo.tag;

public class DojoCheckedMultiSelectTag extends DojoMultiSelectTag {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

	@Override
	protected String getWidgetName() {
		return "com.ibm.btt.dijit.CheckedMultiSelect";
	}

}
