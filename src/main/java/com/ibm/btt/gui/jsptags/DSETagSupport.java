package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JspContextServices;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * The base of the HTML-channel tags: the name of the data, its style class or font, free
 * attributes (custom), the buffer a tag builds its HTML in, the page's writer (see
 * DataTagSupport), the page's JspContextServices (page attribute "utb") and its resource bundle
 * (attribute "bundle").
 */
public class DSETagSupport extends DataTagSupport {

	private static final BTTLog log = BTTLogFactory.getLog(DSETagSupport.class.getName());

	/**
	 * The services of the page, made for the page's request when the page has none yet (a failed
	 * initialisation is logged).
	 */
	public JspContextServices getJspContextServices() {
		JspContextServices services = (JspContextServices) pageContext.findAttribute("utb");
		if (services == null) {
			DSEJspContextServices utb = new DSEJspContextServices();
			try {
				utb.initialize((HttpServletRequest) pageContext.getRequest());
			} catch (DSEException e) {
				if (log.doError()) {
					log.error("error", e);
				}
			}
			pageContext.setAttribute("utb", utb);
			services = utb;
		}
		return services;
	}

	/**
	 * Keeps the bundle as attribute "bundle" in that scope (the PageContext scope constants).
	 */
	public void setResourceBundle(ResourceBundle bundle, int scope) {
		pageContext.setAttribute("bundle", bundle, scope);
	}

	/**
	 * The bundle kept as attribute "bundle" in the nearest scope, or null.
	 */
	public ResourceBundle getResourceBundle() {
		return (ResourceBundle) pageContext.findAttribute("bundle");
	}

	/**
	 * Keeps for the page the bundle of that name in the session's locale (dse_locale), the
	 * bundle of the validation error texts; a bundle that cannot be loaded is logged.
	 */
	public void setVEResourceBundle(String bundleFile) {
		try {
			Locale locale = (Locale) ((DSEJspContextServices) getJspContextServices()).getSessionValue("dse_locale");
			setResourceBundle(ResourceBundle.getBundle(bundleFile, locale == null ? Locale.getDefault() : locale),
					PageContext.PAGE_SCOPE);
		} catch (RuntimeException e) {
			if (log.doError()) {
				log.error("error", e);
			}
		}
	}
}
