/*
 * Adapts the Dojo radio button tag for XHTML: the parent's initAttributes fills the inherited
 * attributes map, then XHTMLTagUtil.removeInvalidAttrs is given that map and this tag's name.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoRadioButtonTag;

/**
 * XHTML implementation of {@link DojoRadioButtonTag} that supports
 * xhtml:radiobuttontag
 */

public class XHTMLRadioButtonTag extends DojoRadioButtonTag implements
        XHTMLDojoConstants {
    /**
     * A public constant holding the notice text.
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * The override adds one step after the parent's setup.
     */
    @Override
    protected void initAttributes() {
        // This must run before the call below, which needs the full map.
        super.initAttributes();
        // The tag name passed here comes from the parent's getTagName.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }

}
