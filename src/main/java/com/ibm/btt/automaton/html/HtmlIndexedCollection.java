package com.ibm.btt.automaton.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.text.MessageFormat;

public class HtmlIndexedCollection extends IndexedCollection {
    public static final String COPYRIGHT =
    "FERNWOOD(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Fernwood Software, Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
    "OF FERNWOOD SOFTWARE, LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN " +
    "PERMISSION OF FERNWOOD SOFTWARE, LTD. 555-010-0199 ";

	public HtmlIndexedCollection() {
	}
    
	public HtmlIndexedCollection( String aName) throws IOException {
		super( aName);
	}

	/**
	 * updateErrorInfo
	 * This utility method is for obtaining an aggregate error message when the
	 * validation process of the IColl object encounters a TypeException and its
	 * nested exceptions
	 *
	 * @param inputObject Object
	 * @param e DSETypeException
	 */
	public void updateErrorInfo(Object inputObject, DSETypeException e) {
		ErrorInfo errorInfo = new ErrorInfo(inputObject);
		DSETypeException ne = e;
		errorInfo.put(e.getCode(), e.getMessage());
		boolean moreErrors = true;
		while (moreErrors) {
			try {
				ne = (DSETypeException)ne.getNestedException();
				errorInfo.put(ne.getCode(), ne.getMessage());
			} catch (Exception exc) {
				moreErrors = false;
			}
		}
		setErrorInfo(errorInfo);
	}

	/**
	 * Keep the same version of the API as the the parent class, but add a new method that
	 * accepts a DataField.  If the instance of HtmlIndexedCollection has a PropertyDescription
	 * we let the PD validate that our element gets validated in an "html" context rather than
	 * any other state coded context given to ensure the data bound through the HTML page is
	 * validated correctly.
	 *
	 * @param toValidate
	 * @return the validated object
	 */
	public Object validate(Object toValidate) throws DSETypeException {
		PropertyDescription d = getDescriptor();
		if (d != null) {
			return d.validate(toValidate, "html");
		}
		if (toValidate instanceof Vector)
			return validate((Vector) toValidate);

		if (toValidate instanceof DataField)
			return validate((DataField) toValidate);

		if (toValidate instanceof IndexedCollection)
			return validate((IndexedCollection) toValidate);

		return super.validate(toValidate);
	}

	/**
	 * Validates a DataField against the matching element of this collection,
	 * creating the missing elements up to the index given in the field name.
	 * @param toValidate DataField to validate
	 * @return The validated object
	 */
	public Object  validate(DataField toValidate) throws DSETypeException{

		DataElement createdDataElement = null;
		DataField targetDataField = null;
		boolean elementHasBeenCreated = false;
		int originalSize = size();
		try {
			try {
				targetDataField  = (DataField) getElementAt(toValidate.getName());
			} catch (Exception e) {
				// The DataElement has not been created!
			}
			
			if (targetDataField == null) {
				int newSize = 1 + new Integer(toValidate.getName().substring(0, toValidate.getName().indexOf('.'))).intValue();
				while (size() < newSize) {
					createdDataElement = (DataElement)createElement(true);
					addElement(createdDataElement);
					elementHasBeenCreated = true;
				}
				elementHasBeenCreated = true;
				targetDataField  = (DataField) getElementAt(toValidate.getName());
			}
		} catch (Exception e) {
			// We could not create a new DataElement
			try {
				if (elementHasBeenCreated)
					while (size() > originalSize)
						removeElementAt(size()-1);
			} catch (Exception ignore){
			}
			String msg  = MessageFormat.format("Cannot create a new DataElement for the IColl {0} based on the Subtag defined", new Object[]{getName()});
			throw new DSETypeException(DSETypeException.critical, "Invalid argument", msg, e);
		}
		try {
			return targetDataField.validate(toValidate.getValue(), "html");	
		} catch (DSETypeException e) {
			try {
				if (elementHasBeenCreated)
					while (size() > originalSize)
						removeElementAt(size()-1);
			} catch (Exception ignore2){
			}
			updateErrorInfo(toValidate, e);
			throw e;
		}
	}

	/**
	 * Validates every element of the given IndexedCollection in an "html"
	 * context and chains the exceptions found.
	 * @param iColl The IndexedCollection to validate
	 * @return The validated object
	 */
	public Object validate(IndexedCollection iColl) throws DSETypeException{

		int index = 0;
		try {
			DataElement element;
			Object innerToValidate;
			DSETypeException allExceptions = null;
			for (; index < iColl.size(); index++) {
				element = (DataElement) iColl.getElementAt(index);
				innerToValidate = element;
				if (element instanceof DataField) {
					innerToValidate = ((DataField) element).getValue();
				}
				try {
					element.validate(innerToValidate, "html");
				} catch (DSETypeException e) {
					if (allExceptions == null) {
						allExceptions = e;
					} else {
						allExceptions = (DSETypeException) e.chainTo(allExceptions);
					}
				}
			}
			if (allExceptions != null) {
				throw allExceptions;
			}
			return iColl;
		} catch (DSEObjectNotFoundException e) {
			String msg  = MessageFormat.format("ObjectNotFoundException trying to validate element at {0} in IndexedCollection ", new Object[]{Integer.valueOf(index)});
			throw new DSETypeException(DSETypeException.harmless, "Invalid argument", msg, e);
		} catch (ClassCastException e) {
			String msg  = MessageFormat.format("Object {0} must be an IndexedCollection or a subclass of it.", new Object[]{iColl.getName()});
			throw new DSETypeException(DSETypeException.harmless, "Invalid argument", msg, e);
		}
	}

	/**
	 * Validates each DataField of the given vector and chains the
	 * exceptions found.
	 * @param elements A vector of DataFields to validate
	 * @return The validated object
	 */
	public Object  validate(Vector  elements) throws DSETypeException{

			DSETypeException allExceptions = null;
			int i = 0;
			int vectorSize = elements.size();
			for (; i < vectorSize; i++) {
				try {
					DataField element = (DataField) elements.elementAt(i);
					validate(element);
				} catch (DSETypeException e) {
					// Chain this exception onto the ones collected so far
					if (allExceptions == null)
						allExceptions = e;
					else
						allExceptions = (DSETypeException) e.chainTo(allExceptions);

				}
			}
			if (allExceptions != null) {
				updateErrorInfo(elements, allExceptions);
				throw allExceptions;
			}
			return elements;

	}
}
