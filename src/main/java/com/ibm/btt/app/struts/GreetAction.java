package com.ibm.btt.app.struts;

import com.ibm.btt.base.Context;
import com.ibm.btt.struts.actions.BTTBaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The action of the application: with the parameter "to=from" it sets the context field
 * "to" to "Hello " and the value of "from" (the request's action context, else the flow context);
 * it goes on with the forward "next".
 */
public class GreetAction extends BTTBaseAction {

	public ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (mapping.getParameter() != null) {
			String[] names = mapping.getParameter().split("=");
			Context context = getActionCtx(request, mapping) != null ? getActionCtx(request, mapping) : getProcessCtx(request, mapping);
			context.setValueAt(names[0], "Hello " + context.getValueAt(names[1]));
		}
		return mapping.findForward("next");
	}
}
