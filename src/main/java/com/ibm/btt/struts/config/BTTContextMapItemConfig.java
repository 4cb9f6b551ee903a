package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * Utility for holding context mapping configuration info
 */
public class BTTContextMapItemConfig implements Serializable {
    
    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
    + " 555-555-0100 " + "";

    /** the field to map from. */
    private String from = "";

    /** the field to map to. */
    private String to = "";

    /**
     * Returns the from field.
     * 
     * @return String
     */
    public String getFrom() {
        // Both fields default to the empty string, so an unset attribute reads as "" rather than
        // null.
        return from;
    }

    /**
     * Returns the to field.
     * 
     * @return String
     */
    public String getTo() {
        return to;
    }

    /**
     * sets the from field.
     * 
     * @param string
     */
    public void setFrom(String string) {
        // Filled from the from and to attributes of a <ctxmaps> element. The setters store null
        // unchanged.
        from = string;
    }

    /**
     * sets the to field.
     * 
     * @param string
     */
    public void setTo(String string) {
        to = string;
    }

}
