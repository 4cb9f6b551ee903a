/*
 * Settings bean for the doubleclick element: whether a repeated request is allowed, and the text
 * reported when it is not.
 */
package com.ibm.btt.struts.config;

import java.io.Serializable;

public class BTTDoubleClickConfig implements Serializable {

    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
        + " 555-555-0100 " + "";

    /**
     * Default text, used unless the element has a message attribute.
     */
    private String message = "The second request you made is considered a double click and has been discarded.";

    /**
     * False unless the element sets allowed, so by default a second request is not allowed.
     */
    private boolean allowed = false;

    public boolean isAllowed() {
        return this.allowed;
    }

    public String getMessage() {
        return this.message;
    }

    public void setAllowed(boolean b) {
        this.allowed = b;
    }

    public void setMessage(String string) {
        this.message = string;
    }



}
