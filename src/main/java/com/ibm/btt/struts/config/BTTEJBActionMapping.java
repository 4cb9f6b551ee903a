/*
 * Adds an invoker id to the toolkit action mapping and keeps all the context, map and conditions
 * settings of BTTBaseActionMapping.
 */
package com.ibm.btt.struts.config;

/**
 * Action mapping of the Bank Transformation Toolkit that also carries the id of an EJB invoker.
 * 
 */
public class BTTEJBActionMapping extends BTTBaseActionMapping {

    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
    + " 555-555-0100 " + "";

    /**
     * Empty, not null, when no invoker id is set. Unlike most base-class setters, setInvokerId has
     * no frozen check.
     */
    private String invokerId = "";

    public String getInvokerId() {
        return invokerId;
    }

    public void setInvokerId(String invokerID) {
        this.invokerId = invokerID;
    }


}
