package com.ibm.btt.cs.html;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.PresentationHandler;

/**
 * <p>
 * This class handles if any error occured while 
 * 		cross field or simple validation is performed 
 * 		on a page.
 * </p>
 *
 */
public class xValidationDefaultErrorHandler implements xValidationErrorHandler
{
	
	public static final String COPYRIGHT = "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit " //$NON-NLS-1$
		+ "Source Materials " //$NON-NLS-1$
		+ "Copyright(C) 2010 - 2017 Examplesoft Corp. - All Rights Reserved " //$NON-NLS-1$
		+ "Highly Confidential Material - All Rights Reserved " //$NON-NLS-1$
		+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. " //$NON-NLS-1$
		+ "ALL RIGHTS RESERVED. " //$NON-NLS-1$
		+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " //$NON-NLS-1$
		+ "555-0100 "; //$NON-NLS-1$
	
	/**
	 * This method handles error occured during cross field validation 
	 * 			or simple validation.
	 * @param e Exception the exception that occurred
	 * @param channelCtx ChannelContext channel context
	 * @param presentHandler PresentationHandler presentation handler
	 */
	public void handleError(Exception e, ChannelContext channelCtx, PresentationHandler presentHandler){
		// The presentation handler renders the exception first, then the stack trace also goes to
		// standard error. If processException throws, the trace is not printed.
		presentHandler.processException(channelCtx,e); 	
		e.printStackTrace();
	}

	
}
