package com.ibm.btt.struts.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.types.DSETypeException;

/**
 * Performs external validation of operation data.
 */

public interface OperationXValidate {
    
    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
        + " 555-555-0100 " + "";
    
    /**
     * Checks the data held in the given context. Implementations report their findings as an array
     * of strings; what an element means is up to the implementor.
     */
    public String[] xValidate(Context cicsData);

    /**
     * This method performs external validation on an object.
     * 
     * @param obj
     * @param validationData
     * @throws DSETypeException
     */
    public void validate(Object obj, Object validationData) throws DSETypeException;

}
