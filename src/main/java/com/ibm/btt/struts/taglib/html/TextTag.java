package com.ibm.btt.struts.taglib.html;

/**
 * Custom tag for rendering a dataField in text mode.
 *
 */
public class TextTag extends BaseFieldTag {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    /**
     * Establish the default field type.
     *
     */
    public TextTag() {
        // The inherited type field selects the input mode the base field tag renders, and this tag
        // defaults it to text.
        type = "text";
    }
}
