/*
 * Adapts the Dojo hidden tag for XHTML by overriding attribute setup: the parent builds the
 * inherited attributes map, and the map is then handed to XHTMLTagUtil.removeInvalidAttrs with
 * this tag's name.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoHiddenTag;

/**
 * XHTML implementation of {@link DojoHiddenTag} that supports xhtml:hiddentag
 */

public class XHTMLHiddenTag extends DojoHiddenTag implements
        XHTMLDojoConstants {
    /**
     * copyright display area
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Overrides the parent's attribute setup while keeping its result.
     */
    @Override
    protected void initAttributes() {
        // This runs first so the map is complete before it is passed on.
        super.initAttributes();
        // The map is changed in place, so later rendering sees the result.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }

}
