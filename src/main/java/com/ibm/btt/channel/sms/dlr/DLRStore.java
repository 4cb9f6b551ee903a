package com.ibm.btt.channel.sms.dlr;

/**
 * DLRStore define the interface of SMS delivery report ( DLR ) status data
 * store, which provider implements.
 */
public interface DLRStore {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
			+ "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
			+ "OF ACME SOFTWARE LTD. 555-0100 ";

	/**
	 * add a DLR status Item into store.
	 * 
	 * @param dlrstatus
	 */
	public void addDLRItem(DLRStatus dlrstatus);

	/**
	 * update a DLR status Item in store.
	 * 
	 * @param dlrstatus
	 */
	public void updateDLRItem(DLRStatus dlrstatus);

	/**
	 * delete a DLR status Item from store.
	 * 
	 * @param dlrstatus
	 */
	public void deleteDLRItem(DLRStatus dlrstatus);

	/**
	 * get a DLR status Item from store.
	 * 
	 * @param messageID
	 */
	public DLRStatus getDLRItem(String messageID);
}
