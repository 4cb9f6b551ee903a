package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoConstants;

/**
 * The constants of the XHTML tags and of the widget configurations they are given: those of the
 * Dojo tags, which the XHTML tags extend.
 */
public interface XHTMLDojoConstants extends DojoConstants {
}
