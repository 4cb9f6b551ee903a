/*
 * Renders a JSP tag that has a body. The body fragment is evaluated into a string first. The start
 * tag is then built from the attribute map, followed by the body text and the end tag, and the
 * result is written to the page output. Subclasses can add output through the before and after
 * hooks and through afterGenerateStartTag.
 */
package com.ibm.btt.dojo.tag;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

public abstract class AbstractBodyTag extends AbstractTag {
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
	 * (non-Javadoc) 
	 * @see javax.servlet.jsp.tagext.SimpleTagSupport#doTag() 
	 */
	public void doTag() throws JspException {
		StringBuffer buffer = new StringBuffer();
		JspFragment body = getJspBody();
		StringWriter writer = new StringWriter();
		try {
			if (body != null) {
				// The body goes into a separate writer rather than straight to the page, so its
				// text can be placed between the start and end tags built below.
				body.invoke(writer);
			}
		} catch (IOException x) {
			throw new JspException(x);
		}
		
		// This runs only after the body has been evaluated, so attributes are prepared after any
		// body output exists.
		initAttributes();
		
		beforeGenerateTag(buffer);

		generateStartTag(buffer, getTagName(), attributes);
		
		afterGenerateStartTag(buffer, attributes);

		// The body text is inserted as is, while attribute values pass through HTML escaping in
		// generateAttributes.
		buffer.append(writer.toString());
		
		generateEndTag(buffer, getTagName());

		afterGenerateTag(buffer);

		write(buffer.toString());
	}
	
	/**
	 * Hook called after the start tag has been generated.
	 * @param buffer
	 * @param attributes
	 */
	protected void afterGenerateStartTag(StringBuffer buffer, Map<String, String> attributes){
		
	}
}
