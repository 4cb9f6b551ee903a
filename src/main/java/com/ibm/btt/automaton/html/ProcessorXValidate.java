package com.ibm.btt.automaton.html;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.OperationXValidate;

/**
 * An implementer must supply this Context-based xValidate in addition to whatever
 * OperationXValidate declares.
 */
public interface ProcessorXValidate extends OperationXValidate {

	public static final String COPYRIGHT
		= "ACME(R) Multichannel Bank Transformation Toolkit "
			+"Source Materials "
			+"Copyright(C) 2006 - 2017 Acme Software Ltd. - All Rights Reserved "
			+"Highly Confidential Material - All Rights Reserved "
			+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
			+"UNPUBLISHED WORK OF ACME SOFTWARE LTD. "
			+"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+"REPRINTED, COPIED, OR EXTRACTED WITHOUT "
			+"WRITTEN PERMISSION OF ACME SOFTWARE LTD. "
			+"555-010-0199 ";


	/**
	 * Executes cross-validation logic on the given field name
	 * and returns the result.
	 * 
	 * @param targetContext is the Context instance
	 * @param passedName the name of the field to validate
         * @throws Exception if the validation fails
	 */
    public String[] xValidate(Context targetContext, String passedName) throws Exception;
}
