/*
 * Base class for Struts actions that adds double-submit protection and condition-based routing
 * before running a subclass's work. When the mapping carries a conditions configuration, execute
 * first lets a ConditionProcessor choose a forward. Otherwise it checks the request against a
 * token kept by a TokenProcessorInterface and, only if the token is valid, calls doAction, which
 * subclasses override. The token processor class comes from the servlet context attribute
 * TokenProcessor, with a default. The whole token step is switched by the servlet context flag
 * under BTTGlobals.BTTDOUBLECLICK_KEY.
 */
package com.ibm.btt.struts.actions;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.struts.BTTGlobals;
import com.ibm.btt.struts.base.BTTRequestProcessorUtil;
import com.ibm.btt.struts.base.ConditionProcessor;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.session.SessionWrap;
import com.ibm.btt.struts.utils.TokenProcessorInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BTTBaseAction extends Action {

      public static final String COPYRIGHT =
          "ACME(R) Multichannel Bank Transformation "
              + "Toolkit Source Materials "
              + "Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved "
              + "Highly Confidential Material "
              + "- All Rights Reserved "
              + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
              + "WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. "
              + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
              + "EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    //This is the flag for giving WorkArea available in action for action level.
    public static final String USING_WORKAREA = "WorkArea.usingWorkArea";

    private static BTTLog log = BTTLogFactory.getLog(BTTBaseAction.class.getName());

    public BTTRequestProcessorUtil processorUtil = new BTTRequestProcessorUtil();

    /**
     * Assigned anew at the start of each execute call; the token methods below read it, so they
     * depend on execute having set it first.
     */
    TokenProcessorInterface bttToken = null;


    public String getSessionId(HttpServletRequest request) {
        return SessionWrap.getSessionId(request);
    }

    public BTTBaseAction() {
        super();
    }


    /**
     * @see Action#execute(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
     */
    public ActionForward doAction(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {
        // Returns null here; a subclass that does not override this reaches the warning in
        // execute, and the null forward goes back to Struts.
        return null;
    }


    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {

        ActionErrors errors = new ActionErrors();
        ActionForward forward = null;
        // The token processor is loaded by class name on every call rather than once per action
        // instance.
        bttToken = getInstanceOfToken(getTokenProcessor());
        //conditionsConfig parameter processing
        if(mapping instanceof BTTBaseActionMapping) {
            if(((BTTBaseActionMapping)mapping).getConditionsConfig() != null) {
                ConditionProcessor processor = new ConditionProcessor();
                BTTBaseActionMapping tmpMapping = (BTTBaseActionMapping)mapping;
                // When the mapping has a conditions configuration, a forward chosen here wins and
                // both the token check and doAction are skipped; a null result falls through to
                // the normal path.
                forward = processor.findForward(tmpMapping, form, request, response);
            }
        }

        if(forward == null) {
            if (isBTTTokenValid(request)) {
                saveBTTToken(request);
                // do the action
                forward = doAction(mapping, form, request, response);
                if (forward == null) {
                     if(log.doWarn()){
                        String message = "forward is null,please check your Action";
                        log.warn(message);
                     }

                }
            } else {
                // On an invalid token a new token is still saved, and the Double Submit error
                // leads to the doubleClick forward instead of running doAction.
                saveBTTToken(request);
                errors.add("Double Submit:", new ActionError("Double Submit"));
            }

        } else {
            // a condition forward was found
            saveBTTToken(request);
            // When a condition forward is taken and the request carries the Struts form token, the
            // token kept for this action class is reset through the token processor.
            if(request.getParameter("org.apache.struts.taglib.html.TOKEN") != null) {
                resetBTTToken(request, mapping);
            }
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            // Double Submit is the only error ever added, so reaching here means the token check
            // failed; without a doubleClick forward in the mapping null is returned with a
            // warning.
            forward=mapping.findForward(BTTGlobals.DOUBLECLICK);
           if (forward == null) {

               if(log.doWarn()){
                  String message = "forward is null,please check your Action";
                  log.warn(message);
               }

           }
        }
        return forward;
    }


    /** Return true if the saved token equal to the received token. */
    public boolean isBTTTokenValid(HttpServletRequest request) {
        // With double-click checking off every request counts as valid, and saveBTTToken and
        // resetBTTToken do nothing.
        if (!isNeedToken()) {
            return true;
        }
        // The runtime class name serves as the key, so each concrete subclass keeps its own token.
        return bttToken.isTokenValid(request, ((Object) this).getClass().getName());
    }

    /** Save a new token to the current session that is unique for it's action. */
    public void saveBTTToken(HttpServletRequest request) {
        if (isNeedToken()) {
            bttToken.saveToken(request);
        }
    }

    /** Reset the saved token. */
    public void resetBTTToken(HttpServletRequest request, ActionMapping mapping) {
        if (isNeedToken()) {
            bttToken.resetToken(request, ((Object) this).getClass().getName());
        }
    }

    /** Return false if don't need to make the token. */
    public boolean isNeedToken() {
        // Reads the Boolean stored under BTT_DOUBLECLICK on every call, so a change to the
        // attribute applies from the next request on.
        boolean needToken =((Boolean) (getServlet().getServletContext().getAttribute(BTTGlobals.BTTDOUBLECLICK_KEY))).booleanValue();
        return needToken;
    }

   /**
    * Get the value of WorkArea supports.
    *
    * @return The value of WorkArea supports.
    */
    public boolean isWorkAreaSupport() {
        boolean workAreaSupport = false;
        //Get from application settings..
        try {
            // An unset attribute unboxes null and throws, as does a non-Boolean value; the catch
            // turns either case into false.
            workAreaSupport =
                ((Boolean) getServlet()
                    .getServletContext()
                    .getAttribute(BTTGlobals.WORKAREA))
                    .booleanValue();
        } catch (Exception e) {
            //if have not been set, set it to false.
            workAreaSupport = false;
        }
        return workAreaSupport;
    }

    public String getTokenProcessor() {
        String tokenProcessor = "";
        try {
            // The fallback class is used when the lookup throws or the attribute is unset.
            tokenProcessor = (String) getServlet().getServletContext().getAttribute("TokenProcessor");
        } catch (Exception e) {
            tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
        }
        if (tokenProcessor == null) {
            tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
        }
        return tokenProcessor;
    }

    public Context getProcessCtx(HttpServletRequest request,ActionMapping mapping){
        Context ctx =BTTRequestProcessorUtil.getProcessCtx(request, mapping);
        return ctx;
    }
    public Context getActionCtx(HttpServletRequest request,ActionMapping mapping){
        Context ctx =BTTRequestProcessorUtil.getActionCtx(request, mapping);
        return ctx;
    }
    public String getProcessId(HttpServletRequest request,ActionMapping mapping){
        String processId =BTTRequestProcessorUtil.getProcessId(request, mapping);
        return processId;
    }

    /**
     * Loads the named class through BTTClassLoader and calls its no-argument constructor; any
     * failure prints the stack trace and returns null instead of throwing.
     */
    public TokenProcessorInterface getInstanceOfToken(String token) throws Exception {
        TokenProcessorInterface op=null;

            try {
                op=(TokenProcessorInterface)BTTClassLoader.loadClass(token).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        return op;
    }
}
