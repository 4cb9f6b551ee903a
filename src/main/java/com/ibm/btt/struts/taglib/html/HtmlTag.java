package com.ibm.btt.struts.taglib.html;

/**
 * Exposes the built in Struts html tag under this package, so that TLD
 * entries with the same name can use it.
 */
public class HtmlTag extends org.apache.struts.taglib.html.HtmlTag {

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";

  
}
