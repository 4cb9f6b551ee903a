/*
 * Answers the condition from the entry name of the action context found for the request and
 * mapping, ignoring the form and response.
 */
package com.ibm.btt.app.struts;

import com.ibm.btt.struts.base.BTTRequestProcessorUtil;
import com.ibm.btt.struts.base.Condition;
import com.ibm.btt.struts.config.BTTBaseActionMapping;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * A condition of the application: the flow holds a name.
 */
public class NameGiven implements Condition {

	public boolean evaluate(ActionForm form, BTTBaseActionMapping mapping, HttpServletRequest request,
			HttpServletResponse response) {
		Object name = BTTRequestProcessorUtil.getActionCtx(request, mapping).tryGetValueAt("name");
		// A null value and one whose text is empty both give false; any other value holds.
		return name != null && name.toString().length() > 0;
	}
}
