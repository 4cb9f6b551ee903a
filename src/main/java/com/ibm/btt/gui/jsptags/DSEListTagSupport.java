package com.ibm.btt.gui.jsptags;

/**
 * The base of the tags that show a list of options: the collection of the options
 * (dataNameForList) and, for an indexed collection of keyed collections, the names of the fields
 * that give an option's value and its label (item).
 */
public class DSEListTagSupport extends DSETagSupport {

	protected String dataNameForList = "";

	protected String value = "";

	protected String item = "";

	public void setDataNameForList(String dataNameForList) {
		this.dataNameForList = dataNameForList;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
