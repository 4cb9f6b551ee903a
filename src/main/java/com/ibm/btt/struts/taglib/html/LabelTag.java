package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.jsp.PageContext;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.ResponseUtils;

/**
 * The <code>LabelTag</code> class is custom tag to show text on the screen.
 * The text can be get directly from an string or by accessing to a data element
 * <p>
 *  
 */
public class LabelTag extends StrutsTagSupport {

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";

    /**
     * Logger
     */
    private static BTTLog log = BTTLogFactory.getLog(LabelTag.class.getName());

    /**
     * The text that will be shown on screen its set at the tag with the "text"
     * attribute. By default is empty
     */
    protected String text = "";

    /**
     * The bundle used to get messages where the text is stored.
     */
    protected String bundleFile = "";

    /**
     * If properly inicilize the object variables this class will be able to
     * show values into the screen.
     *  
     */
    public int doStartTag() {

        // the text found belongs to this use of the tag: the container reuses the tag's instance
        String text = this.text;
        try {
            try {
                buffer = new StringBuffer();

                if (text==null || text == "") {
                    if (dataName != null && dataName != "") {
                        text = ResponseUtils.filter(getJspContextServices().getStringValue(dataName));
                    }
                } else {
                    // TODO: need to make this external so that we don't have to
                    // pass this
                    // in on each call.
                    String bundle = null;
                    String localeKey = "org.apache.struts.action.LOCALE";
                    String bundleName = null;
                    String locale = null;
                    ResourceBundle resourceBunble = null;
                    Locale baseLocale = null;

                    // Initialize the MessageResources id
                    if (bundle == null) {
                        bundle = "org.apache.struts.action.MESSAGE";
                    }

                    MessageResources resources = null;

                    // Look for the message resources in request scope
                    if (resources == null) {
                        resources = (MessageResources) pageContext
                                .getAttribute(bundle, PageContext.REQUEST_SCOPE);
                    }

                    // Look for the message resources in application scope
                    if (resources == null) {
                        resources = (MessageResources) pageContext
                                .getAttribute(bundle, PageContext.APPLICATION_SCOPE);
                    }

                    // Take the bundle name from the resources
                    if (resources != null) {
                        bundleName = resources.getConfig();
                    }

                    // Get the locale
                    try {
                        locale = (String) pageContext.getRequest()
                                .getAttribute(localeKey);
                        if (locale == null || locale.length() == 0) {
                            locale = getJspContextServices().getStringValue(
                                    "locale");

                                // if we found it in the context, set back into request.
                                if (locale != null && locale.length() != 0) {
                                    pageContext.getRequest().setAttribute(
                                            localeKey,
                                            locale);

                                } else {
                                    // if not found, try the session.
                                    locale = ((Locale) pageContext.getSession()
                                            .getAttribute(localeKey))
                                            .toString();
                                    if (locale != null && locale.length() != 0) {
                                    pageContext.getRequest().setAttribute(
                                            localeKey,
                                            locale);

                                    }
                                }


                        }
                    } catch (Exception e) {
                    }

                    if (locale != null && locale.length() != 0) {
                        // Split the locale string into language and country
                        try {
                            StringTokenizer tok = new StringTokenizer(locale,
                                    "_");
                            String language = tok.nextToken();
                            String country = tok.hasMoreTokens() ? tok.nextToken() : "";
                            baseLocale = new Locale(language, country);
                            resourceBunble = ResourceBundle.getBundle(
                                    bundleName, baseLocale);
                        } catch (Exception e) {
                        	if (log.doError()){
                        		log.error(e.getMessage(),e);
                        	}
                        }
                    }
                    if (resourceBunble != null) {
                        try {
                            
                            text = resourceBunble.getString(text);
                            
                        } catch (MissingResourceException mre) {
                            // do nothing, assume that it is to be displayed as
                            // is.
                            // this is because we can't rely on the fact that
                            // incoming text might be
                            // regular text but simply is not a resource token.
                        }


                    }
                }

                if (styleName != "") {
                    buffer.append("<font").append(" class=\"")
                            .append(styleName).append("\">");
                    buffer.append(text);
                    buffer.append("</font>");
                } else {
                    bufferAppendFontStart();
                    buffer.append(text);
                    bufferAppendFontEnd();
                }

                ResponseUtils.write(pageContext, buffer.toString());

            } catch (Exception ioe) {

                if (log.doError()) {

                    log.error(ioe.getMessage(), ioe);

                }
            }
        } catch (Throwable e) {
        }
        return (SKIP_BODY);
    }

    /**
     * Sets text attribute
     *  
     * @param newText
     *            Value for the text attribute
     */
    public void setText(String newText) {
        text = newText;
    }
}
