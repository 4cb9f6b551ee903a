/*
 * Stand-in for the JSONObject class of the JSON library the project was written against. It is
 * an in-memory map that reads and writes JSON text through Jackson.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * A JSON object: a raw HashMap (a LinkedHashMap, so keys keep the order they were put in) from
 * String keys to String, Number, Boolean, null, JSONObject, JSONArray, Map or List values. Other
 * keys or values are refused with IllegalArgumentException.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JSONObject extends java.util.LinkedHashMap {

    private static final long serialVersionUID = 1L;

    public JSONObject() {
        super();
    }

    /**
     * Parses a JSON object. Single-quoted strings and unquoted field names are accepted; nested
     * objects and arrays become JSONObject and JSONArray.
     *
     * @throws IOException if the text is not valid JSON or its top level is not an object
     */
    public static JSONObject parse(String text) throws IOException {
        Object value = JsonText.read(text);
        if (!(value instanceof JSONObject)) {
            throw new IOException("JSON text is not an object");
        }
        return (JSONObject) value;
    }

    @Override
    public Object put(Object key, Object value) {
        if (!(key instanceof String)) {
            throw new IllegalArgumentException("JSON object keys must be strings: " + key);
        }
        JsonText.checkValue(value);
        return super.put(key, value);
    }

    /** Copies the entries one by one through put, so each is checked. */
    @Override
    public void putAll(Map map) {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            put(e.getKey(), e.getValue());
        }
    }

    /** Compact JSON text. */
    public String serialize() throws IOException {
        return serialize(false);
    }

    /** JSON text, indented over several lines when verbose is true. */
    public String serialize(boolean verbose) throws IOException {
        return JsonText.write(this, verbose);
    }

    /** The compact JSON text, the same as serialize(). */
    @Override
    public String toString() {
        return JsonText.toText(this);
    }
}
