package com.ibm.btt.base;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named node of data (a keyed collection) chained to a parent context: lookups that the own
 * data cannot answer go up the chain. Every context has a unique instance id under which
 * ContextFactory finds it while it lives.
 */
public class Context implements Externalizable, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type = "op";
	private String parentName;
	private KeyedCollection keyedCollection;
	private Context parent;
	private final List<Context> children = new ArrayList<Context>();
	private final String instanceID = JavaExtensions.getAlphaUniqueCode();

	public Context() {
		ContextFactory.register(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The type of the definition: root, session or op (the default).
	 */
	public String getType() {
		return type;
	}

	/**
	 * The name of the parent context its definition gives, or null.
	 */
	public String getParentName() {
		return parentName;
	}

	public String getInstanceID() {
		return instanceID;
	}

	/**
	 * How a context is ended when its user lets it go: 3, pruned, for a context of its own; 0,
	 * only unchained, for the shared context of a root definition.
	 */
	public int getMode() {
		return "root".equals(type) ? 0 : 3;
	}

	public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException {
		if (keyedCollection == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0020", "The context " + name + " has no data");
		}
		return keyedCollection;
	}

	public void setKeyedCollection(KeyedCollection keyedCollection) {
		this.keyedCollection = keyedCollection;
	}

	public Context getParent() {
		return parent;
	}

	/**
	 * Chains this context under the given one, leaving the parent it had.
	 */
	public void chainTo(Context newParent) throws DSEInvalidRequestException {
		if (newParent == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0021", "The context " + name + " cannot be chained to null");
		}
		for (Context c = newParent; c != null; c = c.parent) {
			if (c == this) {
				throw new DSEInvalidRequestException(DSEException.harmless, "DSE0021", "Chaining " + name + " to " + newParent.getName() + " makes a loop");
			}
		}
		detach();
		parent = newParent;
		synchronized (newParent.children) {
			newParent.children.add(this);
		}
	}

	/**
	 * Unchains the context from its parent (nothing when it has none). The exceptions declared are
	 * those of the toolkit's contract; a context in memory raises none.
	 */
	public void unchain() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		detach();
	}

	private void detach() {
		if (parent != null) {
			synchronized (parent.children) {
				parent.children.remove(this);
			}
			parent = null;
		}
	}

	/**
	 * Unchains this context and ends it and the contexts chained under it: ContextFactory no
	 * longer finds them.
	 */
	public void prune() {
		List<Context> chained;
		synchronized (children) {
			chained = new ArrayList<Context>(children);
		}
		for (Context child : chained) {
			child.prune();
		}
		detach();
		ContextFactory.unregister(this);
	}

	/**
	 * The data of a context lives in memory and is current as it is set: nothing is pending.
	 */
	public void commit() {
	}

	/**
	 * The element at that path in this context or, failing that, up the chain.
	 */
	public DataElement tryGetElementAt(String path) {
		for (Context c = this; c != null; c = c.parent) {
			if (c.keyedCollection != null) {
				DataElement element = c.keyedCollection.tryGetElementAt(path);
				if (element != null) {
					return element;
				}
			}
		}
		return null;
	}

	public DataElement getElementAt(String path) throws DSEObjectNotFoundException {
		DataElement element = tryGetElementAt(path);
		if (element == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, "DSE0001",
					"The data element " + path + " is not in the context " + name + " nor in its chain");
		}
		return element;
	}

	public Object getValueAt(String path) throws DSEObjectNotFoundException {
		return getElementAt(path).getValue();
	}

	public Object tryGetValueAt(String path) {
		DataElement element = tryGetElementAt(path);
		return element == null ? null : element.getValue();
	}

	/**
	 * Sets the value of the element at that path, found in this context or up the chain; a
	 * dynamic collection of this context creates it when no context holds it.
	 */
	public void setValueAt(String path, Object value) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		DataElement element = tryGetElementAt(path);
		if (element != null) {
			element.setValue(value);
		} else if (keyedCollection != null) {
			keyedCollection.setValueAt(path, value);
		} else {
			getElementAt(path);
		}
	}

	public void addElement(DataElement element) throws DSEInvalidRequestException {
		getKeyedCollection().addElement(element);
	}

	public void removeAt(String path) throws DSEObjectNotFoundException, DSEInvalidRequestException {
		getKeyedCollection().removeElementAt(path);
	}

	/**
	 * Reads id, type and parent, and the data of the context: an inline kColl, or a refKColl
	 * naming one of the data definitions.
	 */
	public Object initializeFrom(Tag aTag) throws IOException {
		name = (String) aTag.getAttrValue("id");
		if (aTag.getAttrValue("type") != null) {
			type = (String) aTag.getAttrValue("type");
		}
		parentName = (String) aTag.getAttrValue("parent");
		for (Object o : aTag.getSubTags()) {
			Tag subTag = (Tag) o;
			if ("refKColl".equals(subTag.getName())) {
				keyedCollection = (KeyedCollection) DataExternalizer.getInstance().readObject((String) subTag.getAttrValue("refId"));
			} else {
				keyedCollection = (KeyedCollection) DataExternalizer.getInstance().convertTagToObject(subTag);
			}
		}
		if (keyedCollection == null) {
			keyedCollection = new KeyedCollection(name);
		}
		return this;
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		lines.addElement(JavaExtensions.addAttribute("<context", "id", name) + ">");
		if (keyedCollection != null) {
			lines.addElement(keyedCollection.toStrings());
		}
		lines.addElement("</context>");
		lines.tabulate();
		return lines;
	}

	public String toString() {
		return "Context " + name + " (" + instanceID + ")" + (parent == null ? "" : " -> " + parent.getName());
	}
}
