package com.ibm.btt.struts.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.struts.BTTGlobals;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.config.BTTModuleConfig;
import com.ibm.btt.struts.config.BTTProcessCtxMappersConfig;
import com.ibm.btt.struts.config.BTTSwitchActionMapping;
import com.ibm.btt.struts.session.SessionWrap;
import com.ibm.btt.struts.utils.BTTTokenProcessor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ModuleConfig;

/**
 * Runs the Struts actions of a module in BTT flows (processes).
 * <p>
 * The session keeps, under the module name ("default" for the module without prefix), the id of
 * the module's current process. A request that finds none starts one, whose id is the module name.
 * The process's flow context (the module's &lt;flowcontext&gt;) is created at its first request
 * and kept in the session until a final action or a final forward (&lt;finals&gt;) ends it. A
 * mapping with an actionContext gets a context of its own for the request, chained to the flow
 * context. The form is copied into the context (the action context, else the flow context) before
 * the action runs, and back into the form after it; errors of that copy send the request back to
 * the mapping's input.
 * <p>
 * A BTTSwitchActionMapping starts a sub-process in the module its forward leads to, in the same
 * request: the child's id is the parent's id, a dot and the child module, and its flow context
 * gets the parent's data through the mapper named by processCtxMapperTo. When the child ends, its
 * data goes back to the parent's flow context through the mapper named by processCtxMapperFrom,
 * and the request goes on with the forward of the switching mapping that has the name of the
 * child's last forward.
 */
public class BTTRequestProcessor extends RequestProcessor {

	protected BTTRequestProcessorUtil processorUtil = new BTTRequestProcessorUtil();

	/**
	 * Publishes what BTTBaseAction reads: whether tokens are checked (unless the module's
	 * &lt;doubleclick&gt; allows double clicks) and the class that checks them.
	 */
	public void init(ActionServlet servlet, ModuleConfig moduleConfig) throws ServletException {
		super.init(servlet, moduleConfig);
		boolean allowed = ((BTTModuleConfig) moduleConfig).getBTTDoubleClickConfig().isAllowed();
		servlet.getServletContext().setAttribute(BTTGlobals.BTTDOUBLECLICK_KEY, Boolean.valueOf(!allowed));
		servlet.getServletContext().setAttribute("TokenProcessor", BTTTokenProcessor.class.getName());
	}

	/**
	 * The action context lives for the request: it ends when the request is processed.
	 */
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try {
			super.process(request, response);
		} finally {
			Context actionCtx = (Context) request.getAttribute("actionContext");
			if (actionCtx != null) {
				request.removeAttribute("actionContext");
				actionCtx.prune();
			}
		}
	}

	protected ActionForward processActionPerform(HttpServletRequest request, HttpServletResponse response,
			Action action, ActionForm form, ActionMapping mapping) throws IOException, ServletException {
		try {
			enterProcess(request, mapping);
			Context processCtx = BTTRequestProcessorUtil.getProcessCtx(request, mapping);
			if (mapping instanceof BTTBaseActionMapping && ((BTTBaseActionMapping) mapping).getActionContext() != null
					&& ((BTTBaseActionMapping) mapping).getActionContext().length() > 0) {
				processorUtil.createActionCtx(request, mapping);
			}
			Context ctx = BTTRequestProcessorUtil.getActionCtx(request, mapping);
			if (ctx == null) {
				ctx = processCtx;
			}
			if (!processorUtil.populateToContext(form, ctx, mapping, request, response, false)) {
				return mapping.getInputForward();
			}
			ActionForward forward = super.processActionPerform(request, response, action, form, mapping);
			processorUtil.populateFromContext(form, ctx, mapping);
			if (mapping instanceof BTTSwitchActionMapping && forward != null) {
				prepareSwitch(request, (BTTSwitchActionMapping) mapping, processCtx);
			}
			if (processorUtil.checkFinalAction(mapping, forward)
					|| (forward != null && processorUtil.checkFinalForward(mapping, forward))) {
				forward = endProcess(request, mapping, forward);
			}
			return forward;
		} catch (IOException e) {
			throw e;
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	/**
	 * Finds the request's process: a sub-process when a switching mapping leads here, the
	 * module's current one, or a new one; and its flow context.
	 */
	private void enterProcess(HttpServletRequest request, ActionMapping mapping) throws Exception {
		if (processorUtil.checkProcessSwitch(mapping, request)) {
			processorUtil.prepareProcessSwitch(mapping, request);
			SessionWrap.setValue(request, moduleName(mapping), BTTRequestProcessorUtil.getProcessId(request, mapping));
		} else if (BTTRequestProcessorUtil.getProcessId(request, mapping) == null) {
			processorUtil.createSubProcessId(request, mapping);
			SessionWrap.setValue(request, moduleName(mapping), moduleName(mapping));
		}
		processorUtil.prepareProcess(mapping, request);
	}

	/**
	 * Leaves for the module the forward leads to what its sub-process needs: the parent's id,
	 * switching mapping and flow context, and the two mappers.
	 */
	private void prepareSwitch(HttpServletRequest request, BTTSwitchActionMapping mapping, Context processCtx) {
		String processId = BTTRequestProcessorUtil.getProcessId(request, mapping);
		BTTProcessCtxMappersConfig mappers = ((BTTModuleConfig) mapping.getModuleConfig()).getBTTProcessCtxMappersConfig();
		SessionWrap.setValue(request, BTTGlobals.BTTPARENTSWITCH + processId, mapping);
		SessionWrap.setValue(request, BTTGlobals.BTTPARENTCTX + processId, processCtx);
		SessionWrap.setValue(request, BTTGlobals.BTTPROCESSCTXMAPPERFROM + processId,
				mappers.findProcessCtxMapperConfig(mapping.getProcessCtxMapperFrom()));
		request.setAttribute(BTTGlobals.BTTPROCESSCTXMAPPERTO + processId,
				mappers.findProcessCtxMapperConfig(mapping.getProcessCtxMapperTo()));
		request.setAttribute("parentFlowId", processId);
		request.setAttribute("isSwitch", "true");
	}

	/**
	 * Ends the process: a top-level one loses its flow context; a sub-process gives its data back
	 * to its parent, which is current again, and the forward is the switching mapping's one.
	 */
	private ActionForward endProcess(HttpServletRequest request, ActionMapping mapping, ActionForward forward) throws Exception {
		String processId = BTTRequestProcessorUtil.getProcessId(request, mapping);
		if (processId == null) {
			return forward;
		}
		String parentId = processorUtil.getParentPID(processId);
		if (parentId.equals(processId)) {
			Context processCtx = BTTRequestProcessorUtil.getProcessCtx(request, mapping);
			SessionWrap.removeValue(request, "com.ibm.btt.struts.BTTFLOWCONTEXT." + processId);
			if (processCtx != null) {
				BTTRequestProcessorUtil.pruneFlowContext(processCtx);
			}
		} else {
			ActionMapping switchMapping = (ActionMapping) SessionWrap.getValue(request, BTTGlobals.BTTPARENTSWITCH + parentId);
			processorUtil.releaseProcessResource(request, mapping, forward);
			forward = processorUtil.updateForward(forward, switchMapping, request, getServletContext());
		}
		SessionWrap.removeValue(request, moduleName(mapping));
		return forward;
	}

	private static String moduleName(ActionMapping mapping) {
		String prefix = mapping.getModuleConfig().getPrefix();
		return prefix.length() == 0 ? "default" : prefix;
	}
}
