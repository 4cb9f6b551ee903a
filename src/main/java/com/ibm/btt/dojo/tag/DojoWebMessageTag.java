/*
 * Renders a div configured as a client-side web message widget, resolving any uid attribute
 * through getStringValue before output.
 */
package com.ibm.btt.dojo.tag;

public class DojoWebMessageTag extends AbstractSimpleTag {

    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Systems, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS, INC. 555-0100 ";

	/* (non-Javadoc)
	 * @see com.ibm.btt.dojo.tag.AbstractSimpleTag#initAttributes()
	 */
	@Override
	protected void initAttributes() {
		super.initAttributes();
		attributes.put("dojoType", "com.ibm.btt.dijit.WebMessage");
		String uid = attributes.get("uid");
		// A non-empty uid is replaced by the result of getStringValue, and an empty result becomes
		// an empty string. An absent or empty uid is left untouched.
		if(!isEmpty(uid)){
			uid = getStringValue(uid);
			attributes.put("uid", isEmpty(uid)?"":uid);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.btt.dojo.tag.AbstractSimpleTag#getTagName()
	 */
	@Override
	protected String getTagName() {
		return "div";
	}
	

}
