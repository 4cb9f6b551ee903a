package com.ibm.btt.channel.sms.config;

/**
 * One parameter of an SMS command: the name of the operation data element the word of the
 * message goes to, the class it is converted to through its String constructor (no class keeps
 * the word as a String), and whether the message may leave it out.
 */
public class CommandParamter {

	String name;
	String type;
	boolean optional = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
