package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataField;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

/**
 * This is a JSP tag that generates a dojo conditional panel html element.  If a dataName is
 * given, the value of that data element is taken as the conditionValue.  The rendered body is
 * wrapped in the generated element.
 */
public class DojoConditionalPanelTag extends AbstractBodyTag {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

	private Object conditionValue = null;

	/**
	 * @return Returns the conditionValue.
	 */
	public Object getConditionValue() {
		return conditionValue;
	}

	/**
	 * @param conditionValue The conditionValue to set.
	 */
	public void setConditionValue(Object conditionValue) {
		this.conditionValue = conditionValue;
	}

	@Override
	protected String getTagName() {
		return "div";
	}

	/**
	 * The body is rendered into a StringWriter first so that it can be placed between the start
	 * and end tags built afterwards.
	 */
	public void doTag() throws JspException {
		// This method is called by the JSP container when
		// the output should be rendered back to the client.
		// Overwrite handling of body content.

		StringBuffer buffer = new StringBuffer();
		JspFragment body;
		StringWriter writer;

		body = getJspBody();
		writer = new StringWriter();

		// Take the value of the data element specified by dataName as the condition value.

		if (!isEmpty(dataName)) {
			JspContextServices service = getJspContextServices(); 
			// The element must be a DataField. If it is missing, the tag fails and nothing is
			// written.
			DataField conditionField = (DataField) service.getElement(dataName);
			if (conditionField == null) {
				throw new JspException("When the Conditional Panel JSP tag is rendered on web container, the data element \"" + dataName
						+ "\" can not be found in context.");
			}
			else {
				// The data element's value replaces any conditionValue set as an attribute, and it
				// is set before initAttributes runs.
				setConditionValue(conditionField.getValue());
			}
		}

		try {
			// Process the body of the dojo tag.
			if (body != null) {
				body.invoke(writer);
			}
		} catch (IOException x) {
			// IOException from the body is rethrown as a JspException.
			throw new JspException(x);
		}
		initAttributes();
		beforeGenerateTag(buffer);
		generateStartTag(buffer, getTagName(), attributes);
		afterGenerateStartTag(buffer, attributes);
		// The rendered body is appended as it is, without escaping.
		buffer.append(writer.toString());
		generateEndTag(buffer, getTagName());
		afterGenerateTag(buffer);
		write(buffer.toString());
	}
}
