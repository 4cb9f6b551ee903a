/*
 * Declares a pluggable test. ConditionProcessor loads the implementing class by name and calls it
 * with the current form, mapping, request and response. A true or false result picks the
 * condition's onTrue or onFalse step.
 */
package com.ibm.btt.struts.base;

import com.ibm.btt.struts.config.BTTBaseActionMapping;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Implementations need a public no-argument constructor, because a new instance is created by
 * reflection for every evaluation.
 */
public interface Condition {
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
		
	/**
	 * Method evaluate.
	 * @param form
	 * @param mapping
	 * @param request
	 * @param response
	 * @return boolean
	 */
	public boolean evaluate(
		ActionForm form,
		BTTBaseActionMapping mapping,
		HttpServletRequest request,
		HttpServletResponse response);

}
