/*
 * Renders its body once per entry of an indexed collection found in the JSP context, wrapping each
 * rendering in its own div. All the rows then go inside one outer div that carries the
 * RepetitivePanel dojoType and this tag's id. Before each body invocation the page attribute
 * "index" is set, so the body can address the current entry. Rows are gathered in a StringWriter,
 * and the whole markup is written in a single call at the end.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

public class DojoRepetitivePanel extends AbstractBodyTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private String dataNameForList;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataNameForList() {
		return dataNameForList;
	}

	public void setDataNameForList(String dataNameForList) {
		this.dataNameForList = dataNameForList;
	}

	@Override
	public void doTag() throws JspException {
		StringBuffer buffer = new StringBuffer();
		JspFragment body = getJspBody();
		StringWriter writer = new StringWriter();

		// get indexed collection from context
		JspContextServices service = getJspContextServices();
		// A missing collection is an error, not an empty panel; a collection of size 0 still
		// produces the outer div with no rows.
		IndexedCollection indexColl = (IndexedCollection) service.getElement(dataNameForList);
		if (indexColl == null) {
			throw new JspException(
					"When the Repetitive Panel JSP tag is rendered on web container, the indexed collection \""
							+ dataNameForList + "\" can not be found in context.");
		}

		// output each instance in collection
		Integer index = 0;
		while (index < indexColl.size()) {
			// Reset before every invocation, so with three entries the body sees index 0, then 1,
			// then 2.
			getJspContext().setAttribute("index", index);
			// Rows alternate by index: 0, 2 and 4 get BTTRepePanelOddRow, while 1, 3 and 5 get
			// BTTRepePanelEvenRow.
			if (index % 2 == 0) {
				writer.append("<div class=\"innerPane BTTRepePanelOddRow\">"); // load
																				// body
																				// in
																				// a
																				// div
																				// with
																				// class
																				// "innerPane"
			} else {
				writer.append("<div class=\"innerPane BTTRepePanelEvenRow\">"); // load
																				// body
																				// in
																				// a
																				// div
																				// with
																				// class
																				// "innerPane"
			}
			try {
				// add body
				if (body != null) {
					// A body that throws IOException aborts the whole panel as a JspException, and
					// nothing is written.
					body.invoke(writer);
				}
			} catch (IOException x) {
				throw new JspException(x);
			}

			// end of div
			writer.append("</div>\n");

			// plus index
			index++;
		}

		// initAttributes fills the attributes map that generateStartTag then writes, so it has to
		// run first.
		initAttributes();
		beforeGenerateTag(buffer);
		generateStartTag(buffer, getTagName(), attributes);
		afterGenerateStartTag(buffer, attributes);

		// write entire body to method buffer at once
		buffer.append(writer.toString());

		generateEndTag(buffer, getTagName());
		afterGenerateTag(buffer);
		write(buffer.toString());
	}

	@Override
	protected void initAttributes() {
		super.initAttributes();

		attributes.put("dojoType", "com.ibm.btt.dijit.RepetitivePanel");
		attributes.put("id", id);
	}

	@Override
	protected String getTagName() {
		return "div";
	}
}
