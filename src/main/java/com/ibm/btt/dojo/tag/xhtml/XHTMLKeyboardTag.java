/*
 * Adapts the Dojo keyboard tag for XHTML: the inherited attributes map is filled by the parent's
 * initAttributes and then passed, with this tag's name, to XHTMLTagUtil.removeInvalidAttrs.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoKeyboardTag;

/**
 * XHTML implementation of {@link DojoKeyboardTag} that supports
 * xhtml:keyboardtag
 */

public class XHTMLKeyboardTag extends DojoKeyboardTag implements
        XHTMLDojoConstants {
    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Keeps the parent's attribute setup and adds one step after it.
     */
    @Override
    protected void initAttributes() {
        // This must come first, or attributes the parent adds would never reach the call below.
        super.initAttributes();
        // The name from getTagName selects the rules that removeInvalidAttrs applies.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }
}
