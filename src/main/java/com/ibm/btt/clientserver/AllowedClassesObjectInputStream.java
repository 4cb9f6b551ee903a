package com.ibm.btt.clientserver;

import com.ibm.btt.base.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads the Java-serialised objects that the clients send, but only of the classes that the
 * setting serializedClasses names (comma separated; a name that ends in "." names a package and
 * those below it), arrays of them and arrays of primitives. Any other class is refused before it
 * is loaded.
 */
public class AllowedClassesObjectInputStream extends ObjectInputStream {

	public AllowedClassesObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		// "[Ljava.lang.String;" is checked as java.lang.String, "[B" leaves only "B"
		String name = desc.getName().replaceFirst("^\\[+(L(.*);)?", "$2");
		if (name.length() == 1 && desc.getName().startsWith("[")) {
			return super.resolveClass(desc);
		}
		String allowed = (String) Settings.getSettings().tryGetValueAt("serializedClasses");
		if (allowed != null) {
			for (String entry : allowed.split(",")) {
				entry = entry.trim();
				if (entry.endsWith(".") ? name.startsWith(entry) : name.equals(entry)) {
					return super.resolveClass(desc);
				}
			}
		}
		throw new InvalidClassException(desc.getName(), "not named by the setting serializedClasses");
	}
}
