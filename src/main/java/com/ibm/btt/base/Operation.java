package com.ibm.btt.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A unit of work run in a context. When it has run it fires the replied event to its listeners.
 */
public abstract class Operation implements Externalizable {

	private String name;
	private Context context;
	private final java.util.Hashtable<String, Object> formats = new java.util.Hashtable<String, Object>();
	private final List<OperationRepliedListener> listeners = new ArrayList<OperationRepliedListener>();

	public abstract void execute() throws Exception;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) throws DSEInvalidRequestException {
		this.context = context;
	}

	/**
	 * The parent of the operation's context.
	 */
	public Context getParent() {
		return context == null ? null : context.getParent();
	}

	public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException {
		return context.getKeyedCollection();
	}

	public DataElement getElementAt(String path) throws DSEObjectNotFoundException {
		return context.getElementAt(path);
	}

	public Object getValueAt(String path) throws DSEObjectNotFoundException {
		return context.getValueAt(path);
	}

	public void setValueAt(String path, Object value) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		context.setValueAt(path, value);
	}

	/**
	 * The formats of the operation by name.
	 */
	public java.util.Hashtable<String, Object> getFormats() {
		return formats;
	}

	public Object getFormat(String formatName) {
		return formats.get(formatName);
	}

	public void addOperationRepliedListener(OperationRepliedListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeOperationRepliedListener(OperationRepliedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Tells the listeners that the operation has replied with that exit event.
	 */
	public void fireOperationRepliedEvent(OperationRepliedEvent event) {
		List<OperationRepliedListener> current;
		synchronized (listeners) {
			current = new ArrayList<OperationRepliedListener>(listeners);
		}
		for (OperationRepliedListener listener : current) {
			listener.handleOperationRepliedEvent(event);
		}
	}

	/**
	 * Ends the operation: its context is pruned.
	 */
	public void close() throws DSEException {
		if (context != null) {
			context.prune();
		}
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		name = (String) aTag.getAttrValue("id");
		return this;
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		lines.addElement(JavaExtensions.addAttribute("<operation", "id", name) + "/>");
		return lines;
	}
}
