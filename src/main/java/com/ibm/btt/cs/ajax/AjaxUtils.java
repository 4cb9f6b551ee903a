package com.ibm.btt.cs.ajax;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * Converts between the data of a context and JSON: data elements to JSON for the pages and the
 * Ajax replies, and the JSON of an Ajax request to data elements.
 */
public class AjaxUtils {

	private AjaxUtils() {
	}

	/**
	 * The data of the context and of the contexts it is chained to, as JSON text: an element of a
	 * context hides an element of the same name further up the chain, as lookups do.
	 *
	 * @param raw true leaves the values as they are; false formats them through the fields' types
	 *            for that conversion kind (see {@link #convertToJson(KeyedCollection, Locale, String, boolean)})
	 */
	public static String convertToJson(Context ctx, Locale loc, String convType, boolean raw) {
		List<Context> chain = new ArrayList<Context>();
		for (Context c = ctx; c != null; c = c.getParent()) {
			chain.add(0, c);
		}
		JSONObject json = new JSONObject();
		for (Context c : chain) {
			KeyedCollection data;
			try {
				data = c.getKeyedCollection();
			} catch (Exception e) {
				// a context without data adds nothing
				continue;
			}
			for (Enumeration e = data.getEnumeration(); e.hasMoreElements();) {
				DataElement de = (DataElement) e.nextElement();
				json.put(de.getName(), toJsonValue(de, loc, convType, raw));
			}
		}
		return JsonConversionUtils.convertJSONObjectToString(json);
	}

	/**
	 * The elements of the collection, in their order, under their names: a keyed collection
	 * becomes an object, an indexed collection an array, and a field its value. Unless raw, the
	 * value of a field with a type (other than a Boolean or a Number) is the text its type
	 * formats for that conversion kind in the locale; a String[] becomes an array of strings, and
	 * any other value that JSON has no form for its toString().
	 *
	 * @throws IllegalArgumentException when a type cannot format its field's value
	 */
	public static JSONObject convertToJson(KeyedCollection kColl, Locale loc, String convType, boolean raw) {
		JSONObject json = new JSONObject();
		for (Enumeration e = kColl.getEnumeration(); e.hasMoreElements();) {
			DataElement de = (DataElement) e.nextElement();
			json.put(de.getName(), toJsonValue(de, loc, convType, raw));
		}
		return json;
	}

	/**
	 * The collection with its values formatted through their types.
	 */
	public static JSONObject convertToJson(KeyedCollection kColl, Locale loc, String convType) {
		return convertToJson(kColl, loc, convType, false);
	}

	/**
	 * The collection with its values formatted through their types, its entries in the order of
	 * its elements (a tree's children keep their order).
	 */
	public static JSONObject convertToOrderedJson(KeyedCollection kColl, Locale loc, String convType) {
		return convertToJson(kColl, loc, convType, false);
	}

	/**
	 * The elements of the indexed collection, in their order, converted as the elements of
	 * {@link #convertToJson(KeyedCollection, Locale, String, boolean)}.
	 */
	public static JSONArray convertToArray(IndexedCollection iColl, Locale loc, String convType, boolean raw) {
		JSONArray json = new JSONArray(iColl.size());
		for (Enumeration e = iColl.getEnumeration(); e.hasMoreElements();) {
			json.add(toJsonValue((DataElement) e.nextElement(), loc, convType, raw));
		}
		return json;
	}

	/**
	 * The indexed collection with its values formatted through their types.
	 */
	public static JSONArray convertToArray(IndexedCollection iColl, Locale loc, String convType) {
		return convertToArray(iColl, loc, convType, false);
	}

	private static Object toJsonValue(DataElement de, Locale loc, String convType, boolean raw) {
		if (de instanceof IndexedCollection) {
			return convertToArray((IndexedCollection) de, loc, convType, raw);
		}
		if (de instanceof KeyedCollection) {
			return convertToJson((KeyedCollection) de, loc, convType, raw);
		}
		Object value = de.getValue();
		if (!raw && value != null && loc != null && !(value instanceof Boolean) && !(value instanceof Number)
				&& de.getDescriptor() instanceof AbstractPropertyDescriptor) {
			StringWriter sw = new StringWriter();
			try {
				((AbstractPropertyDescriptor) de.getDescriptor()).formatToWriter(value, convType, sw, loc,
						de.getParameters());
			} catch (DSETypeException e) {
				throw new IllegalArgumentException(e);
			}
			return sw.toString();
		}
		if (value instanceof String[]) {
			String[] strings = (String[]) value;
			JSONArray array = new JSONArray(strings.length);
			for (String s : strings) {
				array.add(s);
			}
			return array;
		}
		if (value != null && !(value instanceof Number) && !(value instanceof Boolean) && !(value instanceof String)) {
			return value.toString();
		}
		return value;
	}

	/**
	 * The JSON of a request as form data: one field a value, named by its dotted path, an array
	 * entry by its index ({"a":{"b":1},"list":[{"x":2}]} gives the fields a.b and list.0.x).
	 */
	public static KeyedCollection convertToFlatKeyedCollection(JSONObject json) {
		KeyedCollection kColl = new KeyedCollection();
		addFlat(kColl, "", json);
		return kColl;
	}

	private static void addFlat(KeyedCollection kColl, String path, Object value) {
		if (value instanceof Map) {
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				addFlatEntry(kColl, path + entry.getKey(), entry.getValue());
			}
		} else if (value instanceof List) {
			List list = (List) value;
			for (int i = 0; i < list.size(); i++) {
				addFlatEntry(kColl, path + i, list.get(i));
			}
		}
	}

	private static void addFlatEntry(KeyedCollection kColl, String name, Object value) {
		if (value instanceof Map || value instanceof List) {
			addFlat(kColl, name + ".", value);
		} else {
			kColl.addElement(new DataField(name, value));
		}
	}

	/**
	 * The JSON of a request as data of the same structure: an object becomes a keyed collection,
	 * an array an indexed collection (see {@link #convertToIndexedCollection(JSONArray, String)}),
	 * any other value a field.
	 */
	public static KeyedCollection convertToKeyedCollection(JSONObject json) {
		KeyedCollection kColl = new KeyedCollection();
		for (Iterator it = json.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			kColl.addElement(toDataElement((String) entry.getKey(), entry.getValue()));
		}
		return kColl;
	}

	/**
	 * The JSON of a request as data of the same structure, in a keyed collection of that name.
	 */
	public static KeyedCollection convertToKeyedCollection2(JSONObject json, String name) {
		KeyedCollection kColl = convertToKeyedCollection(json);
		kColl.setName(name);
		return kColl;
	}

	/**
	 * A JSON array as an indexed collection of that name; its entries are named by their index.
	 */
	public static IndexedCollection convertToIndexedCollection(JSONArray json, String name) {
		IndexedCollection iColl = new IndexedCollection(name);
		for (int i = 0; i < json.size(); i++) {
			iColl.addElement(toDataElement(String.valueOf(i), json.get(i)));
		}
		return iColl;
	}

	private static DataElement toDataElement(String name, Object value) {
		if (value instanceof JSONObject) {
			KeyedCollection kColl = convertToKeyedCollection((JSONObject) value);
			kColl.setName(name);
			return kColl;
		}
		if (value instanceof JSONArray) {
			return convertToIndexedCollection((JSONArray) value, name);
		}
		return new DataField(name, value);
	}
}
