package com.ibm.btt.automaton.html;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for specifying the X-Validation logic.
 * Subclasses implement doXValidate and may override doValidate for
 * the validation of a specific DataElement.
 *
 */
public abstract class HtmlProcessorXValidate implements ProcessorXValidate {
    public static final String COPYRIGHT =
    "FERNWOOD(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Fernwood Software, Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
    "OF FERNWOOD SOFTWARE, LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN " +
    "PERMISSION OF FERNWOOD SOFTWARE, LTD. 555-010-0199 ";

	private Vector messages = new Vector(8);

	/**
	 * addMessage
	 *
	 * @param message String
	 */
	public void addMessage(String message) {
		messages.addElement(message);
	}

	/**
	 * deleteMessage
	 *
	 * @param message String error message to delete
	 */
	public void deleteMessage(String message) {
		messages.removeElement(message);
	}

	/**
	 * Method - implemented in subclasses
	 * @param ctxt Context
	 * @param qualifiedName String - name of the transition
	 */
	public abstract void doXValidate(Context ctxt, String qualifiedName)
		throws Exception;

	/**
	 * Method - implemented in subclasses
	 * @param qualifiedName String - full name of DataElement
	 * @param df DataField
	 * @param ctxt Context
	 * @throws DSETypeException
	 */
	protected void doValidate(String qualifiedName, DataField df, Context ctxt)
		throws DSETypeException {
	}

	/**
	 * Convenience method to return whether or not string is empty.
	 * @param value String - the String value to check
	 * @return boolean - true: String is empty or null - false: otherwise
	 */
	public boolean isEmpty(String value) {
		return isEmpty(value, true);
	}

	/**
	 * Convenience method to return whether or not string is empty.
	 * @param value The String value to check.
	 * @param trim If true, perform a trim on the string. If false, don't trim
	 * @return boolean - true: String is empty or null - false: otherwise
	 */
	public boolean isEmpty(String value, boolean trim) {
		if (value == null) {
			return true;
		}
		if (trim) {
			return (value.trim().equals(""));
		} else {
			return (value.equals(""));
		}
	}

	/**
	 * Method - validates a given DataElement
	 * @param qualifiedName String - full name of DataElement
	 * @param df DataField
	 * @param ctxt  Context
	 * @throws DSETypeException
	 */
	public void validate(String qualifiedName, DataField df, Context ctxt)
		throws DSETypeException {

		try {
			doValidate(qualifiedName, df, ctxt);
		} catch (DSETypeException e) {
			DataElement ctxtData;
			try {
				ctxtData = ctxt.getElementAt(qualifiedName);
				ErrorInfo errorInfo = ctxtData.getErrorInfo();
				if (errorInfo == null) {
					errorInfo = new ErrorInfo(df.getValue());
					ctxtData.setErrorInfo(errorInfo);
				} else {
					errorInfo.setInputObject(df.getValue());
				}
				errorInfo.put(e.getCode(), e.getMessage());
				Exception ne = e.getNestedException();
				while(ne != null) {
					String code = null;
					if (ne instanceof DSETypeException) {
						errorInfo.put(((DSETypeException) ne).getCode(), ne.getMessage());
						ne = ((DSETypeException) ne).getNestedException();
					} else {
						ne = null;						
					}
				}
				ctxtData.setErrorInfo(errorInfo);
			} catch (DSEObjectNotFoundException f) {
			}
			throw e;
		}
	}

	/**
	 * Default cross validation hook; does nothing.
	 * @param ctx Context
	 * @return String[] - always null
	 */
	public String[] xValidate(Context ctx) {
		// do nothing
		return null;
	}

	/**
	 * Method - get all applicable X-Validation errors for the specified
	 * Context and transition
	 *
	 *
	 * @param ctxt
	 * @param qualifiedName
	 * @return String[] - the error messages, or null if there are none
	 */
	public String[] xValidate(Context ctxt, String qualifiedName)
		throws Exception {
		String[] errors;
		messages.removeAllElements();
		doXValidate(ctxt, qualifiedName);
		int i = 0;
		int count = messages.size();
		if (count > 0) {
			errors = new String[count];
			Enumeration e = messages.elements();
			while (e.hasMoreElements()) {
				errors[i] = (String) e.nextElement();
				i++;
			}
		} else
			errors = null;
		return errors;
	}
}
