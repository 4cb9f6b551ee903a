/*
 * Adapts the Dojo tabbed pane for XHTML: the parent's initAttributes fills the inherited
 * attributes map, and then the map and this tag's name are passed to
 * XHTMLTagUtil.removeInvalidAttrs.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoTabbedPaneTag;

/**
 * XHTML implementation of {@link DojoTabbedPaneTag}
 * 
 */

public class XHTMLTabbedPaneTag extends DojoTabbedPaneTag implements
        XHTMLDojoConstants {

    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * The parent's setup is kept, with one step added after it.
     */
    @Override
    protected void initAttributes() {
        // This runs first so the map is complete for the call below.
        super.initAttributes();
        // This works on the same map that is used when the tag renders.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }
}
