package com.ibm.btt.base;

/**
 * What the data mapping of the current thread runs for: the transition, operation and page.
 */
public class DataMapperInfo {

	private String transition;
	private String operation;
	private String page;

	public void setTransition(String transition) {
		this.transition = transition;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
