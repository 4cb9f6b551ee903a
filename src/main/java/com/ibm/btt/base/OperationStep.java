package com.ibm.btt.base;

import java.io.IOException;

/**
 * One step of an operation. Its definition's attributes and param sub-tags are its parameters.
 * execute() answers a result: 0 goes on to the next step; another result ends the operation
 * with the exit event that the step's parameter on&lt;result&gt;Event names, "error" when it
 * names none.
 */
public class OperationStep implements Externalizable {

	private String name;
	private final KeyedCollection params = new KeyedCollection("params");
	private Operation operation;

	public int execute() throws Exception {
		return 0;
	}

	public String getName() {
		return name;
	}

	public KeyedCollection getParams() {
		return params;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public Context getContext() {
		return operation.getContext();
	}

	/**
	 * The service defined under that id.
	 */
	public Object getService(String serviceId) throws IOException {
		return Service.readObject(serviceId);
	}

	public DataElement getElementAt(String path) throws DSEObjectNotFoundException {
		return getContext().getElementAt(path);
	}

	public Object getValueAt(String path) throws DSEObjectNotFoundException {
		return getContext().getValueAt(path);
	}

	public void setValueAt(String path, Object value) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		getContext().setValueAt(path, value);
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		name = (String) aTag.getAttrValue("id");
		for (Object o : aTag.getAttrList()) {
			TagAttribute attribute = (TagAttribute) o;
			params.addElement(new DataField(attribute.getName(), attribute.getValue()));
		}
		for (Object o : aTag.getSubTags()) {
			Tag param = (Tag) o;
			params.addElement(new DataField((String) param.getAttrValue("id"), param.getAttrValue("value")));
		}
		return this;
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		lines.addElement(JavaExtensions.addAttribute("<opStep", "id", name) + "/>");
		return lines;
	}
}
