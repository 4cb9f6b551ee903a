package com.ibm.btt.clientserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns the objects the client/server notifications carry (events, vectors of events) into bytes
 * and back, by Java serialization; it reads back only the classes of the setting serializedClasses.
 */
public class CSSerializer {

	public byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return bytes.toByteArray();
	}

	public Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new AllowedClassesObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
