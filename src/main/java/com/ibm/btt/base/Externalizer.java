package com.ibm.btt.base;

import java.io.IOException;
import java.util.Map;

/**
 * Reads the objects of one kind (contexts, operations, formats, services, ...) from their
 * definition file, which the settings name under definitions.&lt;kind&gt; (relative to the
 * settings file). A definition tag names its class with implClass, or by its tag name through the
 * tag table of the kind, or by a tag name that is a class name.
 */
public class Externalizer {

	private final String kind;
	private final Map<String, String> tagClasses;
	private TagInputStream definitions;
	private Object loadedFrom;

	public Externalizer(String kind, Map<String, String> tagClasses) {
		this.kind = kind;
		this.tagClasses = tagClasses;
	}

	/**
	 * The definition of that id, or null when the definitions hold none.
	 */
	public synchronized Tag findTag(String id) throws IOException {
		KeyedCollection settings = Settings.getSettings();
		if (settings == null) {
			throw new IOException("The settings are not loaded: no " + kind + " definitions");
		}
		if (definitions == null || loadedFrom != settings) {
			String fileName = (String) settings.tryGetValueAt("definitions." + kind);
			if (fileName == null) {
				throw new IOException("The settings name no " + kind + " definitions (definitions." + kind + ")");
			}
			definitions = new TagInputStream(Settings.getURL(fileName));
			loadedFrom = settings;
		}
		return definitions.tagWithId(id);
	}

	/**
	 * The object defined under that id; IOException when there is none.
	 */
	public Object readObject(String id) throws IOException {
		Tag tag = findTag(id);
		if (tag == null) {
			throw new IOException("No " + kind + " definition has the id " + id);
		}
		return convertTagToObject(tag);
	}

	/**
	 * The object defined under that id; DSEObjectNotFoundException when there is none.
	 */
	Object read(String id) throws IOException, DSEObjectNotFoundException {
		Tag tag = findTag(id);
		if (tag == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, "DSE0010", "No " + kind + " definition has the id " + id);
		}
		return convertTagToObject(tag);
	}

	/**
	 * Builds the object a tag defines: an instance of its class, initialised from the tag.
	 */
	public Object convertTagToObject(Tag aTag) throws IOException {
		String className = (String) aTag.getAttrValue("implClass");
		if (className == null) {
			className = tagClasses.get(aTag.getName());
		}
		if (className == null) {
			className = aTag.getName();
		}
		Object object;
		try {
			object = BTTClassLoader.loadClass(className).newInstance();
		} catch (Exception e) {
			throw new IOException("Cannot create the " + kind + " " + aTag.getAttrValue("id") + " of class " + className, e);
		}
		if (object instanceof Externalizable) {
			try {
				object = ((Externalizable) object).initializeFrom(aTag);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException("Cannot initialise the " + kind + " " + aTag.getAttrValue("id") + ": " + e, e);
			}
		}
		return object;
	}
}
