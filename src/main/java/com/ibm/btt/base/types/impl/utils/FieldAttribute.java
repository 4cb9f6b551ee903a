package com.ibm.btt.base.types.impl.utils;

import java.lang.reflect.Field;

/**
 * A field of a parameter bean: a parameter of a converter or validator.
 */
public class FieldAttribute {

	private final Field field;

	public FieldAttribute(Field field) {
		this.field = field;
	}

	public Field getField() {
		return field;
	}

	/**
	 * The name of the parameter, the field's name.
	 */
	public String getName() {
		return field.getName();
	}
}
