package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.text.MessageFormat;

public class ICollUtil {

	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Sample Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CORP. 555-555-0100 ";
	
	/**
	 * logging facility.
	 */
	private static BTTLog log = BTTLogFactory.getLog(ICollUtil.class.getName());
	
	
	/**
	 * Update the errorinfo payload.
	 * @param icoll in which we need to update
	 * @param inputObject inputobject
	 * @param e DSETypeException
	 */
	public static void updateErrorInfo(IndexedCollection icoll,Object inputObject,DSETypeException e){
		
		ErrorInfo errorInfo = new ErrorInfo(inputObject);
		errorInfo.put(e.getCode(), e.getMessage());
		DSETypeException ne = e;
		boolean moreErrors = true;
		while (moreErrors) {
			try {
				ne = (DSETypeException) ne.getNestedException();
				errorInfo.put(ne.getCode(), ne.getMessage());
			} catch (Exception exc) {
				moreErrors = false;
			}
		}

		icoll.setErrorInfo(errorInfo);
	}
	/**
	 * Validate the object
	 * @param icoll IndexedCollection
	 * @param toValidate Object to validate
	 * @throws DSETypeException exception 
	 * @return Object
	 */
	public static Object validate(IndexedCollection icoll, Object toValidate) throws DSETypeException {
		
		PropertyDescription dsed = icoll.getDescriptor();
		Object validation = null;
		if (dsed != null) {
			return dsed.validate(toValidate, "html");
		}
		if (toValidate instanceof Vector) {
			return validate(icoll, (Vector) toValidate);
		} else if (toValidate instanceof DataField) {
			return validate(icoll,(DataField) toValidate);
		} else if (toValidate instanceof IndexedCollection) {
			return validate((IndexedCollection) toValidate);
		}
		validation = icoll.validate(toValidate);

		return validation;
	}
	
	/**
	 * Validate the DataField
	 * @param icoll IndexedCollection
	 * @param toValidate toValidate
	 * @return Object
	 * @throws DSETypeException excep. 
	 */
	public static Object validate(IndexedCollection icoll, DataField toValidate) throws DSETypeException {
		// Check wether we have element at given address
		boolean needRemove = false;
		int originalSize = icoll.size();
		DataElement de = null;
		DataField from = null;

		try {
			try {
				from = (DataField) icoll.getElementAt(toValidate.getName());
			} catch (Exception e) {
				if (log.doDebug()) {
					log.debug("can not get element name=" + toValidate.getName() + "in icoll=" + icoll, e);
				}
			}

			// Create elements if needed
			if (from == null) {
				String name = toValidate.getName();
				IndexedCollection currentIcoll = icoll;
				do {
					String newSizeStr = name.substring(0, name.indexOf('.'));
					Integer newSize = new Integer(newSizeStr);
					while (currentIcoll.size() < (1 + newSize.intValue())) {
						de = currentIcoll.createElement(true);
						currentIcoll.addElement(de);
					}
					String remainder = name.substring(name.indexOf('.') + 1);
					String prefixWithDot = name.substring(0, name.indexOf('.') + 1);
					int idx = indexOfInteger(remainder);
					if (idx < 0) {
						break;
					}
					name = remainder.substring(idx);
					String iCollPathName = prefixWithDot + remainder.substring(0, idx - 1);
					currentIcoll = (IndexedCollection) currentIcoll.tryGetElementAt(iCollPathName);
				} while (currentIcoll != null);

				needRemove = true;
				from = (DataField) icoll.getElementAt(toValidate.getName());
			}
		} catch (Exception e) {
			try {
				if (needRemove) {
					while (icoll.size() > originalSize) {
						icoll.removeElementAt(icoll.size() -1);
					}
				}
			} catch (Exception e2) {
				if (log.doDebug()) {
					log.debug("remove element error", e2);
				}
			}
			String msg = MessageFormat.format("Cannot create a new DataElement for the IColl {0} based on the Subtag defined",
					new Object[] { icoll.getName() });
			throw new DSETypeException(DSETypeException.critical, "Invalid argument", msg, e);
		}

		// Validate the datafield now....
		try {
			return from.validate(toValidate.getValue(), "html");
		} catch (DSETypeException e) {
			try {
				if (needRemove) {
					while (icoll.size() > originalSize) {
						icoll.removeElementAt(icoll.size() -1);
					}
				}
			} catch (Exception e2) {
				if (log.doDebug()) {
					log.debug("Remove element in icoll error", e2);
				}
			}

			updateErrorInfo(icoll, toValidate, e);
			throw e;
		}
	}
	
