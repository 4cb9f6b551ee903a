/*
 * Stand-in for the JSON library the project was written against: shared Jackson plumbing for
 * JSONObject and JSONArray. Everything happens in memory; no other code of that library is used.
 */
package com.ibm.json.java;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes JSON text with one shared, thread-safe Jackson mapper. Reading is lenient
 * about quoting (single-quoted strings and unquoted field names are accepted) and converts every
 * nested object and array into JSONObject and JSONArray; whole numbers become Long.
 */
final class JsonText {

    private static final ObjectMapper MAPPER = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
            .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .enable(DeserializationFeature.USE_LONG_FOR_INTS)
            .build();

    private JsonText() {
    }

    /** Parses text into a String, Number, Boolean, null, JSONObject or JSONArray. */
    static Object read(String text) throws IOException {
        if (text == null) {
            throw new IOException("No JSON text to parse");
        }
        return convert(MAPPER.readValue(text, Object.class));
    }

    static String write(Object value, boolean verbose) throws IOException {
        if (verbose) {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(value);
        }
        return MAPPER.writeValueAsString(value);
    }

    /** Text for toString(), which cannot throw a checked exception. */
    static String toText(Object value) {
        try {
            return write(value, false);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write JSON text: " + e.getMessage(), e);
        }
    }

    /**
     * Rejects values that have no JSON form. Maps and Lists are accepted as they are and written
     * as JSON objects and arrays.
     */
    static void checkValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Map || value instanceof List) {
            return;
        }
        throw new IllegalArgumentException("Not a JSON value: " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value) {
        if (value instanceof Map) {
            JSONObject result = new JSONObject();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                result.put(e.getKey(), convert(e.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            JSONArray result = new JSONArray(list.size());
            for (Object element : list) {
                result.add(convert(element));
            }
            return result;
        }
        return value;
    }
}
