package com.ibm.btt.base;

import java.util.Enumeration;

/**
 * A data element that holds other data elements, reached by dotted paths relative to it.
 */
public abstract class DataCollection extends DataElement {

	private static final long serialVersionUID = 1L;

	public abstract int size();

	public abstract Enumeration getEnumeration();

	/**
	 * The element directly in this collection under that name (a key, or an index).
	 */
	protected abstract DataElement tryGetChild(String childName);

	public abstract void removeAll();

	public DataElement tryGetElementAt(String path) {
		if (path == null || path.length() == 0) {
			return this;
		}
		int dot = path.indexOf('.');
		DataElement child = tryGetChild(dot < 0 ? path : path.substring(0, dot));
		if (child == null || dot < 0) {
			return child;
		}
		return child.tryGetElementAt(path.substring(dot + 1));
	}

	public Object getValueAt(String path) throws DSEObjectNotFoundException {
		return getElementAt(path).getValue();
	}

	public Object tryGetValueAt(String path) {
		DataElement element = tryGetElementAt(path);
		return element == null ? null : element.getValue();
	}

	public void setValueAt(String path, Object value) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		getElementAt(path).setValue(value);
	}
}
