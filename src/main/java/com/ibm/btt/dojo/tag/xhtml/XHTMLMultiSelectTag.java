/*
 * Adapts the Dojo multi-select tag for XHTML: after the parent's initAttributes builds the
 * inherited attributes map, the map and this tag's name go to XHTMLTagUtil.removeInvalidAttrs,
 * which works on it before rendering.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoMultiSelectTag;

/**
 * XHTML implementation of {@link DojoMultiSelectTag} that supports
 * xhtml:multiselecttag
 */

public class XHTMLMultiSelectTag extends DojoMultiSelectTag implements
        XHTMLDojoConstants {

    /**
     * A public constant holding the notice text.
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.dojo.tag.DojoMultiSelectTag#initAttributes()
     */
    @Override
    protected void initAttributes() {
        // The parent's attribute building comes first so the whole map is seen below.
        super.initAttributes();
        // Any attribute the parent put in is subject to this call; reversing the order would
        // bypass it.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }
}
