/*
 * Walks a configured list of conditions to choose a Struts forward. Each condition's class is
 * loaded and evaluated, and the result selects its onTrue or onFalse step. That step can change
 * state to a named forward, jump to another named condition, continue with the next one, or abort.
 * Only a change of state yields a forward; reaching the end or aborting returns null. Unknown
 * steps and missing targets raise ServletException.
 */
package com.ibm.btt.struts.base;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.config.BTTModuleConfig;
import com.ibm.btt.struts.config.ConditionConfig;
import com.ibm.btt.struts.config.ConditionsConfig;

import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;

public class ConditionProcessor {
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
	 * Constructor for ConditionProcessor.
	 */
	public ConditionProcessor() {
		super();
	}
	/**
	 * Method findForward.
	   * @return ActionForward
	 */
	public ActionForward findForward(
		BTTBaseActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException {
		// The mapping's conditionsID selects which conditions block of the module config drives
		// the walk.
		BTTModuleConfig config = (BTTModuleConfig)mapping.getModuleConfig();
		String conditionsID = mapping.getConditionsID();
		ConditionsConfig conditionConfig = null;
		conditionConfig = config.findConditionsConfig(conditionsID);
		return findForward(mapping, form, conditionConfig, request, response);
	}	
	/**
	 * @param mapping
	 * @param form
	 * @param config
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public ActionForward findForward(
		BTTBaseActionMapping mapping,
		ActionForm form,
		ConditionsConfig config,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException {
		ActionForward forward = null;
		ConditionConfig[] conditions = config.findConditionConfigs();
		ConditionConfig currentCondition = null;
		int flag = 0;
		
		for (int i = 0; i < conditions.length; i++) {
			currentCondition = conditions[i];
			
			String next = null;
			// Null entries in the list are skipped.
			if (currentCondition != null) {
	
				try {
					Condition condition = (Condition)BTTClassLoader.loadClass(currentCondition.getType()).newInstance();
					boolean result = condition.evaluate(form, mapping, request, response);
					if (result)
						next = currentCondition.getOnTrue();
					else
						next = currentCondition.getOnFalse();
					
					// Lowercasing with Locale.ENGLISH keeps the prefix match independent of the
					// server's default locale. substring(12) skips the 12 characters of
					// "changestate(", and the closing parenthesis is optional. For example
					// "changeState(ok)" selects forward "ok".
					if (next.toLowerCase(Locale.ENGLISH).startsWith("changestate(")){
						String newAction = next.substring(12, (next.endsWith(")")
							? next.length() - 1 : next.length()));
						forward = mapping.findForward(newAction);
						if (forward == null) {
							throw new ServletException( 
								"condition configuration error:can not found the changestate(" + newAction + ") please check your struts_config.xml");
						}
						return forward;
					} else if (next.toLowerCase(Locale.ENGLISH).startsWith("condition(")){
						// substring(10) skips "condition(". For example "condition(check2)" jumps
						// to the entry named "check2".
						String jump = next.substring(10, (next.endsWith(")")
							? next.length() - 1 : next.length()));
							
						flag = 0;
						for (int j = 0; j < conditions.length; j++) {
							ConditionConfig cfg = conditions[j];
							if (cfg.getName().equalsIgnoreCase(jump)) {
								flag++;
								// Setting i to j - 1 lets the outer loop's i++ land exactly on the
								// matched condition.
								i = j - 1;	
								break;	
							}
						}	
						
						if (flag == 0) {
							throw new ServletException( 
								"condition configuration error:can not found the condition(" + jump + ") please check your struts_config.xml");
						}
						continue;	
					} else if (next.equalsIgnoreCase("continue")){
						continue;
					} else if (next.equalsIgnoreCase("abort")){
						// Leaves forward null, since only the changestate branch ever assigns it.
						break;
					} else {
						throw new ServletException( 
							"condition configuration '" + next + "' is not permit, please check your struts_config.xml");
					}
				} catch (Exception e) {
					// Every failure is rethrown as a ServletException, including the configuration
					// errors thrown above.
					throw new ServletException(e.getMessage(), e);
				}
			}							 									
		}
		
		return forward;
	}

}
