package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEException;

import javax.servlet.jsp.JspException;

/**
 * A Struts input field whose value, unless the value attribute gives one, is the value of the
 * context field named by property (see StrutsJspContextService) instead of a form bean's. As in
 * Struts, a password shows its value only with redisplay.
 */
public abstract class BaseFieldTag extends org.apache.struts.taglib.html.BaseFieldTag {

	protected void prepareValue(StringBuffer results) throws JspException {
		results.append(" value=\"");
		if (value != null) {
			results.append(formatValue(value));
		} else if (redisplay || !"password".equals(type)) {
			String contextValue;
			try {
				contextValue = getJspContextServices().getStringValue(property);
			} catch (DSEException e) {
				throw new JspException(e.getMessage(), e);
			}
			if (contextValue != null) {
				results.append(formatValue(contextValue));
			}
		}
		results.append('"');
	}

	/**
	 * The data of the request (see StrutsJspContextService).
	 */
	public JspContextService getJspContextServices() throws DSEException {
		return StrutsJspContextService.getInstance(pageContext);
	}
}
