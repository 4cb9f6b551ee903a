package com.ibm.btt.channel.sms.dlr;

import com.ibm.btt.channel.sms.SMSHandlerException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * DLRMemoryStore is a thread-safe memory store of SMS delivery report ( DLR )
 * status, which uses ConcurrentHashMap to save the DLR status items for SMS
 * outbound messages.
 */
public class DLRMemoryStore implements DLRStore {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
			+ "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
			+ "OF ACME SOFTWARE LTD. 555-0100 ";

	/**
	 * Use ConcurrentHashMap to save the DLR status items.
	 */
	public static ConcurrentHashMap<String, DLRStatus> store = new ConcurrentHashMap<String, DLRStatus>();

	/**
	 * delete a DLR status Item from store, using messageID as the key.
	 * 
	 * @param item
	 */
	@Override
	public void deleteDLRItem(DLRStatus item) {

		if (item == null)
			throw new SMSHandlerException("input DLRStatus paramter should not be null!");
		if (item.getMessageID() == null)
			throw new SMSHandlerException("messageID of input DLRStatus paramter should not be null!");

		store.remove(item.getMessageID());

	}

	/**
	 * add a DLR status Item into store, using messageID as the key. If a same
	 * messageID item existed in store, the original item will be replaced.
	 * 
	 * @param item
	 */
	@Override
	public void addDLRItem(DLRStatus item) {

		if (item == null)
			throw new SMSHandlerException("input DLRStatus paramter should not be null!");
		if (item.getMessageID() == null)
			throw new SMSHandlerException("messageID of input DLRStatus paramter should not be null!");

		store.put(item.getMessageID(), item);
	}

	/**
	 * get a DLR status Item in store, using messageID as the key.
	 * 
	 * @param messageID
	 * @return the stored item, or null if there is none
	 */
	@Override
	public DLRStatus getDLRItem(String messageID) {

		if (messageID == null)
			throw new SMSHandlerException("input messageID paramter should not be null!");

		return store.get(messageID);
	}

	/**
	 * update a DLR status Item in store, using messageID as the key. If a same
	 * messageID item existed in store, the original item will be replaced.
	 * 
	 * @param item
	 */
	@Override
	public void updateDLRItem(DLRStatus item) {

		if (item == null)
			throw new SMSHandlerException("input DLRStatus paramter should not be null!");
		if (item.getMessageID() == null)
			throw new SMSHandlerException("messageID of input DLRStatus paramter should not be null!");

		store.put(item.getMessageID(), item);
	}

}
