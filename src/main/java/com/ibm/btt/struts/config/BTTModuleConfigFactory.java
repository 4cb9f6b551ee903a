package com.ibm.btt.struts.config;

import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.DefaultModuleConfigFactory;

public class BTTModuleConfigFactory extends DefaultModuleConfigFactory {
    public static final String COPYRIGHT = 
	"Examplecorp(R) Multichannel Bank Transformation Toolkit "
        + "Source Materials "
        + "Copyright(C) 2005 - 2017 Examplecorp Ltd. - "
        + "All Rights Reserved "
        + "Highly Confidential Material - "
        + "All Rights Reserved "
        + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
        + "AN UNPUBLISHED WORK OF EXAMPLECORP LTD. "
        + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
        + "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "
        + "WRITTEN PERMISSION OF EXAMPLECORP LTD. "
        + "555-010-0100 ";
    
    /**
     * Create a ModuleConfig instance.  A new instance is create for each
     * module.
     * @param prefix A unique prefix to this module
     */
    public ModuleConfig createModuleConfig(String prefix) {
        // Each call returns a new, unfrozen BTTModuleConfig for the given prefix; nothing is
        // cached or shared between modules.
        return new BTTModuleConfig(prefix);
    }
}
