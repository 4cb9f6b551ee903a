package com.ibm.btt.base;

import java.io.Serializable;

/**
 * A definition tag: its name, its attributes in order and its sub-tags in order.
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Vector attrList = new Vector();
	private Vector subTags = new Vector();

	public Tag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Vector getAttrList() {
		return attrList;
	}

	public Vector getSubTags() {
		return subTags;
	}

	public Tag getSubTag(int index) {
		return (Tag) subTags.elementAt(index);
	}

	public void addSubTag(Tag tag) {
		subTags.addElement(tag);
	}

	/**
	 * The value of the attribute of that name, or null.
	 */
	public Object getAttrValue(String attrName) {
		for (Object o : attrList) {
			TagAttribute attribute = (TagAttribute) o;
			if (attribute.getName().equals(attrName)) {
				return attribute.getValue();
			}
		}
		return null;
	}

	/**
	 * Sets the attribute of that name, adding it when the tag has none.
	 */
	public void setAttrValue(String attrName, Object value) {
		for (Object o : attrList) {
			TagAttribute attribute = (TagAttribute) o;
			if (attribute.getName().equals(attrName)) {
				attribute.setValue(value);
				return;
			}
		}
		attrList.addElement(new TagAttribute(attrName, value));
	}

	/**
	 * This tag, or the first tag below it, whose id attribute is that id; null when none is.
	 */
	public Tag tagWithId(String id) {
		if (id.equals(getAttrValue("id"))) {
			return this;
		}
		for (Object o : subTags) {
			Tag found = ((Tag) o).tagWithId(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
