package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoTableMenuTag;

import javax.servlet.jsp.JspException;

/**
 * There is no XHTML version of the table menu tag; it renders nothing.
 */

public class XHTMLTableMenuTag extends DojoTableMenuTag implements
        XHTMLDojoConstants {
    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Renders nothing when the table menu tag is used in XHTML
     */
    @Override
    public void doTag() throws JspException {
        // Do not allow this tag in XHTML
    }
}
