/*
 * Stand-in for the JSONArray class of the JSON library the project was written against. It is
 * an in-memory list that reads and writes JSON text through Jackson.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.Collection;

/**
 * A JSON array: a raw ArrayList of String, Number, Boolean, null, JSONObject, JSONArray, Map or
 * List elements. Other elements are refused with IllegalArgumentException.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JSONArray extends java.util.ArrayList {

    private static final long serialVersionUID = 1L;

    public JSONArray() {
        super();
    }

    public JSONArray(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Parses a JSON array. Single-quoted strings and unquoted field names are accepted; nested
     * objects and arrays become JSONObject and JSONArray.
     *
     * @throws IOException if the text is not valid JSON or its top level is not an array
     */
    public static JSONArray parse(String text) throws IOException {
        Object value = JsonText.read(text);
        if (!(value instanceof JSONArray)) {
            throw new IOException("JSON text is not an array");
        }
        return (JSONArray) value;
    }

    @Override
    public boolean add(Object element) {
        JsonText.checkValue(element);
        return super.add(element);
    }

    @Override
    public void add(int index, Object element) {
        JsonText.checkValue(element);
        super.add(index, element);
    }

    @Override
    public Object set(int index, Object element) {
        JsonText.checkValue(element);
        return super.set(index, element);
    }

    /** Appends the elements one by one through add, so each is checked. */
    @Override
    public boolean addAll(Collection elements) {
        for (Object element : elements) {
            add(element);
        }
        return !elements.isEmpty();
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
