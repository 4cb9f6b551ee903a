package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

/**
 * Writes and reads the data of a context as JSON: a keyed collection is an object, an indexed
 * collection an array, a field its value (strings, numbers, booleans and null as they are, any
 * other value as its text).
 * <pre>
 * &lt;jsonFormat id="bttJsonFmt"/&gt;   (attribute dataName: the element written, default the context's data)
 * </pre>
 */
public class JsonFormat extends StructuredFormat {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	protected String write(DataElement data) throws IOException {
		return MAPPER.writeValueAsString(node(data));
	}

	private static JsonNode node(DataElement element) {
		if (element instanceof KeyedCollection) {
			ObjectNode object = MAPPER.createObjectNode();
			for (Enumeration e = ((KeyedCollection) element).getEnumeration(); e.hasMoreElements();) {
				DataElement child = (DataElement) e.nextElement();
				object.set(child.getName(), node(child));
			}
			return object;
		}
		if (element instanceof DataCollection) {
			ArrayNode array = MAPPER.createArrayNode();
			for (Enumeration e = ((DataCollection) element).getEnumeration(); e.hasMoreElements();) {
				array.add(node((DataElement) e.nextElement()));
			}
			return array;
		}
		Object value = element.getValue();
		if (value == null) {
			return NullNode.getInstance();
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return MAPPER.valueToTree(value);
		}
		return TextNode.valueOf(value.toString());
	}

	protected Object read(String text) throws DSEInvalidRequestException {
		try {
			return value(MAPPER.readTree(text));
		} catch (IOException e) {
			throw invalid(e.getMessage());
		}
	}

	private static Object value(JsonNode node) {
		if (node.isObject()) {
			Structure structure = new Structure(false);
			for (Map.Entry<String, JsonNode> field : node.properties()) {
				structure.add(field.getKey(), value(field.getValue()));
			}
			return structure;
		}
		if (node.isArray()) {
			Structure structure = new Structure(true);
			for (JsonNode item : node) {
				structure.add(null, value(item));
			}
			return structure;
		}
		if (node.isNumber()) {
			return node.numberValue();
		}
		if (node.isBoolean()) {
			return Boolean.valueOf(node.booleanValue());
		}
		return node.isNull() ? null : node.asText();
	}
}
