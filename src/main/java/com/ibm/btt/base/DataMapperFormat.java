package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A format that maps data from one context to another: mapContents copies the values its
 * mapping entries name. Each sub-tag of the definition is an entry:
 * <pre>
 * &lt;mapperFormat id="m"&gt;
 *   &lt;map from="customer.name" to="name"/&gt;    the element at from is copied to the one at to
 *   &lt;map from="list.*.amount" to="rows.*.amt"/&gt;  per element of the indexed collections
 *   &lt;map from="*" to="*"/&gt;    every element of the source's own data to the same name in the
 *                                target's own data, where the target has it
 * &lt;/mapperFormat&gt;
 * </pre>
 * Paths are looked up in a context and up its chain. A field's value is copied; a collection is
 * copied element by element (a keyed collection into the elements of the same names the target
 * has, an indexed collection into as many elements as the source has, new ones created from the
 * target's element definition, else copied from its first element or the source's). A field
 * the target lacks is created where its collection is dynamic; any other missing source or
 * target raises DSEInvalidRequestException, elements of different kinds
 * DSEInvalidClassException. An entry without to is passed over. The entries are read from the
 * definition tag at each mapping.
 */
public class DataMapperFormat extends FormatElement {

	private static final String ANY = ".*.";

	public DataMapperFormat() {
	}

	/**
	 * Copies the values the mapping entries name from one context to the other.
	 */
	public void mapContents(Context from, Context to) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
		if (getMyTag() == null) {
			return;
		}
		for (Object o : getMyTag().getSubTags()) {
			Tag entry = (Tag) o;
			String toPath = (String) entry.getAttrValue("to");
			if (toPath != null) {
				mapEntry(entry, (String) entry.getAttrValue("from"), toPath, from, to);
			}
		}
	}

	/**
	 * Maps one entry; from is null when the entry names no source.
	 */
	protected void mapEntry(Tag entry, String fromPath, String toPath, Context from, Context to)
			throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
		if (fromPath == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0061", "A mapping entry of " + getName() + " to " + toPath + " names no source");
		}
		if ("*".equals(fromPath)) {
			KeyedCollection target = to.getKeyedCollection();
			for (Enumeration e = from.getKeyedCollection().getEnumeration(); e.hasMoreElements();) {
				DataElement source = (DataElement) e.nextElement();
				DataElement element = (DataElement) target.getElements().get(source.getName());
				if (element != null) {
					mapElement(source, element);
				}
			}
		} else if (fromPath.contains(ANY) && toPath.contains(ANY)) {
			int f = fromPath.indexOf(ANY);
			int t = toPath.indexOf(ANY);
			IndexedCollection source = collection(from, fromPath.substring(0, f));
			IndexedCollection target = collection(to, toPath.substring(0, t));
			for (int i = 0; i < source.size(); i++) {
				if (target.tryGetElementAt(i) == null) {
					target.addElement(newElement(target, source.tryGetElementAt(i)));
				}
				mapEntry(entry, fromPath.substring(0, f) + "." + i + "." + fromPath.substring(f + ANY.length()),
						toPath.substring(0, t) + "." + i + "." + toPath.substring(t + ANY.length()), from, to);
			}
			while (target.size() > source.size()) {
				target.removeElementAt(target.size() - 1);
			}
		} else {
			DataElement source = from.tryGetElementAt(fromPath);
			if (source == null) {
				throw new DSEInvalidRequestException(DSEException.harmless, "DSE0061", "The mapper " + getName() + " finds no " + fromPath + " in " + from);
			}
			DataElement target = to.tryGetElementAt(toPath);
			if (target != null) {
				mapElement(source, target);
			} else if (source instanceof DataField && skip(source, null)) {
				return;
			} else if (source instanceof DataField) {
				try {
					to.setValueAt(toPath, source.getValue());
				} catch (DSEObjectNotFoundException e) {
					throw new DSEInvalidRequestException(DSEException.harmless, "DSE0061", "The mapper " + getName() + " finds no " + toPath + " in " + to, e);
				}
			} else {
				throw new DSEInvalidRequestException(DSEException.harmless, "DSE0061", "The mapper " + getName() + " finds no " + toPath + " in " + to);
			}
		}
	}

	private IndexedCollection collection(Context context, String path) throws DSEInvalidRequestException, DSEInvalidClassException {
		DataElement element = context.tryGetElementAt(path);
		if (element == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0061", "The mapper " + getName() + " finds no " + path + " in " + context);
		}
		if (!(element instanceof IndexedCollection)) {
			throw new DSEInvalidClassException(DSEException.harmless, "DSE0062", "The mapper " + getName() + " maps " + path + " element by element: it is not an indexed collection");
		}
		return (IndexedCollection) element;
	}

	/**
	 * Whether the pair of elements is left unmapped; from is null for a value computed by the
	 * entry, to is null for a field that mapping creates.
	 */
	protected boolean skip(DataElement from, DataElement to) {
		return false;
	}

	/**
	 * Copies a source element into a target element of the same kind.
	 */
	protected void mapElement(DataElement from, DataElement to) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
		if (skip(from, to)) {
			return;
		}
		if (from instanceof DataField && to instanceof DataField) {
			to.setValue(from.getValue());
		} else if (from instanceof KeyedCollection && to instanceof KeyedCollection) {
			Hashtable targets = ((KeyedCollection) to).getElements();
			for (Enumeration e = ((KeyedCollection) from).getEnumeration(); e.hasMoreElements();) {
				DataElement source = (DataElement) e.nextElement();
				DataElement target = (DataElement) targets.get(source.getName());
				if (target != null) {
					mapElement(source, target);
				}
			}
		} else if (from instanceof IndexedCollection && to instanceof IndexedCollection) {
			IndexedCollection source = (IndexedCollection) from;
			IndexedCollection target = (IndexedCollection) to;
			for (int i = 0; i < source.size(); i++) {
				DataElement element = target.tryGetElementAt(i);
				if (element == null) {
					element = newElement(target, source.tryGetElementAt(i));
					target.addElement(element);
				}
				mapElement(source.tryGetElementAt(i), element);
			}
			while (target.size() > source.size()) {
				target.removeElementAt(target.size() - 1);
			}
		} else {
			throw new DSEInvalidClassException(DSEException.harmless, "DSE0062", "The mapper " + getName() + " cannot map "
					+ from.getClass().getName() + " " + from.getName() + " into " + to.getClass().getName() + " " + to.getName());
		}
	}

	/**
	 * A new element for the target list: from its element definition, else a copy of its first
	 * element, else a copy of the source element.
	 */
	private DataElement newElement(IndexedCollection target, DataElement source) throws DSEInvalidRequestException {
		if (target.getElementTemplate() != null) {
			return target.createElement(false);
		}
		try {
			return (DataElement) (target.size() > 0 ? target.tryGetElementAt(0) : source).clone();
		} catch (CloneNotSupportedException e) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0062", e.getMessage(), e);
		}
	}

	public String format(Context context) throws DSEInvalidRequestException {
		throw new DSEInvalidRequestException(DSEException.harmless, "DSE0060", "A data mapper maps contexts: it does not format " + getName());
	}

	public void unformat(String text, Context context) throws DSEInvalidRequestException {
		throw new DSEInvalidRequestException(DSEException.harmless, "DSE0060", "A data mapper maps contexts: it does not unformat " + getName());
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		return super.initializeFrom(aTag);
	}
}
