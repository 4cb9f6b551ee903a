package com.ibm.btt.base;

/**
 * The toolkit's vector: a java.util.Vector that can also lay out nested vectors of lines.
 */
public class Vector<E> extends java.util.Vector<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * Flattens the vectors nested in this one into its own lines, each nested line indented by
	 * one tab more than the line that holds it.
	 */
	@SuppressWarnings("unchecked")
	public void tabulate() {
		java.util.Vector<Object> lines = new java.util.Vector<Object>();
		flatten(this, "", lines);
		removeAllElements();
		for (Object line : lines) {
			addElement((E) line);
		}
	}

	private static void flatten(java.util.List<?> from, String indent, java.util.List<Object> to) {
		for (Object o : from) {
			if (o instanceof java.util.List) {
				flatten((java.util.List<?>) o, indent + "\t", to);
			} else {
				to.add(indent + o);
			}
		}
	}
}
