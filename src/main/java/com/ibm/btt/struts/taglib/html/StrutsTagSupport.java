package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.gui.jsptags.DataTagSupport;

/**
 * The base of the tags that show data of the BTT context of a Struts request: the name of the
 * data, its style class or font, free attributes (custom), the buffer a tag builds its HTML in
 * and the page's writer (see DataTagSupport).
 */
public class StrutsTagSupport extends DataTagSupport {

	/**
	 * The data of the request (see StrutsJspContextService).
	 */
	public JspContextService getJspContextServices() throws DSEObjectNotFoundException {
		return StrutsJspContextService.getInstance(pageContext);
	}
}
