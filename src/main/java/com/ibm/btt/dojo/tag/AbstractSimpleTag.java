package com.ibm.btt.dojo.tag;

import javax.servlet.jsp.JspException;

/**
 * Base for tags that ignore any JSP body. Output is the start tag, generated content, then the end
 * tag unless containsEndTag returns false.
 */
public abstract class AbstractSimpleTag extends AbstractTag {
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " +
	"Source Materials " +
	"Copyright(C) 2010 - 2017 Acme Widgets Corp. - All Rights Reserved " +
	"Highly Confidential Material - All Rights Reserved " +
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES " +
	"AN UNPUBLISHED WORK OF ACME WIDGETS CORP. " +
	"ALL RIGHTS RESERVED. NO MATERIAL " +
	"FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
	"WITHOUT WRITTEN PERMISSION OF ACME WIDGETS CORP. " +
	"555-555-0100 ";
		
	/** 
	 * whether this tag has end tag. 
	 * if false, only the start tag is written.
	 */
	protected boolean containsEndTag() {
		return true;
	}

	/** 
	 * only for user defined pattern generation
	 * @param buffer
	 */
	protected void generateBodyTag(StringBuffer buffer) {
				
	}
	
	/** 
	 * (non-Javadoc) 
	 * @see javax.servlet.jsp.tagext.SimpleTagSupport#doTag() 
	 */
	public void doTag() throws JspException {
		initAttributes();

		StringBuffer buffer = new StringBuffer();
		
		beforeGenerateTag(buffer);

		generateStartTag(buffer, getTagName(), attributes);
		
		// Runs even when containsEndTag is false, so anything appended here follows an unclosed
		// start tag.
		generateBodyTag(buffer);
		
		if(containsEndTag())
			generateEndTag(buffer, getTagName());

		afterGenerateTag(buffer);

		write(buffer.toString());
	}
}
