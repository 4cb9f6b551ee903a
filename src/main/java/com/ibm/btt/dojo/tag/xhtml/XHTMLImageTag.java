package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoImageTag;

/**
 * XHTML implementation of {@link DojoImageTag} that supports xhtml:imagetag
 */

public class XHTMLImageTag extends DojoImageTag {
    /**
     * copyright display area
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.dojo.tag.DojoImageTag#initAttributes()
     */
    @Override
    protected void initAttributes() {
        super.initAttributes();

        // Without a src, fall back to the location attribute, or to
        // "/brokenLink.html" when that is empty too
        if (this.isEmpty(this.attributes.get("src"))) {
            String scr = this.attributes.get("location");
            if (this.isEmpty(scr)) {
                scr = "/brokenLink.html";
            }

            this.attributes.put("src", scr);
        }

        // Only a null alt is filled; an explicit empty alt is kept. This runs after the src
        // fallback, so alt copies the final src, e.g. "/brokenLink.html".
        if (this.attributes.get("alt") == null) {
            this.attributes.put("alt", this.attributes.get("src"));
        }

        // Filtering comes last so the src and alt added above are checked against this tag's
        // allowed attributes too.
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }
}
