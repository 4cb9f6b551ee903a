/*
 * Adapts the Dojo repetitive panel for XHTML: the parent's initAttributes fills the inherited
 * attributes map, which is then passed with this tag's name to XHTMLTagUtil.removeInvalidAttrs.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoRepetitivePanel;

/**
 * XHTML implementation of {@link DojoRepetitivePanel}
 */

public class XHTMLRepetitivePanel extends DojoRepetitivePanel implements
        XHTMLDojoConstants {
    /**
     * copyright display area
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2013 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Attribute setup with one step added after the parent's.
     */
    @Override
    protected void initAttributes() {
        // This runs first so that every attribute the parent sets is present.
        super.initAttributes();
        // The same map instance is used by rendering afterwards.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }
}
