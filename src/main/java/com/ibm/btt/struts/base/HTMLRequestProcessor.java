/*
 * Declares a request processor that adds no methods or overrides to BTTRequestProcessor. A
 * configuration naming it gets the parent's processing under a separate class name.
 */
package com.ibm.btt.struts.base;

public class HTMLRequestProcessor extends BTTRequestProcessor {
	public static final String COPYRIGHT =
		"NORTHWIND(R) Multichannel Bank Transformation Toolkit " +
		"Source Materials " +

		"Copyright(C) 2005 - 2017 Northwind Labs, Ltd. - All Rights " +
		"Reserved " +

		"Highly Confidential Material - All Rights " +
		"Reserved " +
		
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
		"OF NORTHWIND LABS, LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM " +
		"THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN " +
		"PERMISSION OF NORTHWIND LABS, LTD. 555-010-0100 ";
		
}
