package com.ibm.btt.base.types.impl.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.Type;
import com.ibm.btt.base.types.impl.BaseConverter;
import com.ibm.btt.base.types.impl.BasePropertyDescriptor;

/**
 * The types of the settings, and the parameter beans of converters and validators.
 * <p>
 * A type is a kColl of the settings section types, named after the type: its attribute
 * descriptor names the descriptor class (a BasePropertyDescriptor), its other attributes are
 * the type's parameters; its field validator names the validator class, and the fields of its
 * kColl converters name the converter class of each conversion kind ("default", "html"...).
 * The attributes of these fields other than id and value are their parameters.
 * <p>
 * The parameter bean of a converter or validator is the nested class Params of its class or of
 * the nearest superclass declaring one; its fields name the parameters.
 */
public class TypeUtils {

	private static final TypeUtils instance = new TypeUtils();

	private final Map<String, Type> types = new HashMap<String, Type>();
	private KeyedCollection typesOf;

	public static TypeUtils getInstance() {
		return instance;
	}

	/**
	 * The parameter bean class of that converter or validator class, null when it has none.
	 */
	public Class<?> getParamBeanImplClass(Class<?> implClass) {
		for (Class<?> c = implClass; c != null; c = c.getSuperclass()) {
			for (Class<?> declared : c.getDeclaredClasses()) {
				if ("Params".equals(declared.getSimpleName())) {
					return declared;
				}
			}
		}
		return null;
	}

	/**
	 * The parameters a bean class declares, those of its superclasses first.
	 */
	public List<FieldAttribute> getFieldAttributes(Class<?> beanClass) {
		List<FieldAttribute> attributes = new ArrayList<FieldAttribute>();
		if (beanClass.getSuperclass() != null) {
			attributes.addAll(getFieldAttributes(beanClass.getSuperclass()));
		}
		for (Field field : beanClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				attributes.add(new FieldAttribute(field));
			}
		}
		return attributes;
	}

	/**
	 * The type of that name in the current settings, built once for them.
	 */
	public synchronized Type getType(String name) throws DSETypeException {
		KeyedCollection settings = Settings.getSettings();
		if (settings != typesOf) {
			types.clear();
			typesOf = settings;
		}
		Type type = types.get(name);
		if (type == null) {
			DataElement definition = settings == null ? null : settings.tryGetElementAt("types." + name);
			if (!(definition instanceof KeyedCollection)) {
				throw new DSETypeException(DSEException.critical, "unknownType",
						"The type " + name + " is not defined in the settings");
			}
			type = createType(name, (KeyedCollection) definition);
			types.put(name, type);
		}
		return type;
	}

	private Type createType(String name, KeyedCollection definition) throws DSETypeException {
		try {
			Hashtable<String, Object> params = new Hashtable<String, Object>(definition.getParameters());
			BasePropertyDescriptor descriptor = (BasePropertyDescriptor) newInstance(params.remove("descriptor"));
			descriptor.getParameters().putAll(params);
			Type type = new Type(name);
			type.setDescriptor(descriptor);
			descriptor.setType(type);
			DataElement validatorDefinition = definition.tryGetElementAt("validator");
			if (validatorDefinition != null) {
				AbstractValidator validator = (AbstractValidator) newInstance(validatorDefinition.getValue());
				validator.getParameters().putAll(validatorDefinition.getParameters());
				descriptor.setValidator(validator);
			}
			DataElement converters = definition.tryGetElementAt("converters");
			if (converters instanceof KeyedCollection) {
				for (Enumeration e = ((KeyedCollection) converters).getEnumeration(); e.hasMoreElements();) {
					DataElement converterDefinition = (DataElement) e.nextElement();
					BaseConverter converter = (BaseConverter) newInstance(converterDefinition.getValue());
					converter.setConversionType(converterDefinition.getName());
					converter.getParameters().putAll(converterDefinition.getParameters());
					descriptor.setConversion(converterDefinition.getName(), converter);
				}
			}
			return type;
		} catch (Exception e) {
			throw new DSETypeException(DSEException.critical, "badType", "The type " + name + " is not well defined: " + e, e);
		}
	}

	private Object newInstance(Object className) throws Exception {
		return BTTClassLoader.loadClass((String) className).newInstance();
	}
}
