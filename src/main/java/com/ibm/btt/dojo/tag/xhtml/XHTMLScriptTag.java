/*
 * Adapts the Dojo script tag for XHTML: after the parent's initAttributes fills the inherited
 * attributes map, the map goes with this tag's name to XHTMLTagUtil.removeInvalidAttrs.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoScriptTag;

/**
 * XHTML implementation of {@link DojoScriptTag} that supports xhtml:scripttag
 * 
 */

public class XHTMLScriptTag extends DojoScriptTag implements XHTMLDojoConstants {
    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * The override keeps the parent's setup and then adds one step.
     */
    @Override
    protected void initAttributes() {
        // This comes first so the map holds every attribute the parent sets.
        super.initAttributes();
        // The map is passed by reference, so its state after this call is what gets rendered.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }
}
