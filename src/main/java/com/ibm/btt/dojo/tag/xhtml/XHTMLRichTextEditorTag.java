/*
 * Adapts the Dojo rich text editor for XHTML: it renders as a div, and its attribute setup passes
 * the parent-built attributes map to XHTMLTagUtil.removeInvalidAttrs. Because getTagName is
 * overridden, that call receives "div", not the parent's name.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoRichTextEditorTag;

/**
 * XHTML implementation of {@link DojoRichTextEditorTag} and supports
 * xhtml:richTextEditor
 */

public class XHTMLRichTextEditorTag extends DojoRichTextEditorTag implements
        XHTMLDojoConstants {
    /**
     * copyright notice
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * The two steps run in a fixed order.
     */
    @Override
    protected void initAttributes() {
        // This builds the map first, since the call below needs the complete map.
        super.initAttributes();
        // getTagName resolves to the override below, so the name passed here is "div".
        XHTMLTagUtil.removeInvalidAttrs(this.getTagName(), this.attributes);
    }

    /**
     * Render the editor as a div
     */
    @Override
    protected String getTagName() {
        // This value is also the key for the attribute handling in initAttributes.
        return "div";
    }
}
