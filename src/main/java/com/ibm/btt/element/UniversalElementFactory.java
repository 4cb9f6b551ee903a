package com.ibm.btt.element;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.TagInputStream;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds Java beans from an XML file through their setters. Each element is a bean:
 * <ul>
 * <li>its attribute <code>class</code> names the class to create; without it the type of the
 * setter (or of the list items) is created, which must then be a concrete class;</li>
 * <li>its attribute <code>ref</code> builds instead the element of that id in the file;</li>
 * <li>each other attribute sets the property of its name: String, int, Integer, boolean and
 * Boolean properties take the text;</li>
 * <li>each sub-element sets the property of its name: a List property gets the beans of the
 * sub-element's children, a Map property gets its <code>&lt;entry key="" value=""/&gt;</code>
 * children as Strings, any other property gets the bean the sub-element describes.</li>
 * </ul>
 * For example:
 * 
 * <pre>
 * &lt;elements&gt;
 *   &lt;bean id="dlrConfig" class="com.ibm.btt.channel.sms.config.DLRHandlerConfiguration"&gt;
 *     &lt;parameterNames messageIDParamName="messageID" statusParamName="status"/&gt;
 *     &lt;dlrStore class="com.ibm.btt.channel.sms.dlr.DLRMemoryStore"/&gt;
 *     &lt;statusCodeConverter&gt;&lt;entry key="DELIVRD" value="1"/&gt;&lt;/statusCodeConverter&gt;
 *   &lt;/bean&gt;
 * &lt;/elements&gt;
 * </pre>
 * 
 * Each call of getElement builds new objects.
 */
public class UniversalElementFactory implements ElementFactory {

	private final TagInputStream definitions;

	/**
	 * Reads the file: a class path resource of that name, else a file of that path.
	 * 
	 * @throws IOException when there is no such file or it is not XML
	 */
	public UniversalElementFactory(String configFile) throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = UniversalElementFactory.class.getClassLoader();
		}
		URL url = loader.getResource(configFile.startsWith("/") ? configFile.substring(1) : configFile);
		if (url == null && new File(configFile).isFile()) {
			url = new File(configFile).toURI().toURL();
		}
		if (url == null) {
			throw new IOException("The element file " + configFile + " does not exist");
		}
		definitions = new TagInputStream(url);
	}

	public Object getElement(String id) throws DSEException {
		Tag tag = definitions.tagWithId(id);
		if (tag == null) {
			throw new DSEObjectNotFoundException("No element of id " + id);
		}
		return build(tag, null);
	}

	private Object build(Tag tag, Class type) throws DSEException {
		Object ref = tag.getAttrValue("ref");
		if (ref != null) {
			return getElement((String) ref);
		}
		Object className = tag.getAttrValue("class");
		Object bean;
		try {
			if (className != null) {
				type = BTTClassLoader.loadClass((String) className);
			}
			if (type == null || type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
				throw new DSEInvalidClassException("The element " + tag.getName() + " must name its class");
			}
			bean = type.newInstance();
		} catch (DSEException e) {
			throw e;
		} catch (Exception e) {
			throw new DSEInvalidClassException("Cannot create the element " + tag.getName() + " of class " + className, e);
		}
		for (Object o : tag.getAttrList()) {
			TagAttribute attribute = (TagAttribute) o;
			String name = attribute.getName();
			if (!name.equals("id") && !name.equals("class")) {
				Method setter = setter(bean, name);
				set(bean, setter, convert((String) attribute.getValue(), setter.getParameterTypes()[0], name));
			}
		}
		for (Object o : tag.getSubTags()) {
			Tag sub = (Tag) o;
			Method setter = setter(bean, sub.getName());
			Class propertyType = setter.getParameterTypes()[0];
			Object value;
			if (propertyType == List.class) {
				Type itemType = setter.getGenericParameterTypes()[0];
				itemType = itemType instanceof ParameterizedType ? ((ParameterizedType) itemType).getActualTypeArguments()[0] : null;
				List<Object> list = new ArrayList<Object>();
				for (Object item : sub.getSubTags()) {
					list.add(build((Tag) item, itemType instanceof Class ? (Class) itemType : null));
				}
				value = list;
			} else if (propertyType == Map.class) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (Object entry : sub.getSubTags()) {
					map.put((String) ((Tag) entry).getAttrValue("key"), (String) ((Tag) entry).getAttrValue("value"));
				}
				value = map;
			} else {
				value = build(sub, propertyType);
			}
			set(bean, setter, value);
		}
		return bean;
	}

	private static Method setter(Object bean, String property) throws DSEInvalidArgumentException {
		String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (Method method : bean.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		throw new DSEInvalidArgumentException(bean.getClass().getName() + " has no property " + property);
	}

	private static Object convert(String text, Class type, String property) throws DSEInvalidArgumentException {
		try {
			if (type == String.class || type == Object.class) {
				return text;
			}
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text.trim());
			}
			if (type == boolean.class || type == Boolean.class) {
				return Boolean.valueOf(text.trim());
			}
		} catch (NumberFormatException e) {
			throw new DSEInvalidArgumentException("The property " + property + " is not a number: " + text, e);
		}
		throw new DSEInvalidArgumentException("The property " + property + " of type " + type.getName() + " cannot be set from text");
	}

	private static void set(Object bean, Method setter, Object value) throws DSEInvalidArgumentException {
		try {
			setter.invoke(bean, value);
		} catch (InvocationTargetException e) {
			throw new DSEInvalidArgumentException("Cannot call " + setter, e.getCause());
		} catch (IllegalAccessException e) {
			throw new DSEInvalidArgumentException("Cannot call " + setter, e);
		}
	}
}
