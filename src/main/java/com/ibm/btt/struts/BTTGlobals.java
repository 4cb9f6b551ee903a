package com.ibm.btt.struts;

/**
 * Attribute key names shared across servlet context, session and context lookups. Changing a value
 * breaks every lookup made under the old string.
 */
public class BTTGlobals {

    public static final String COPYRIGHT =
        "ACME(R) Multichannel Bank Transformation "
            + "Toolkit Source Materials "
            + "Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved "
            + "Highly Confidential Material "
            + "- All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
            + "WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
            + "EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    /**
     * The key of RequestProcessor object in the ServletContext.
     */
    public static final String BTTREQUEST_PROCESSOR_KEY =
        "com.ibm.btt.struts.action.BTTREQUEST_PROCESSOR";

    // Stored in the session attribute
    public static final String BTTACTION_TOKEN_KEY = "com.ibm.btt.struts.BTTActionTokenList";

    /**
     * Prefixed keys like this one are less likely to collide with other attributes than the short,
     * unprefixed names below.
     */
    public static final String BTTFLOWCONTEXT_KEY = "com.ibm.btt.struts.BTTFLOWCONTEXT";

    // The key to store the process id in the flow ctx instance
    public static final String BTTPROCESSORID = "com.ibm.btt.struts.BTTPROCESSORID";

    // The key to store the parent process ctx-id mapping
    public static final String BTTPARENTSWITCH = "PARENTSWITCHMAPPING";

    // The key to store the parent/child ctx property map
    public static final String BTTPARENTCTX = "PARENTCTX";

    // The key to store the map of process to context name
    public static final String BTTPROCESSCTXMAPPER = "PROCESSCTXMAPPER";

    // The key for chain.ini file path
    public static final String BTTINIFILE_KEY = "BTT_CHAINIFILE";

    // The key for whether need the "double click" validation.
    public static final String BTTDOUBLECLICK_KEY = "BTT_DOUBLECLICK";

    // The key to store the map of target process to target context name
    public static final String BTTPROCESSCTXMAPPERTO = "PROCESSCTXMAPPERTO";

    // The key to store the map of context name to target process
    public static final String BTTPROCESSCTXMAPPERFROM = "PROCESSCTXMAPPERFROM";


    // The servlet context key of the WorkArea support flag
    public static final String WORKAREA = "workarea";

    /**
     * Same string as BTTBaseAction.USING_WORKAREA, so the two must stay equal if they refer to the
     * same attribute.
     */
    public static final String USINGWORKAREA = "WorkArea.usingWorkArea";

    // The key to store the forwarding status
    public static final String WSIFFORWARDOK = "ok";

    // The key to store the forwarding status
    public static final String WSIFFORWARDERROR = "error";

    // The key to store the user's system data
    public static final String BTTSystemData = "systemData";

    public static final String BTTMODULNAME = "BTTMODULE";
    // The key of ProcessorId's parentId
    public static final String BTTPARENTPROCESSORID="BTTPARENTPROCESSORID";
    //The name of the forward used for an action under double click.
    public static final String DOUBLECLICK="doubleClick";

    /**
     * Short names like these share one namespace with any other attribute that uses the same key.
     */
    public static final String DIRECTMAPPING="directMapping";

    public static final String WRITECHANGE = "writeChange";
    
    public static final int randomNum = 100;
}
