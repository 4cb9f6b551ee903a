/*
 * Exposes a bean's properties as data elements: tryGetElementAt finds a property by JavaBeans
 * introspection and returns a DataField whose getValue and setValue call the getter and setter on
 * each use, so the field stays bound to the live bean. A dotted path walks into nested beans by
 * wrapping each getter result in a new BeanCollection. Text written to a setter of another type is
 * parsed by convert first.
 */
package com.ibm.btt.bean;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;

/**
 * A keyed collection over a Java bean: its elements are the bean's properties, read and written
 * through the bean's getters and setters.
 */
public class BeanCollection extends KeyedCollection {

	private static final long serialVersionUID = 1L;

	private Object bean;

	public BeanCollection() {
	}

	public BeanCollection(Object bean) {
		this.bean = bean;
	}

	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	/**
	 * The bean.
	 */
	public Object getValue() {
		return bean;
	}

	/**
	 * Introspects the bean's class on every call; a null bean, an unknown name or an introspection
	 * failure all give null.
	 */
	private PropertyDescriptor property(String propertyName) {
		if (bean == null) {
			return null;
		}
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
				if (p.getName().equals(propertyName)) {
					return p;
				}
			}
		} catch (java.beans.IntrospectionException e) {
			return null;
		}
		return null;
	}

	/**
	 * A field over the bean's property of that name (a collection over it when it is a bean of
	 * its own and the path goes on).
	 */
	public DataElement tryGetElementAt(String path) {
		if (path == null || path.length() == 0) {
			return this;
		}
		int dot = path.indexOf('.');
		// Only the first segment is looked up here: for "address.city" p is address, and city is
		// resolved on the value its getter returns.
		final PropertyDescriptor p = property(dot < 0 ? path : path.substring(0, dot));
		// A property with a setter but no getter counts as absent.
		if (p == null || p.getReadMethod() == null) {
			return null;
		}
		if (dot >= 0) {
			// A null intermediate value gives a bean-less collection whose lookup returns null.
			return new BeanCollection(read(p)).tryGetElementAt(path.substring(dot + 1));
		}
		DataField field = new DataField() {
			private static final long serialVersionUID = 1L;

			public Object getValue() {
				return read(p);
			}

			public void setValue(Object value) throws DSEInvalidArgumentException {
				write(p, value);
			}
		};
		field.setName(p.getName());
		return field;
	}

	private Object read(PropertyDescriptor p) {
		try {
			return p.getReadMethod().invoke(bean);
		} catch (Exception e) {
			throw new IllegalStateException("The property " + p.getName() + " cannot be read", e);
		}
	}

	private void write(PropertyDescriptor p, Object value) throws DSEInvalidArgumentException {
		Method setter = p.getWriteMethod();
		if (setter == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0050", "The property " + p.getName() + " cannot be written");
		}
		try {
			// Only text is converted; any other value reaches the setter unchanged, and a mismatch
			// is wrapped below as DSEInvalidArgumentException.
			Class<?> type = setter.getParameterTypes()[0];
			if (value instanceof String && type != String.class) {
				value = convert((String) value, type);
			}
			setter.invoke(bean, value);
		} catch (DSEInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0050", "The property " + p.getName() + " cannot take " + value, e);
		}
	}

	/**
	 * Trims, then parses into the five listed types or their primitives: " 42 " for an int setter
	 * gives 42, "abc" throws NumberFormatException, which write wraps, and any text other than
	 * "true" in any case gives false for a boolean.
	 */
	private static Object convert(String value, Class<?> type) throws DSEInvalidArgumentException {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value.trim());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value.trim());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(value.trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value.trim());
		}
		if (type == java.math.BigDecimal.class) {
			return new java.math.BigDecimal(value.trim());
		}
		throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0050", "A text cannot be turned into " + type.getName());
	}

	public void setValueAt(String path, Object value) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		getElementAt(path).setValue(value);
	}

	/**
	 * Sets the property at that path; a property the bean does not have is refused.
	 */
	public void trySetValueAt(String path, String value) throws DSEInvalidArgumentException {
		DataElement element = tryGetElementAt(path);
		if (element == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0050", "The bean has no property " + path);
		}
		element.setValue(value);
	}
}
