package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

/**
 * Tag designed to render &lt;input type="hidden"&gt; elements, optionally
 * also writing the field value to the page as text.
 */
public class HiddenTag extends BaseFieldTag {


    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";



    public HiddenTag() {
        type = "hidden";
    }

    /**
     * A boolean indicating whether or not the field value is also written to
     * the page as text.
     */
    protected boolean write = false;

    StrutsJspContextService utb = new StrutsJspContextService();

    /**
     * This is the getter method to retrieve the write value
     */
    public boolean getWrite() {
        return (this.write);
    }

    /**
     * This setter method accepts as a value the boolean variable and it will
     * determine whether the tag also writes the field value as text or not.
     * 
     * @param write
     *            should the value be written to the page as well.
     */
    public void setWrite(boolean write) {
        this.write = write;
    }

    /**
     * Renders the field and, when <b>write</b> is set, also writes the
     * filtered value to the page. The explicit <code>value</code> attribute
     * is used if set, otherwise the value of the property is looked up.
     */
    public int doStartTag() throws JspException {
        super.doStartTag();

        if (!write) {
            // EVAL_BODY_BUFFERED
            return (2);
        }

        String results = null;

        // determine which value to use: an explicitly specified value wins.
        if (this.value != null) {
            results = ResponseUtils.filter(this.value);
        } else {

            // write the values for this property
            Object value = null;

            try {
                value = this.getJspContextServices().getStringValue(property);
            } catch (DSEException e) {
                throw new JspException(e.getMessage(), e);
            }

            // if the value is null then make it easy on the user.... just write
            // an empty string.
            if (value == null) {
                results = "";
            } else {
                results = ResponseUtils.filter(value.toString());
            }

        }

        ResponseUtils.write(pageContext, results);

        // EVAL_BODY_BUFFERED
        return (2);

    }

    /**
     * Resets the write flag.
     */
    public void release() {
        super.release();
        write = false;
    }

    /**
     * This method is used to get the JspContextService.
     * 
     * @return JspContextService
     * @exception DSEException
     *                if the service cannot be initialized from the request.
     */
    public JspContextService getJspContextServices() throws DSEException {
        // Initialize the service from the current request.
        try {
            utb
                    .initialize((HttpServletRequest) this.pageContext
                            .getRequest());
        } catch (DSEException rie) {
            throw new DSEException(rie.getMessage(), rie);
        }

        // make the service available in the pageContext
        pageContext.setAttribute("utb", utb);
        return (utb);
    }
}
