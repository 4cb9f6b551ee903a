/*
 * Supports a Struts request processor that keeps one context per flow in the session. A process id
 * is looked up first in the request attribute BTTPROCESSORID, then in the request parameter of
 * that name, then in a session entry keyed by module name. Each flow context is stored under
 * "com.ibm.btt.struts.BTTFLOWCONTEXT." plus that id. BTTActionForm beans copy values between the
 * request and that context. For a sub-flow switch, prepareProcessSwitch builds a dotted id such as
 * "default./cs", creates a fresh context and maps parent values into it. releaseProcessResource
 * maps values back and restores the parent id. Most lookups call getProcessId, so the
 * BTTPROCESSORID request attribute must be set before contexts are fetched or created.
 */
package com.ibm.btt.struts.base;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.config.BTTContextMapItemConfig;
import com.ibm.btt.struts.config.BTTModuleConfig;
import com.ibm.btt.struts.config.BTTProcessCtxMapperConfig;
import com.ibm.btt.struts.config.FlowContextConfig;
import com.ibm.btt.struts.session.SessionWrap;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;

public class BTTRequestProcessorUtil {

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

  protected static ResourceBundle strutsTrace =
    ResourceBundle.getBundle("com.ibm.btt.struts.base.struts_trace");
  /**
   * Gives the log message text, looked up by keys such as STRUTSERROR0008F.
   */
  protected static ResourceBundle strutsException =
    ResourceBundle.getBundle("com.ibm.btt.struts.base.struts_exception");
  private static BTTLog log =
    BTTLogFactory.getLog(BTTRequestProcessorUtil.class.getName());

  /**
   * Does nothing for forms that are not BTTActionForm or when there is no process context. Any
   * failure inside the form's copy is logged and rethrown wrapped as DSEInvalidArgumentException.
   */
  public void populateFromContext(
    ActionForm form,
    Context processCtx,
    ActionMapping mapping)
    throws ServletException, DSEInvalidArgumentException {
    String aMessage = "";
    if (form == null || !(form instanceof BTTActionForm))
      return;
    if (processCtx == null)
      return;

    BTTActionForm bttForm = (BTTActionForm) form;
    try {
      // copy from context to the form bean
      bttForm.populateFromContext(processCtx, mapping);
    } catch (Exception e) {
      // The message is looked up only when error logging is on, so the bundle is not read
      // otherwise.
      if (log.doError()) {
        aMessage = strutsException.getString("STRUTSERROR0008F");
        log.error(aMessage, e);
      }
      throw new DSEInvalidArgumentException(e.getMessage(), e);
    }
  }

  /**
   * Returns true for non-BTT forms, since they have nothing to copy. Returns false when no process
   * context exists or the form reports errors, and true after a clean copy. With isDirect the form
   * reads the request parameter map built below; otherwise it copies its own properties.
   */
  public boolean populateToContext(
    ActionForm form,
    Context processCtx,
    ActionMapping mapping,
    HttpServletRequest request,
    HttpServletResponse response,
    boolean isDirect)
    throws ServletException, DSEInvalidArgumentException {
    String aMessage = "";
    if (form == null || !(form instanceof BTTActionForm)) {
      return true;
    }
    if (processCtx == null) {
      return false;
    }

    BTTActionForm bttForm = (BTTActionForm) form;
    // A parameter with one value is stored as a String and one with several as a String[]. For
    // example "?a=1&b=2&b=3" gives a -> "1" and b -> {"2","3"}.
    Map parameters = new HashMap();
    Enumeration keys = request.getParameterNames();
    String key = null;
    String[] valueArray = null;
    String value = null;
    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();
      valueArray = request.getParameterValues(key);
      if (valueArray.length == 1) {
        value = (String) valueArray[0];
        parameters.put(key, value);
      } else {
        parameters.put(key, valueArray);
      }
    }
    try {
      ActionErrors errors = null;
      if (isDirect)
        errors = bttForm.populateToContext(processCtx, mapping, parameters);
      else
        errors = bttForm.populateToContext(processCtx, mapping);// copy from the form bean to the context
      if (errors != null && !errors.isEmpty()) {

        // The errors are stored under the standard Struts error key so the page's error tags can
        // render them. The false result tells the caller to stop processing.
        request.setAttribute("org.apache.struts.action.ERROR", errors);
        return false;
      }
    } catch (Exception e) {
      if (log.doError()) {
        aMessage = strutsException.getString("STRUTSERROR0009F");
        log.error(aMessage, e);
      }
      throw new DSEInvalidArgumentException(e.getMessage(), e);
    }

