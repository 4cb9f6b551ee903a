package com.ibm.btt.struts.taglib.html;

/**
 * Writes an &lt;INPUT TYPE="PASSWORD"&gt; tag, with its <code>name</code>
 * and <code>value</code> filled out from the corresponding fields of the
 * page context;
 */
public class PasswordTag extends BaseFieldTag 
{

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";

  
    public PasswordTag()
    {
        this.type = "password";
    }
}
