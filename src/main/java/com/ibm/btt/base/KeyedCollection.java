/*
 * Holds each element twice, in a map by name for lookup and in a list for insertion order; every
 * method that adds or removes keeps the two in step. Paths are dotted names, resolved through
 * tryGetElementAt and tryGetChild, and tryGetChild is the hook subclasses override. setValueAt
 * grows missing branches when the collection is dynamic, and clone rebuilds both structures from
 * cloned children.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A collection of data elements under their names, kept in the order they were added.
 * A dynamic collection creates the fields that setValueAt names and does not hold.
 */
public class KeyedCollection extends DataCollection {

	private static final long serialVersionUID = 1L;

	private Hashtable<String, DataElement> elements = new Hashtable<String, DataElement>();
	private Vector<DataElement> ordered = new Vector<DataElement>();
	private boolean dynamic;

	public KeyedCollection() {
	}

	public KeyedCollection(String name) {
		setName(name);
	}

	public String getTagName() {
		return "kColl";
	}

	/**
	 * Adds the element under its name; an element of the same name is replaced.
	 */
	public void addElement(DataElement element) {
		// A replaced element keeps the old one's position in the order, so replacing does not move
		// a name to the end.
		DataElement old = elements.put(element.getName(), element);
		if (old != null) {
			ordered.set(ordered.indexOf(old), element);
		} else {
			ordered.addElement(element);
		}
	}

	public DataElement removeElementAt(String path) throws DSEObjectNotFoundException {
		DataElement element = getElementAt(path);
		int dot = path.lastIndexOf('.');
		// For "a.b.c" the parent is the element at "a.b" and "c" is the name or index removed from
		// it.
		DataElement parent = dot < 0 ? this : getElementAt(path.substring(0, dot));
		if (parent instanceof IndexedCollection) {
			((IndexedCollection) parent).removeElementAt(Integer.parseInt(path.substring(dot + 1)));
			return element;
		}
		KeyedCollection owner = (KeyedCollection) parent;
		// The element's own name is its key in the owner's map, and the list entry goes too, so
		// size and enumeration stay in step.
		owner.elements.remove(element.getName());
		owner.ordered.remove(element);
		return element;
	}

	public void removeAll() {
		elements.clear();
		ordered.clear();
	}

	public int size() {
		return ordered.size();
	}

	public Hashtable getElements() {
		return elements;
	}

	public Enumeration getEnumeration() {
		return ordered.elements();
	}

	public DataElement getElementAt(int index) throws DSEObjectNotFoundException {
		if (index < 0 || index >= ordered.size()) {
			// Unlike the by-name map, the index counts positions in insertion order.
			throw new DSEObjectNotFoundException(DSEException.harmless, "DSE0001",
					"No data element at index " + index + " of " + getName());
		}
		return ordered.elementAt(index);
	}

	protected DataElement tryGetChild(String childName) {
		return elements.get(childName);
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * Sets the value at the path; in a dynamic collection a field that is not there yet is
	 * created (with the keyed collections on its way).
	 */
	public void setValueAt(String path, Object value) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		DataElement element = tryGetElementAt(path);
		if (element == null && dynamic) {
			KeyedCollection owner = this;
			// For "customer.address.zip" on an empty dynamic collection this creates dynamic keyed
			// collections customer and address, then the field zip, whose value is set below.
			String[] names = path.split("\\.");
			for (int i = 0; i < names.length - 1; i++) {
				// tryGetChild is used so an overriding subclass can build its elements before they
				// are looked at.
				DataElement next = owner.tryGetChild(names[i]);
				if (next == null) {
					next = new KeyedCollection(names[i]);
					((KeyedCollection) next).setDynamic(true);
					owner.addElement(next);
				}
				// A path step that exists but is a field or an indexed collection cannot hold a
				// child, so the path fails instead of creating anything.
				if (!(next instanceof KeyedCollection)) {
					throw new DSEObjectNotFoundException("The data element " + path + " is not in " + getName());
				}
				owner = (KeyedCollection) next;
			}
			element = new DataField(names[names.length - 1], null);
			owner.addElement(element);
		}
		if (element == null) {
			// Lets getElementAt report the missing path of a collection that is not dynamic.
			getElementAt(path);
		}
		element.setValue(value);
	}

	/**
	 * The first element of that name found at any depth below this collection, or null.
	 */
	public DataElement tryGetElementAtAnyLevel(String elementName) {
		DataElement found = elements.get(elementName);
		// Direct children are checked first, then each keyed child depth-first in order; indexed
		// collections are not searched.
		for (int i = 0; found == null && i < ordered.size(); i++) {
			DataElement element = ordered.elementAt(i);
			if (element instanceof KeyedCollection) {
				found = ((KeyedCollection) element).tryGetElementAtAnyLevel(elementName);
			}
		}
		return found;
	}

	/**
	 * Every element below this collection, under its dotted path.
	 */
	public Hashtable calculeNestedQualifiedElements() {
		Hashtable<String, DataElement> all = new Hashtable<String, DataElement>();
		addNested(this, "", all);
		return all;
	}

	static void addNested(DataCollection collection, String prefix, Hashtable<String, DataElement> all) {
		int i = 0;
		for (Enumeration e = collection.getEnumeration(); e.hasMoreElements(); i++) {
			DataElement element = (DataElement) e.nextElement();
			// Elements of an indexed collection are keyed by their position, so a list "accounts"
			// gives "accounts.0", "accounts.1".
			String path = prefix + (collection instanceof IndexedCollection ? String.valueOf(i) : element.getName());
			all.put(path, element);
			if (element instanceof DataCollection) {
				addNested((DataCollection) element, path + ".", all);
			}
		}
	}

	/**
	 * The elements of the collection, by name.
	 */
	public Object getValue() {
		// The live map, not a copy, so changes made through it bypass the order list.
		return elements;
	}

	public void setValue(Object value) throws DSEInvalidArgumentException {
		throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0002",
				"The keyed collection " + getName() + " takes no value");
	}

	protected void initializeSubTag(Tag subTag) throws IOException {
		addElement((DataElement) getExternalizer().convertTagToObject(subTag));
	}

	protected boolean initializeAttribute(String attrName, Object value) throws IOException {
		if ("dynamic".equals(attrName)) {
			// Only "true", in any case, makes the collection dynamic; any other text makes it not
			// dynamic.
			dynamic = Boolean.parseBoolean((String) value);
			return true;
		}
		// False leaves the attribute to other handling.
		return false;
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		lines.addElement(JavaExtensions.addAttribute("<" + getTagName(), "id", getName()) + ">");
		for (DataElement element : ordered) {
			// Each child's lines are added as one nested entry.
			lines.addElement(element.toStrings());
		}
		lines.addElement("</" + getTagName() + ">");
		lines.tabulate();
		return lines;
	}

	public Object clone() throws CloneNotSupportedException {
		KeyedCollection copy = (KeyedCollection) super.clone();
		// super.clone copies the references to the map and list, so without new ones the copy
		// would share its elements with this collection.
		copy.elements = new Hashtable<String, DataElement>();
		copy.ordered = new Vector<DataElement>();
		for (DataElement element : ordered) {
			copy.addElement((DataElement) element.clone());
		}
		return copy;
	}
}
