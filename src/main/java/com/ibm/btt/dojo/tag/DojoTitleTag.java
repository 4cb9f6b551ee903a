package com.ibm.btt.dojo.tag;

import com.ibm.btt.channel.ChannelContextContainer;

import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

public class DojoTitleTag extends AbstractBodyTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	@Override
	public void doTag() throws JspException {
		JspFragment body = getJspBody();
		StringWriter writer = new StringWriter();
		StringBuffer buffer = new StringBuffer();
		String title = null;

		try {
			body.invoke(writer);
			title = writer.toString();

			// NLS the title first
			title = getNLSMesssageAfterParseKey(title);
		} catch (Exception e) {
			// ignored, the title read so far is used
		}

		// we don't want to set the title to a space, if it is empty return
		if (isEmpty(title)) {
			return;
		}

		// store title in request context
		ChannelContextContainer.getChannelRequest().setAttribute("btt_title", title);

		buffer.append("<").append(getTagName()).append(">").append(title).append("</").append(getTagName()).append(">");

		// write entire body to method buffer at once
		write(buffer.toString());
	}

	@Override
	protected String getTagName() {
		return "title";
	}
}
