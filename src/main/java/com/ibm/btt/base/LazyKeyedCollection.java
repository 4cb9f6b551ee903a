package com.ibm.btt.base;

import java.io.IOException;

/**
 * A keyed collection whose elements are built from its definition the first time one of them is
 * asked for.
 */
public class LazyKeyedCollection extends KeyedCollection {

	private static final long serialVersionUID = 1L;

	private transient Tag definition;

	private transient boolean built;

	public Object initializeFrom(Tag aTag) throws IOException {
		Tag attributesOnly = new Tag(aTag.getName());
		attributesOnly.getAttrList().addAll(aTag.getAttrList());
		super.initializeFrom(attributesOnly);
		definition = aTag;
		built = false;
		return this;
	}

	/**
	 * A new keyed collection built from the whole definition, outside this collection; a
	 * definition that cannot be read raises IllegalStateException.
	 */
	public KeyedCollection getTempKCollInstance() {
		KeyedCollection temp = new KeyedCollection();
		if (definition != null) {
			try {
				temp.initializeFrom(definition);
			} catch (IOException e) {
				throw new IllegalStateException("The definition of " + getName() + " cannot be read", e);
			}
		}
		return temp;
	}

	protected DataElement tryGetChild(String childName) {
		if (definition != null && !built) {
			Tag tag = definition;
			built = true;
			try {
				for (Object o : tag.getSubTags()) {
					if (!"param".equals(((Tag) o).getName())) {
						initializeSubTag((Tag) o);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("The collection " + getName() + " cannot be built", e);
			}
		}
		return super.tryGetChild(childName);
	}
}
