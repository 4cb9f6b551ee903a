/*
 * Holds two string properties, name and greeting, each read and written only through its getter
 * and setter; both stay null until set.
 */
package com.ibm.btt.app.struts;

import com.ibm.btt.struts.base.BTTActionForm;

/**
 * The form of the application's flows (struts-config.xml).
 */
public class NameForm extends BTTActionForm {

	private String name;

	private String greeting;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGreeting() {
		return greeting;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}
}
