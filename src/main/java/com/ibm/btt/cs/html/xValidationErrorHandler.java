package com.ibm.btt.cs.html;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.PresentationHandler;

/**
 * Callback for validation errors of x targeted components. xValidationErrorHandlerFactory creates
 * one instance and shares it with every caller, so an implementation needs a public no-argument
 * constructor and should hold no per-request state.
 */
public interface xValidationErrorHandler {
    
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " + ///$NON-NLS-1$    
            "Source Materials " + ///$NON-NLS-1$
            "Copyright(C) 2010 - 2017 Acme Software Ltd. - " + ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "Highly Confidential Material - "+ ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "+ ///$NON-NLS-1$ 
            "WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL "+ ///$NON-NLS-1$ 
            "FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "+ ///$NON-NLS-1$ 
            "WRITTEN PERMISSION OF ACME SOFTWARE LTD. "+ ///$NON-NLS-1$ 
            "555-010-0100 "; ///$NON-NLS-1$ 
    
    /**
     * Handle the validation error of x targeted components 
     * @param e  The exception
     * @param channelContext 
     * @param presentationHandler
     */
    public void handleError (Exception e, ChannelContext channelContext, PresentationHandler presentationHandler);
}
