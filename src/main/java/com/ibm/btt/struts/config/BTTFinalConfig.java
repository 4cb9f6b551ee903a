package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * Holds the configuration of a final forward or final action
 */
public class BTTFinalConfig implements Serializable {

    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
        + " 555-555-0100 " + "";

    /**
     * type chooses the table in BTTFinalsConfig, compared case-sensitively. Any value other than
     * "forward" or "action", including the default "", is not stored.
     */
    private String type = "";
    /**
     * Used as the lookup key in BTTFinalsConfig, so it must be non-null when the config is added.
     */
    private String name = "";

    /**
     * Returns the name
     * 
     * @return a String to return
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the type
     * 
     * @return a String to return
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the name
     * 
     * @param name
     *            The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the type
     * 
     * @param type
     *            The type to set
     */
    public void setType(String type) {
        this.type = type;
    }

}
