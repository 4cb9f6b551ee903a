package com.ibm.btt.struts.config;

/**
 * Holds the configuration of a map entry of an action mapping
 */
public class BTTMapConfig {
    
    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
    + " 555-555-0100 " + "";

    /**
     * All three parts default to "", so an entry with none set is filed under "..". Changing a
     * part after registration does not move the entry. Parts that contain dots can collide: key
     * "a.b", result "c" and key "a", result "b.c" both give "a.b.c.d" with forward "d".
     */
    private String result = "";
    private String key = "";
    private String forward = "";

    /**
     * Returns the result
     * 
     * @return String
     */
    public String getResult() {
        return result;
    }

    /**
     * Sets the result
     * 
     * @param result
     *            The result to set
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the forward
     * 
     * @return String
     */
    public String getForward() {
        return forward;
    }

    /**
     * Returns the key
     * 
     * @return a String to return
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the forward
     * 
     * @param forward
     *            The forward to set
     */
    public void setForward(String forward) {
        this.forward = forward;
    }

    /**
     * Sets the key
     * 
     * @param key
     *            The key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

}
