/*
 * Holds one name and value pair of a tag; the name is fixed when it is built, while the value can
 * be replaced later through setValue.
 */
package com.ibm.btt.base;

import java.io.Serializable;

/**
 * One attribute of a definition tag.
 */
public class TagAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Object value;

	public TagAttribute(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
