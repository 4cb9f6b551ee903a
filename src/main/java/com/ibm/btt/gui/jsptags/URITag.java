package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;

/**
 * Writes the link to a page of the flow, with the transition it fires and its parameters
 * ("name=value" items joined by "&amp;"), as JspContextServices.getLinkToPage gives it.
 */
public class URITag extends DSETagSupport {

	private static final BTTLog log = BTTLogFactory.getLog(URITag.class.getName());

	protected String pageName = "";

	protected String transitionName = "";

	protected String parameters = "";

	public int doStartTag() {
		try {
			out.print(getJspContextServices().getLinkToPage(pageName, transitionName, parameters));
		} catch (IOException e) {
			if (log.doError()) {
				log.error("error", e);
			}
		}
		return SKIP_BODY;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setTransitionName(String transitionName) {
		this.transitionName = transitionName;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
}
