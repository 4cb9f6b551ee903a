package com.ibm.btt.element;

import com.ibm.btt.base.DSEException;

/**
 * Builds the configuration objects that a definition file holds, each by its id.
 */
public interface ElementFactory {

	/**
	 * A new object built from the element of that id.
	 * 
	 * @throws DSEException when no element has that id, or the element cannot be built
	 */
	public Object getElement(String id) throws DSEException;
}
