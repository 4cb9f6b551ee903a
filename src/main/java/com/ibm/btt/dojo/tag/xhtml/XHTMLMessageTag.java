/*
 * Adapts the Dojo message tag for XHTML: the inherited attributes map is built by the parent's
 * initAttributes and then passed, together with the tag name, to XHTMLTagUtil.removeInvalidAttrs.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoMessageTag;

/**
 * XHTML implementation of {@link DojoMessageTag} that supports
 * xhtml:messagetag
 */

public class XHTMLMessageTag extends DojoMessageTag implements
        XHTMLDojoConstants {

    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * The hook that sets up the attributes map for rendering.
     */
    @Override
    protected void initAttributes() {
        // Without this call the map would miss the parent's attributes.
        super.initAttributes();
        // This runs last, so nothing added earlier escapes the call.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }

}
