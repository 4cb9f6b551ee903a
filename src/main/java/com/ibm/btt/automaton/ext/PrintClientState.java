/*
 * Client state that answers with the "print" command and, before replying, stores its type id info
 * under "dse_replyPage" in the processor context.
 */
package com.ibm.btt.automaton.ext;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;

/**
 * State used for client responses that require a printer page.
 */
public class PrintClientState extends ClientState
{
    public static final String COPYRIGHT = "UNICOM(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 "; 
    private static BTTLog logger = BTTLogFactory.getLog(PrintClientState.class.getName());

    /**
     * Get the command for this processor state.
     */
    protected String getCommand() {
        return "print";
    }

    /**
     * @see com.ibm.btt.automaton.ext.ClientState#addRequiredDataToContext(com.ibm.btt.base.Context)
     */
    protected void addRequiredDataToContext(Context context) {
        Context procCtx;

        try {
            // The context argument is not used; the value goes into the processor's own context.
            procCtx = getProcessor().getContext();

            // Any failure here is only logged at error level and not rethrown, so the state
            // carries on without the reply page value.
            procCtx.setValueAt("dse_replyPage", getTypeIdInfo());
        } catch (Exception e) {
            if (logger.doError())   
                logger.error("Error when setting replyPage in popup page state: ", e);
        }
    }
}
