package com.ibm.btt.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A format that writes the data of a context as structured text and reads such text back into
 * it: a field is a value, a keyed collection a structure of named entries, an indexed collection
 * a list. The definition attribute dataName names the element written and read (a path in the
 * context and its chain); without it, the context's own keyed collection.
 * <p>
 * Reading sets the elements of the data by the names of the text's entries: a name the data
 * has not is created when its keyed collection is dynamic (a field, a dynamic keyed collection or
 * an indexed collection) and ignored otherwise. An indexed collection gets one new element, from
 * its element definition, per entry of the list. Empty text reads nothing.
 */
public abstract class StructuredFormat extends FormatElement {

	private String dataName;

	/**
	 * A structure read from text: its entries in order, each with its name (null in a list) and
	 * its value (a String, Number, Boolean, null or a Structure).
	 */
	protected static class Structure {
		private final boolean list;
		private final List<String> names = new ArrayList<String>();
		private final List<Object> values = new ArrayList<Object>();

		protected Structure(boolean list) {
			this.list = list;
		}

		protected void add(String name, Object value) {
			names.add(name);
			values.add(value);
		}
	}

	/**
	 * The text of the data element.
	 */
	protected abstract String write(DataElement data) throws IOException;

	/**
	 * The value or Structure the text holds.
	 */
	protected abstract Object read(String text) throws DSEInvalidRequestException;

	public String format(Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException, IOException {
		return write(data(context));
	}

	public void unformat(String text, Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException, IOException {
		if (text != null && text.trim().length() > 0) {
			fill(data(context), read(text));
		}
	}

	private DataElement data(Context context) throws DSEInvalidRequestException {
		if (dataName == null) {
			return context.getKeyedCollection();
		}
		DataElement data = context.tryGetElementAt(dataName);
		if (data == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0063", "The format " + getName() + " finds no " + dataName + " in " + context);
		}
		return data;
	}

	private void fill(DataElement element, Object value) throws DSEInvalidRequestException, DSEInvalidArgumentException {
		if (!(element instanceof DataCollection)) {
			if (value instanceof Structure) {
				throw invalid("the text gives a structure to the field " + element.getName());
			}
			element.setValue(value);
			return;
		}
		Structure structure;
		if (value instanceof Structure) {
			structure = (Structure) value;
		} else if (value == null || "".equals(value)) {
			structure = new Structure(false);
		} else {
			throw invalid("the text gives a value to the collection " + element.getName());
		}
		if (element instanceof IndexedCollection) {
			IndexedCollection iColl = (IndexedCollection) element;
			iColl.removeAll();
			for (int i = 0; i < structure.values.size(); i++) {
				Object entry = structure.values.get(i);
				DataElement child = iColl.getElementTemplate() != null ? iColl.createElement(false) : newElement(structure.names.get(i), entry);
				iColl.addElement(child);
				fill(child, entry);
			}
		} else if (element instanceof KeyedCollection) {
			KeyedCollection kColl = (KeyedCollection) element;
			for (int i = 0; i < structure.values.size(); i++) {
				String name = structure.names.get(i);
				DataElement child = name == null ? null : (DataElement) kColl.getElements().get(name);
				if (child == null && name != null && kColl.isDynamic()) {
					child = newElement(name, structure.values.get(i));
					kColl.addElement(child);
				}
				if (child != null) {
					fill(child, structure.values.get(i));
				}
			}
		}
	}

	private static DataElement newElement(String name, Object value) {
		if (!(value instanceof Structure)) {
			return new DataField(name, null);
		}
		if (((Structure) value).list) {
			return new IndexedCollection(name);
		}
		KeyedCollection kColl = new KeyedCollection(name);
		kColl.setDynamic(true);
		return kColl;
	}

	protected DSEInvalidRequestException invalid(String problem) {
		return new DSEInvalidRequestException(DSEException.harmless, "DSE0064", "The format " + getName() + " cannot read the text: " + problem);
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		super.initializeFrom(aTag);
		dataName = (String) aTag.getAttrValue("dataName");
		return this;
	}
}