    return true;
  }

  /**
   * Resolution order: the request attribute wins. Otherwise the request parameter is used, and
   * while switchModule is "true" it is kept only if it contains the module prefix. Otherwise the
   * session value keyed by the module name is used. An empty or null prefix is treated as
   * "default".
   */
  public static String getProcessId(
    HttpServletRequest request,
    ActionMapping mapping) {
    String switchModule = "true";
    String moduleName = mapping.getModuleConfig().getPrefix();
    if (moduleName == null || moduleName.length() == 0)
      moduleName = "default";
    String processId = null;
    // 需要从request中获取，不能从BTTSMGR中获取，因为在处理启动请求时BTTSMGR会出现下面的现象
    // 例如cs/customer/seach.jsp->cs/customer/SearchAction,结束后BTTSMGR
    // 中的BTTPROCESSORID被设置为customer
    // customer/customer/SearchResult.jsp->customer/customer/CustomerAction,开始时会通过getProcessId取到customer，但是期望应该是null,因为这时是启动，没有父找的PROCESSOR
    processId =
      (String) request.getAttribute("com.ibm.btt.struts.BTTPROCESSORID");
    if (processId != null) {
      return processId;
    }
    // Any exception while reading the setting leaves the module filter switched on.
    try {
      switchModule = (String) Settings.getSettings().getValueAt("switchModule");
    } catch (Exception e) {
      switchModule = "true";
    }

    processId = request.getParameter("com.ibm.btt.struts.BTTPROCESSORID");

    // The else binds to the inner if. When switchModule is not "true", the parameter is used as it
    // is. With prefix "/cs", the parameter "default./cs" is kept and "/customer" is dropped.
    if (switchModule.equals("true"))
      if (processId != null && processId.indexOf(moduleName) > -1) {
        ;
      } else {
        processId = null;
      }
    if (processId == null) {
      //取到的processId不一定是request中的processId,此processId可能是上次traction结束时放入的,希望的是取得当前request范围内的BTTPROCESSORID
      //应该从request中获取，但如果在第一次进入时，request中没有BTTPROCESSORID，就需要从moduleName中获取
      processId = (String) SessionWrap.getValue(request, moduleName);
    }
    return processId;

  }

  /**
   * Returns false at once when no final actions are configured. Otherwise the finals config
   * decides from the mapping's path.
   */
  public boolean checkFinalAction(ActionMapping mapping, ActionForward forward) {
    BTTModuleConfig config = (BTTModuleConfig)mapping.getModuleConfig();
    Hashtable bttFinalConfig = config.getBTTFinalsConfig().getFinalActionConfigs();
    
    if (bttFinalConfig.size() == 0)
      return false;

    return config.getBTTFinalsConfig().isFinalAction(mapping.getPath());
  }

  /**
   * Same test as checkFinalAction, but on the forward's path against the configured final
   * forwards.
   */
  protected boolean checkFinalForward(ActionMapping mapping,ActionForward forward) {
    BTTModuleConfig config = (BTTModuleConfig)mapping.getModuleConfig();
    Hashtable bttFinalConfig = config.getBTTFinalsConfig().getFinalForwardConfigs();
    if (bttFinalConfig.size() == 0)
      return false;

    return config.getBTTFinalsConfig().isFinalForward(forward.getPath());
  }

  /**
   * True only when all of these hold: the request has a parentFlowId attribute, the session holds
   * a switch mapping for that id in a different module prefix, and the isSwitch attribute equals
   * "true".
   */
  public boolean checkProcessSwitch(
    ActionMapping mapping,
    HttpServletRequest request) {
    String processId = null;
    if (request.getAttribute("parentFlowId") == null)
      return false;
    processId = request.getAttribute("parentFlowId").toString();
    if (processId == null)
      return false;
    ActionMapping parentMapping =
      (ActionMapping) SessionWrap.getValue(
        request,
        "PARENTSWITCHMAPPING" + processId);
    if (parentMapping != null
      && !(
        parentMapping
          .getModuleConfig()
          .getPrefix()
          .equals(mapping.getModuleConfig().getPrefix()))) {
      if (request.getAttribute("isSwitch") != null
        && request.getAttribute("isSwitch").equals("true")) {
        // Removing the flag makes a second call in the same request return false.
        request.removeAttribute("isSwitch");
        return true;
      }
    }
    return false;
  }
  /**
   * Method prepareProcessSwitch.
   * @param mapping
   * @param request
   * @throws DSEInvalidArgumentException
   * @throws DSEObjectNotFoundException
   * @throws DSEInvalidRequestException
   */
  public void prepareProcessSwitch(
    ActionMapping mapping,
    HttpServletRequest request)
    throws
      DSEInvalidArgumentException,
      DSEObjectNotFoundException,
      DSEInvalidRequestException {

    // Requires the parentFlowId attribute; toString on a missing one throws NullPointerException.
    String parentFlowId = request.getAttribute("parentFlowId").toString();
    String subFlowId = null;
    //生成SubProcessId，保存在request中
    createSubProcessId(request, mapping);

    Context ctx = getProcessCtx(request, mapping);
    // For parent "default" and module prefix "/cs", this gives "default./cs".
    subFlowId = parentFlowId + "." + getProcessId(request, mapping);
    //如果subFlowId中已经有数据，说明该subFlowId已经被使用过了，因此应该清除对应的数据
    SessionWrap.removeValue(request, getProcessId(request, mapping));
    SessionWrap.removeValue(request,"com.ibm.btt.struts.BTTFLOWCONTEXT." +getProcessId(request,mapping));
    if (ctx != null)
      this.pruneFlowContext(ctx);
    // Replaces the attribute with the dotted id, so createProcessCtx stores the new context under
    // that id.
    createSubFlowId(request, mapping, subFlowId); // 用的是request，BTTSMGR中设置的BTTPROCESSORID

    createProcessCtx(request, mapping);

    // The parent context comes from the session, but this mapper is read from a request attribute.
    // releaseProcessResource reads its mapper from the session instead.
    Context parentCtx =
      (Context) SessionWrap.getValue(request, "PARENTCTX" + parentFlowId);
    BTTProcessCtxMapperConfig processCtxMapperTo =
      (BTTProcessCtxMapperConfig) request.getAttribute(
        "PROCESSCTXMAPPERTO" + parentFlowId);
    // Fetched again so the context just stored under the dotted id is the target.
    populateProcessContext(
      processCtxMapperTo,
      parentCtx,
      this.getProcessCtx(request, mapping));
  }

  /**
   * Method populateProcessContext.
   * @param pCtxMapper
   * @param src
   * @param target
   * @throws DSEInvalidArgumentException
   * @throws DSEObjectNotFoundException
   * @throws DSEInvalidRequestException
   */
  public void populateProcessContext(
    BTTProcessCtxMapperConfig pCtxMapper,
    Context src,
    Context target)
    throws
      DSEInvalidArgumentException,
      DSEObjectNotFoundException,
      DSEInvalidRequestException {
    // For each map item, the value at the source's "from" path is written to the target's "to"
    // path. The copy order follows Hashtable enumeration, which is unspecified.
    Hashtable ctxMapItem = pCtxMapper.findContextMaps();
    for (Enumeration item = ctxMapItem.elements(); item.hasMoreElements();) {
      BTTContextMapItemConfig config =
        (BTTContextMapItemConfig) item.nextElement();
      target.setValueAt(config.getTo(), src.getValueAt(config.getFrom()));
    }
  }

  /**
   * Does nothing when no process id resolves. Values are copied back into the parent's context
   * before the child context is removed and pruned.
   */
  public void releaseProcessResource(
    HttpServletRequest request,
    ActionMapping mapping,
    ActionForward forward)
    throws
      DSEInvalidArgumentException,
      DSEObjectNotFoundException,
      DSEInvalidRequestException {

    String processId = this.getProcessId(request, mapping);
    if (processId == null)
      return;
    
    // Cuts the id at its last dot, for example "default./cs" -> "default".
    String ParentID = this.getParentPID(processId);
    Context ctx = getProcessCtx(request, mapping);
    
    Context parentCtx =
      (Context) SessionWrap.getValue(request, "PARENTCTX" + ParentID);
    BTTProcessCtxMapperConfig processCtxMapperFrom =
      (BTTProcessCtxMapperConfig) SessionWrap.getValue(
        request,
        "PROCESSCTXMAPPERFROM" + ParentID);
    this.populateProcessContext(processCtxMapperFrom, ctx, parentCtx);
    
    // getProcessId still returns the child id here, because the attribute is only reset below.
    SessionWrap.removeValue(request,"com.ibm.btt.struts.BTTFLOWCONTEXT." + getProcessId(request,mapping));
    if (ctx != null)
      this.pruneFlowContext(ctx);
    
    // Later getProcessId calls in this request now resolve to the parent flow.
    request.setAttribute("com.ibm.btt.struts.BTTPROCESSORID", ParentID);
  }

  /**
   * Lazily creates the flow context. This happens only when an id resolves and nothing is stored
   * yet.
   */
  public void prepareProcess(ActionMapping mapping, HttpServletRequest request)
    throws DSEInvalidRequestException {
    if (getProcessId(request, mapping) == null)
      return;
    if (getProcessCtx(request, mapping) == null) {
      createProcessCtx(request, mapping);
    }
  }

  /**
   * Looks in the session first, then in a request attribute under the same key.
   */
  public static Context getProcessCtx(
    HttpServletRequest request,
    ActionMapping mapping) {
    Context ctx = null;
    ctx =
      (Context) SessionWrap.getValue(
        request,
        "com.ibm.btt.struts.BTTFLOWCONTEXT." + getProcessId(request, mapping));
    if (ctx == null) {
      ctx =
        (Context) request.getAttribute(
          "com.ibm.btt.struts.BTTFLOWCONTEXT." + getProcessId(request, mapping));
    }
    return ctx;
  }

  public static Context getActionCtx(
    HttpServletRequest request,
    ActionMapping mapping) {
    Context ctx = null;
    // The value is present only after createActionCtx ran in this request.
    ctx = (Context) request.getAttribute("actionContext");
    return ctx;
  }

  /**
   * Does nothing without a flow-context config. A named context is created with the negation of
   * the local flag; for example local "true" passes false. Without a name, an unnamed context is
   * created. The context is chained to the session's current context unless it already has a
   * parent, then stored in the session under the current process id.
   */
  public void createProcessCtx(
    HttpServletRequest request,
    ActionMapping mapping)
    throws DSEInvalidRequestException {
    FlowContextConfig flowCtx =
      ((BTTModuleConfig) mapping.getModuleConfig()).getFlowContextConfig();
    Context proCtx = null;
    if (flowCtx == null) {
      return;
    }
    // if a ctx name is specified
    if (flowCtx.getContextName() != null)
      proCtx =
        ContextFactory.createContext(
          flowCtx.getContextName(),
          !Boolean.valueOf(flowCtx.getLocal()).booleanValue());
    if (proCtx == null)
      proCtx = ContextFactory.createContext();

    SessionEntry se = null;
    try {
      se = CSSessionHandler.getSession(request.getSession());
    } catch (BTTSMException e) {
      se = null;
      throw new DSEInvalidRequestException(e.getMessage(), e);
    }

    Context sessionCtx = null;
    if (se != null) {
      Object current = se.getCurrentContext();
      // The session may hold its current context either as a Context or as an instance ID string
      // resolved through ContextFactory.
      sessionCtx = current instanceof Context ? (Context) current : ContextFactory.getContextByInstanceID((String) current);
      if (proCtx.getParent() == null)
        proCtx.chainTo(sessionCtx);
    }
    SessionWrap.setValue(request,"com.ibm.btt.struts.BTTFLOWCONTEXT." +getProcessId(request,mapping),proCtx);
  }

  /**
   * Requires a non-empty action context name, otherwise the method logs and throws. The new
   * context chains to the process context when one exists, else to the session context. It is kept
   * only as a request attribute, so it lasts one request.
   */
  public void createActionCtx(
    HttpServletRequest request,
    ActionMapping mapping)
    throws DSEInvalidRequestException, Exception {
    String aMessage = "";
    Context actCtx = null;
    Context sessionCtx = null;
    // if a ctx name is specified
    if (getActionContextName(mapping) != null
      && !getActionContextName(mapping).equals("")) {
      actCtx = ContextFactory.createContext(getActionContextName(mapping), false);

      SessionEntry se = null;
      try {
        se = CSSessionHandler.getSession(request.getSession());
      } catch (BTTSMException e) {
        se = null;
        throw new DSEInvalidRequestException(e.getMessage(), e);
      }

      if (se != null) {
        Object current = se.getCurrentContext();
        sessionCtx = current instanceof Context ? (Context) current : ContextFactory.getContextByInstanceID((String) current);
      }
      if (getProcessCtx(request, mapping) != null) {
        actCtx.chainTo(getProcessCtx(request, mapping));
      } else if (sessionCtx != null) {
        actCtx.chainTo(sessionCtx);
      }
      request.setAttribute("actionContext", actCtx);
    } else {
      if (log.doError()) {
        aMessage = strutsException.getString("STRUTSERROR0019F");
        log.error(aMessage);
      }
      throw new DSEInvalidRequestException(
        "Can not find the actionContext in Struts_config.xml");
    }
  }

  public String getActionContextName(ActionMapping mapping) {
    // Throws ClassCastException unless the mapping is a BTTBaseActionMapping.
    return (
      (BTTBaseActionMapping) mapping)
        .getActionContext();
  }

  // 根据forward的名称以及switchActionMapping所对应的module，取得正确的forward
  public ActionForward updateForward(
    ActionForward forward,
    ActionMapping switchActionMapping,
    HttpServletRequest request,
    ServletContext servletContext)
    throws Exception {
    String aMessage = "";
    String returnForward = forward.getName();
    if (returnForward == null) {
      if (log.doWarn()) {
        aMessage = strutsException.getString("STRUTSERROR0013F");
        log.warn(aMessage);
      }
    }
    if (switchActionMapping == null) {
      if (log.doWarn()) {
        aMessage = strutsException.getString("STRUTSERROR0014F");
        log.warn(aMessage);
      }
      return forward;
    }

    // The missing name or forward cases are only logged, and a missing mapping returns the given
    // forward. The result is null when the switch mapping has no forward of that name.
    ActionForward nextForward = switchActionMapping.findForward(returnForward);
    if (nextForward == null) {
      if (log.doWarn()) {
        aMessage = strutsException.getString("STRUTSERROR0015F");
        log.warn(aMessage);
      }
    }
    // Switches the request's current module to the switch mapping's module so the returned forward
    // resolves there. This runs even when no forward was found.
    try {
      RequestUtils.selectModule(
        switchActionMapping.getModuleConfig().getPrefix(),
        request,
        servletContext);
    } catch (Exception e) {
      if (log.doError()) {
        aMessage = strutsException.getString("STRUTSERROR0010F");
        log.error(aMessage, e);
      }
      throw new ServletException(e.getMessage(), e);
    }
    return nextForward;
  }
  /**
   * For example "a.b.c" -> "a.b". An id without a dot is returned unchanged. A null id throws
   * NullPointerException.
   */
  public String getParentPID(String pid) {
    String processId = pid;
    int endWith = processId.lastIndexOf(".");
    if (endWith > -1) {
      processId = processId.substring(0, endWith);
    }
    return processId;
  }
  /**
   * For example "a.b.c" -> "c". An id without a dot is returned unchanged.
   */
  public String getSubPID(String pid) {
    String processId = pid;
    int endWith = processId.lastIndexOf(".");
    if (endWith > -1) {
      processId = processId.substring(endWith + 1);
    }
    return processId;
  }
  public void createSubProcessId(
    HttpServletRequest request,
    ActionMapping mapping) {
    String moduleName = null;
    String processId = null;
    moduleName = mapping.getModuleConfig().getPrefix();
    if (moduleName.length() == 0)
      moduleName = "default";

    // Recorded so the single-argument getProcessId can find the module name without a mapping.
    SessionWrap.setValue(request, "BTTMODULE", moduleName);
    processId = moduleName;
    request.setAttribute("com.ibm.btt.struts.BTTPROCESSORID", processId);
  }

  public void createSubFlowId(
    HttpServletRequest request,
    ActionMapping mapping,
    String fid) {
    String moduleName = null;
    moduleName = mapping.getModuleConfig().getPrefix();
    if (moduleName.length() == 0)
      moduleName = "default";

    // Overwrites whatever id createSubProcessId set earlier in this request.
    request.setAttribute("com.ibm.btt.struts.BTTPROCESSORID", fid);
  }
  /**
   * Uses the same resolution as getProcessId(request, mapping). The module name is the session
   * value "BTTMODULE" written by createSubProcessId.
   */
  public static String getProcessId(HttpServletRequest request) {
    String moduleName =
      (String) SessionWrap.getValue(request, "BTTMODULE");
    String processId = null;
    String switchModule = "true";
    //需要从request中获取，不能从BTTSMGR中获取，因为在处理启动请求时BTTSMGR会出现下面的现象
    //例如cs/customer/seach.jsp->cs/customer/SearchAction,结束后BTTSMGR中的BTTPROCESSORID被设置为customer
    //customer/customer/SearchResult.jsp->customer/customer/CustomerAction,开始时会通过getProcessId取到customer，但是期望应该是null,因为这时是启动，没有父找的PROCESSOR
    processId =
      (String) request.getAttribute("com.ibm.btt.struts.BTTPROCESSORID");
    if (processId != null) {
      return processId;
    }

    try {
      switchModule = (String) Settings.getSettings().getValueAt("switchModule");
    } catch (Exception e) {
      switchModule = "true";
    }

    processId = request.getParameter("com.ibm.btt.struts.BTTPROCESSORID");

    if (switchModule.equals("true"))
      if (processId != null && processId.indexOf(moduleName) > -1) {
        ;
      } else {
        processId = null;
      }
    if (processId == null) {
      //取到的processId不一定是request中的processId,此processId可能是上次traction结束时放入的,而希望的是取得当前request范围内的BTTPROCESSORID
      //应该从request中获取，但如果在第一次进入时，request中没有BTTPROCESSORID，就需要从moduleName中获取
      processId = (String) SessionWrap.getValue(request, moduleName);
    }
    return processId;
  }
  
  /**
   * Method pruneFlowContext.
   * @param ctx
   * @throws DSEInvalidRequestException
   * @throws DSEObjectNotFoundException
   */
  public static void pruneFlowContext(Context ctx)
    throws DSEInvalidRequestException, DSEObjectNotFoundException {
    // When getMode() returns 3, the context is unchained from any parent and then pruned. In any
    // other mode it is only unchained and stays intact.
    if (ctx.getMode() == 3) {
      if (ctx.getParent() != null) {
        ctx.unchain();
        ctx.prune();
      } else
        ctx.prune();
    } else {
      if (ctx.getParent() != null)
        ctx.unchain();
    }
  }
}
