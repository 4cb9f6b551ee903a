package com.ibm.btt.automaton.html;

import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;

import java.io.Serializable;

/**
 * This class contains the TC (Transition Context) information that is 
 * written to the trace by those transitions that call tcBegin.
 */
public class TCInfo implements Serializable {

	public static final String COPYRIGHT
	   	= "ACME(R) Multichannel Bank Transformation Toolkit "
			+"Source Materials "
			+"Copyright(C) 2006 - 2017 Acme Software Ltd. - All Rights Reserved "
			+"Highly Confidential Material - All Rights Reserved "
			+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
			+"UNPUBLISHED WORK OF ACME SOFTWARE LTD. "
			+"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+"REPRINTED, COPIED, OR EXTRACTED WITHOUT "
			+"WRITTEN PERMISSION OF ACME SOFTWARE LTD. "
			+"555-010-0199 ";

	//This is a String array containing the names of the cached clones to add
	//into this TCs at its initialization
	protected String[] addElements = null;
	/**
	 * Only the first addElementsLength entries of addElements are meaningful. The slots after them
	 * are null.
	 */
	protected int addElementsLength = 0;
	/**
	 * Fixed capacity: addElements never grows past 50 slots.
	 */
	protected final int addElementsMAXLength = 50;

	//This is a String array containing the names of the cached clones to
	//create for this TCs at its initialization
	protected String[] createElements = null;
	/**
	 * Set wholesale by addCreateElements to the size of the Vector it was given.
	 */
	protected int createElementsLength = 0;
	protected final int createElementsMAXLength = 50;	
	
	//This is a String array containing the names of the cached clones to
	//remove out of this TCs at its initialization
	protected String[] removeElements = null;
	//Length indicates how many actual items are in the array
	protected int removeElementsLength = 0;
	//Max Length is the maximum size of the array (when the array is full)
	protected final int removeElementsMAXLength = 50; 
	
	/**
	 * Created on the first setParameter call, so it can be null here.
	 */
	protected Hashtable transitionParameters = null;
	
/**Add data item to the list of addElement elements
 * @param   dataName - a String containing the name of the cached clone
 */
public void addAddElements(String dataName){
	// The array is allocated with 50 slots on the first add, and duplicates are kept. A 51st add
	// throws ArrayIndexOutOfBoundsException before the count is incremented, so the length stays
	// at 50.
	if(addElements == null){
		addElements = new String[addElementsMAXLength];
		addElements[0] = dataName;
		addElementsLength = 1;
	}
	else{
		addElements[addElementsLength] = dataName;
		addElementsLength++;
	}
}
/**Replace the createElements array with a Vector of dataItems
 * @param   dataNames - a Vector of data item names that should be
 *                      put into the createElements array.
 */
public void addCreateElements(com.ibm.btt.base.Vector dataNames){
	// This replaces the previous names rather than appending to them. For example, a 3-name Vector
	// gives createElements with 3 names, 47 null slots and a length of 3. A Vector of more than 50
	// names throws ArrayIndexOutOfBoundsException in the copy loop, by which point createElements
	// is already null.
	String[] newCreateElements = null;

		//Get vector size
		int dataNamesLength = dataNames.size();

		int i = 0;
		createElements = null;

 		newCreateElements = new String[createElementsMAXLength];
						
		//Populate the new array with the names in the dataNames vector
		for(i=0; i<dataNamesLength; i++){
			newCreateElements[i] = (String)dataNames.elementAt(i);
		}

		//Now set the createElements array equal to this new one
		createElements = newCreateElements;
		createElementsLength = dataNamesLength;
}
/**Add data item to the list of removeElements elements
 * @param   dataName - a String containing the name of the cached clone
 */
public void addRemoveElements(String dataName){
	// Same rules as addAddElements: allocated on first use, 50 slots, duplicates kept.
	if(removeElements == null){
		removeElements = new String[removeElementsMAXLength];
		removeElements[0] = dataName;
		removeElementsLength = 1;
	}
	else{
		removeElements[removeElementsLength] = dataName;
		removeElementsLength++;
	}
}
	/**Clear the addElements array
	 */
	public void deleteAddElements(){
		// The next addAddElements call allocates a fresh array.
		addElements = null;
		addElementsLength = 0;
	}
 /**Clear the createElements array
	 */
	public void deleteCreateElements(){
		createElements = null;
		createElementsLength = 0;
	}
	/**Clear the removeElements array
	 */
	public void deleteRemoveElements(){
		removeElements = null;
		removeElementsLength = 0;
	}
/**Get the array of addElements elements
 * @return    String[] - Array of cache element names to be added 
 */
public String[] getAddElements(){
	// Returns the internal array itself, with null slots past getAddElementsLength(). Callers
	// should iterate only up to that length.
	return addElements;
}
/**Get the number of elements in the array of addElements elements
 * @return       int - number of addElements elements
 */
public int getAddElementsLength(){
	return addElementsLength;
}
/**Get the array of createElements elements
 * @return   String[] - Array of cache element names to be create 
 */
public String[] getCreateElements(){
	return createElements;
}
/**Get the number of elements in the array of createElements elements
 * @return       int - number of createElements elements
 */
public int getCreateElementsLength(){
	return createElementsLength;
}
/**Get a the Transition specific paramter designated by the given name
 *
 * @param   name - a String containing the name of the paramter
 * @return       - a String containing the parameter value
 */
public String getParameter(String name){
	// Returns null when no parameter was ever set, without creating the table.
	if(transitionParameters == null) return null;
	return (String)transitionParameters.get(name);
}
/**Get the array of removeElements elements
 * @return    String[] - Array of cache element names to be removed
 */
public String[] getRemoveElements(){
	return removeElements;
}
/**Get the number of elements in the array of removeElements elements
 * @return       int - number of removeElements elements
 */
public int getRemoveElementsLength(){

	return removeElementsLength;

}
/**
 * Sets a Transition specific paramter name/value pair.
 *
 * @param   name - a String containing the name of the paramter to be set
 * @param   value - a String containing the value of the paramter to be set
 */
public void setParameter(String name, String value){
	if(transitionParameters == null){
		transitionParameters = new com.ibm.btt.base.Hashtable(1);
	}
	transitionParameters.put(name, value);
}
}
