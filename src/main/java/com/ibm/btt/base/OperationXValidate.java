package com.ibm.btt.base;

/**
 * The cross validation of the data of an operation or a flow: checks that hold between several
 * fields of a context, as the application writes them.
 */
public interface OperationXValidate {

	/**
	 * The messages of the checks the data of the context fails, or null when it passes them all.
	 */
	public String[] xValidate(Context context) throws Exception;
}
