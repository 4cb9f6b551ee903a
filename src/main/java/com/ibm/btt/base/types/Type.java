package com.ibm.btt.base.types;

import java.io.Serializable;

/**
 * A type of the settings (String, Number, Date, Currency...): its name and the descriptor of
 * the fields that name it.
 */
public class Type implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private PropertyDescription descriptor;

	public Type(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PropertyDescription getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(PropertyDescription descriptor) {
		this.descriptor = descriptor;
	}
}
