package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

import com.ibm.btt.base.types.DSETypeException;

/**
 * A list of data elements reached by their index ("2.amount" is the field amount of the
 * third element). New elements are copies of the element its definition describes.
 */
public class IndexedCollection extends DataCollection {

	private static final long serialVersionUID = 1L;

	private Vector<DataElement> elements = new Vector<DataElement>();
	private DataElement template;

	public IndexedCollection() {
	}

	public IndexedCollection(String name) {
		setName(name);
	}

	public String getTagName() {
		return "iColl";
	}

	public void addElement(DataElement element) {
		elements.addElement(element);
	}

	public int size() {
		return elements.size();
	}

	public Vector getElements() {
		return elements;
	}

	public Enumeration getEnumeration() {
		return elements.elements();
	}

	public void removeAll() {
		elements.clear();
	}

	public void removeElementAt(int index) {
		elements.removeElementAt(index);
	}

	public DataElement getElementAt(int index) throws DSEObjectNotFoundException {
		DataElement element = tryGetElementAt(index);
		if (element == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, "DSE0001",
					"No data element at index " + index + " of " + getName());
		}
		return element;
	}

	public DataElement tryGetElementAt(int index) {
		return index >= 0 && index < elements.size() ? elements.elementAt(index) : null;
	}

	protected DataElement tryGetChild(String childName) {
		try {
			return tryGetElementAt(Integer.parseInt(childName));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The element that new entries are copied from.
	 */
	public DataElement getElementTemplate() {
		return template;
	}

	/**
	 * The element definition of the entries (the template).
	 */
	public DataElement getDataElement() {
		return template;
	}

	/**
	 * A new element copied from the collection's element definition; the caller adds it.
	 */
	public DataElement createElement(boolean initialize) throws DSEInvalidRequestException {
		if (template == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0003",
					"The indexed collection " + getName() + " has no element definition");
		}
		try {
			return (DataElement) template.clone();
		} catch (CloneNotSupportedException e) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0003", e.getMessage(), e);
		}
	}

	/**
	 * Validates with the collection's type, for the "default" conversion.
	 */
	public Object validate(Object toValidate) throws DSETypeException {
		return validate(toValidate, "default");
	}

	/**
	 * The elements of the collection, in order.
	 */
	public Object getValue() {
		return elements;
	}

	public void setValue(Object value) throws DSEInvalidArgumentException {
		throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0002",
				"The indexed collection " + getName() + " takes no value");
	}

	protected boolean initializeAttribute(String attrName, Object value) throws IOException {
		return "size".equals(attrName);
	}

	/**
	 * The sub-tag of the definition describes the elements; size copies of it are added.
	 */
	public Object initializeFrom(Tag aTag) throws IOException {
		super.initializeFrom(aTag);
		Object size = aTag.getAttrValue("size");
		try {
			for (int i = size == null ? 0 : Integer.parseInt((String) size); i > 0; i--) {
				addElement(createElement(true));
			}
		} catch (DSEInvalidRequestException e) {
			throw new IOException(e.getMessage(), e);
		}
		return this;
	}

	protected void initializeSubTag(Tag subTag) throws IOException {
		template = (DataElement) getExternalizer().convertTagToObject(subTag);
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		lines.addElement(JavaExtensions.addAttribute("<" + getTagName(), "id", getName()) + ">");
		if (template != null) {
			lines.addElement(template.toStrings());
		}
		lines.addElement("</" + getTagName() + ">");
		lines.tabulate();
		return lines;
	}

	public Object clone() throws CloneNotSupportedException {
		IndexedCollection copy = (IndexedCollection) super.clone();
		copy.elements = new Vector<DataElement>();
		for (DataElement element : elements) {
			copy.addElement((DataElement) element.clone());
		}
		return copy;
	}
}
