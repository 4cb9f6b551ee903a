package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoTableTag;

/**
 * XHTML implementation of {@link DojoTableTag} that supports xhtml:tabletag
 */
public class XHTMLTableTag extends DojoTableTag implements XHTMLDojoConstants {
    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Add ID attribute to "attributes" prior to removing invalid attribute(s)
     */
    @Override
    protected void initAttributes() {
        // Unlike the sibling tags, super.initAttributes() is not called here. The id is put before
        // filtering so it is checked like any other attribute, against the div name below.
        this.attributes.put("id", this.getId());
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }

    /**
     * Render the table as a div
     * 
     * @return The tag name to be used in tag content
     */
    @Override
    protected String getTagName() {
        return "div";
    }
}
