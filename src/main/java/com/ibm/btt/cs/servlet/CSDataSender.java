package com.ibm.btt.cs.servlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the messages of the Java client protocol: an int count of fields, then for
 * each field an int length and the bytes of its name, an int type, an int length and the bytes of
 * its value. All ints are 4 bytes, high byte first. Names and string values are encoded in the
 * encoding the message is received with (UTF-8 unless given); an Integer value is 4 bytes, a Long
 * value 8 bytes.
 * <p>
 * A message is received whole by beginReceive; its fields are then taken by name, in any order.
 * A message is sent field by field between beginSend and endSend.
 */
public class CSDataSender {

	/** The types of the fields. */
	public static final int STRING = 0;
	public static final int BYTES = 1;
	public static final int INTEGER = 2;
	public static final int LONG = 3;

	private Map<String, Object[]> received;
	private String encoding = "UTF-8";
	private DataOutputStream out;

	/**
	 * Receives a message encoded in UTF-8.
	 */
	public void beginReceive(DataInputStream in, int contentLength) throws IOException {
		beginReceive(in, contentLength, null);
	}

	/**
	 * Receives a message of that length (-1 when it is not known) encoded in that encoding (UTF-8
	 * when null).
	 */
	public void beginReceive(DataInputStream in, int contentLength, String encoding) throws IOException {
		this.encoding = encoding == null ? "UTF-8" : encoding;
		DataInputStream message = in;
		if (contentLength >= 0) {
			byte[] body = new byte[contentLength];
			in.readFully(body);
			message = new DataInputStream(new ByteArrayInputStream(body));
		}
		received = new HashMap<String, Object[]>();
		int count = message.readInt();
		for (int i = 0; i < count; i++) {
			String name = new String(read(message), this.encoding);
			int type = message.readInt();
			received.put(name, new Object[] { type, read(message) });
		}
	}

	private static byte[] read(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			throw new IOException("A field of the message has the length " + length);
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	/**
	 * The value of the field of that name and type, or null when the message has no such field.
	 */
	private byte[] value(String name, int type) throws IOException {
		Object[] field = received.get(name);
		if (field == null) {
			return null;
		}
		if ((Integer) field[0] != type) {
			throw new IOException("The field " + name + " of the message has the type " + field[0] + ", not " + type);
		}
		return (byte[]) field[1];
	}

	public String receiveString(String name) throws IOException {
		byte[] value = value(name, STRING);
		return value == null ? null : new String(value, encoding);
	}

	public byte[] receiveBytes(String name) throws IOException {
		return value(name, BYTES);
	}

	public Integer receiveInteger(String name) throws IOException {
		byte[] value = value(name, INTEGER);
		return value == null ? null : new DataInputStream(new ByteArrayInputStream(value)).readInt();
	}

	public Long receiveLong(String name) throws IOException {
		byte[] value = value(name, LONG);
		return value == null ? null : new DataInputStream(new ByteArrayInputStream(value)).readLong();
	}

	public void endReceive() {
		received = null;
	}

	public byte[] getBytesUTF8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The text in that encoding (UTF-8 when null).
	 */
	public byte[] getBytes(String text, String encoding) throws UnsupportedEncodingException {
		return text.getBytes(encoding == null ? "UTF-8" : encoding);
	}

	/**
	 * Begins a message of that many fields.
	 */
	public void beginSend(DataOutputStream out, int count) throws IOException {
		this.out = out;
		out.writeInt(count);
	}

	/**
	 * Sends a string field, its name and value given in the bytes of the message's encoding.
	 */
	public void sendString(byte[] name, byte[] value) throws IOException {
		send(name, STRING, value);
	}

	/**
	 * Sends a string field; name and value are already in the bytes of that encoding.
	 */
	public void sendString(byte[] name, byte[] value, String encoding) throws IOException {
		send(name, STRING, value);
	}

	public void sendBytes(byte[] name, byte[] value) throws IOException {
		send(name, BYTES, value);
	}

	private void send(byte[] name, int type, byte[] value) throws IOException {
		out.writeInt(name.length);
		out.write(name);
		out.writeInt(type);
		out.writeInt(value.length);
		out.write(value);
	}

	public void endSend() throws IOException {
		out.flush();
	}
}
