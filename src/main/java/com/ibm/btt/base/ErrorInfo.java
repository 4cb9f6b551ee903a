package com.ibm.btt.base;

/**
 * The validation errors of a data element: error code to message, with the input that was
 * refused.
 */
public class ErrorInfo extends Hashtable<String, String> {

	private static final long serialVersionUID = 1L;

	private Object inputObject;

	public ErrorInfo(Object inputObject) {
		this.inputObject = inputObject;
	}

	/**
	 * The input that was refused.
	 */
	public Object getInputObject() {
		return inputObject;
	}

	public void setInputObject(Object inputObject) {
		this.inputObject = inputObject;
	}
}