	/**
	 * Validate the iColl
	 * @param iColl IColl
	 * @throws DSETypeException exception 
	 * @return Object
	 */
	public static Object validate(IndexedCollection iColl) throws DSETypeException {
		int index = 0;
		DSETypeException allExceptions = null;
		try {
			for (; index < iColl.size(); index++) {
				DataElement de = iColl.getElementAt(index);
				Object validation = de;
				if (de instanceof DataField) {
					Object value = ((DataField) de).getValue();
					validation = value;
				}
				try {
					de.validate(validation, "html");
				} catch (DSETypeException e) {
					if (allExceptions == null) {
						allExceptions = e;
					} else {
						allExceptions = e.chainTo(allExceptions);
					}
				}
			}
			if (allExceptions != null) {

				throw allExceptions;

			}
		} catch (DSEObjectNotFoundException e) {
			String msg = MessageFormat.format("ObjectNotFoundException trying to validate element at {0} in IndexedCollection ",
					new Object[] { new Integer(index) });
			throw new DSETypeException(DSETypeException.harmless, "Invalid argument", msg, e);
		} catch (ClassCastException e) {
			String msg = MessageFormat.format("Object {0} must be an IndexedCollection or a subclass of it.",
					new Object[] { iColl.getName() });
			throw new DSETypeException(DSETypeException.harmless, "Invalid argument", msg, e);
		}
		return iColl;
	}
	/**
	 * Validate the vector
	 * @param icoll icoll
	 * @param elements vector that needed to be validate
	 * @throws DSETypeException exception 
	 * @return Object
	 */
	public static Object validate(IndexedCollection icoll, Vector elements) throws DSETypeException {
		DSETypeException allExceptions = null;
		// validate each element
		int vectorSize = elements.size();
		for (int index = 0; index < vectorSize; index++) {
			try {
				DataField dataField = (DataField) elements.elementAt(index);
				validate(icoll,dataField);
			} catch (DSETypeException e) {
				if (allExceptions == null) {
					allExceptions = e;
				} else {
					allExceptions = e.chainTo(allExceptions);
				}
			}
		}
		// clean-up and verify all exceptions
		if (allExceptions != null) {
			updateErrorInfo(icoll,elements, allExceptions);
			throw allExceptions;
		}
		return elements;
	}
	
	/**
	 * Returns the index of the first integer number in the string. The number may
	 * be delimited by dots only. If no integer number is found, then -1 is
	 * returned for the position.
	 * @param address
	 *            String into which to search for numbers
	 * @return int index of the integer found into the input string  or -1 
	 */
	public static int indexOfInteger(String address) {
		// Initialize default values
		int number = -1;

		// Loop through input string until a number is found
		String pattern = address;

		int i = pattern.indexOf('.');
		while (i != -1) {
			try {
				number = Integer.parseInt(pattern.substring(0, i));
				break;
			} catch (NumberFormatException e) {
				pattern = pattern.substring(i + 1, pattern.length());
				i = pattern.indexOf('.');
				continue;
			}
		}
		if (number == -1) {
			return -1;
		} else {
			// Position of the number right after its leading dot in the address
			return address.indexOf('.' + new Integer(number).toString()) + 1;
		}
	}
}
