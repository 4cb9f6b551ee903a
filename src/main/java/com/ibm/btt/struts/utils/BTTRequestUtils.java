package com.ibm.btt.struts.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.RequestUtils;

/**
 * Utility methods for the {@link com.ibm.btt.struts.utils} package
 *
 */
public class BTTRequestUtils extends RequestUtils {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    /**
     * Retrieve the module configuration for the current module from a
     * <code>PageContext</code>.
     *
     */
    public static ModuleConfig getModuleConfig(PageContext pageContext) {
        // The module for this request is selected first, so the Struts lookup below returns the
        // configuration of the current module.
        selectModule((HttpServletRequest) pageContext.getRequest(), pageContext
                .getServletContext());
        return RequestUtils.getModuleConfig(pageContext);
    }

    /**
     * Guarantee <code>String</code> return value.
     * <p>
     * Return the empty String for nulls.
     *
     */
    public static String getString(String field) {
        // Only null is mapped to ""; any other value, including "", is returned as it is.
        if (field != null) {
            return field;
        } else {
            return "";
        }
    }
}
