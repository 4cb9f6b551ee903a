/*
 * Adapts the Dojo select-list tag for XHTML: the inherited attributes map is built by the parent's
 * initAttributes, then handed together with this tag's name to XHTMLTagUtil.removeInvalidAttrs
 * before rendering.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoSelectListTag;

/**
 * XHTML implementation of {@link DojoSelectListTag} that supports
 * xhtml:selectlisttag
 */

public class XHTMLSelectListTag extends DojoSelectListTag implements
        XHTMLDojoConstants {

    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Attribute setup hook with one step added.
     */
    @Override
    protected void initAttributes() {
        // This must come first; if the order were reversed, attributes the parent adds later would
        // be left untouched.
        super.initAttributes();
        // The name from getTagName selects the rules that removeInvalidAttrs applies.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }
}
