/*
 * Keeps a lazily created list of listeners for session-added and session-removed notifications,
 * and lets subclasses broadcast an event to them in registration order. Through Externalizable,
 * the list is written and read back as one object, so the registered listeners are serialized with
 * the handler.
 */
package com.ibm.btt.clientserver;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class ChannelSessionHandler implements Externalizable{

	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
   	"Highly Confidential Material - All Rights Reserved " +
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
	"EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
	"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
	"EXAMPLECORP LTD. 555-0100 ";
	
	/**
	 * Stays null until the first listener is added or readExternal runs, which is why both fire
	 * methods and removal check for null first. Duplicates are allowed, so a listener added twice
	 * is notified twice.
	 */
	protected transient Vector aChannelSessionStateChangedListener;

	public void addChannelSessionStateChangedListener(ChannelSessionStateChangedListener newListener)
	{
		if (aChannelSessionStateChangedListener == null)
		{
			aChannelSessionStateChangedListener = new Vector();
		};
		aChannelSessionStateChangedListener.addElement(newListener);
	}


	protected void fireSessionAdded(ChannelSessionStateChangedEvent anEvent)
	{ 
		if (aChannelSessionStateChangedListener == null)
			return; 

		int currentSize = aChannelSessionStateChangedListener.size();
		ChannelSessionStateChangedListener tempListener = null;
		for(int index = 0; index < currentSize; index++)
		{
			tempListener = (ChannelSessionStateChangedListener)aChannelSessionStateChangedListener.elementAt(index);
			// A null entry is skipped rather than ending the broadcast, and every listener
			// receives the same event object.
			if (tempListener != null)
				tempListener.sessionAdded(anEvent);
		}
	}


	protected void fireSessionRemoved(ChannelSessionStateChangedEvent anEvent)
	{ 
		if (aChannelSessionStateChangedListener == null)
			return; 

		int currentSize = aChannelSessionStateChangedListener.size();
		ChannelSessionStateChangedListener tempListener = null;
		for(int index = 0; index < currentSize; index++)
		{
			tempListener = (ChannelSessionStateChangedListener)aChannelSessionStateChangedListener.elementAt(index);
			// Same traversal as fireSessionAdded, but it calls sessionRemoved on each listener.
			if (tempListener != null)
				tempListener.sessionRemoved(anEvent);
		}
	}


	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Replaces the listener list with the stored Vector, which is null if no listener was
		// registered when it was written; this read must stay in step with writeExternal.
		aChannelSessionStateChangedListener = (Vector) in.readObject();
	}


	public void removeChannelSessionStateChangedListener(ChannelSessionStateChangedListener newListener)
	{
		// Vector.removeElement drops only the first matching entry, so after a duplicate
		// registration one copy remains.
		if (aChannelSessionStateChangedListener != null)
			aChannelSessionStateChangedListener.removeElement(newListener);
	}

	
	public void writeExternal(ObjectOutput out) throws IOException {
		// Writes the list as a single object, null included, even though the field is transient;
		// this keeps it symmetric with readExternal.
		out.writeObject(aChannelSessionStateChangedListener);
	}
}
