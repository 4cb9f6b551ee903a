/*
 * Struts dispatch action whose execute hands the request straight to DispatchAction.
 * DispatchAction picks a method of the subclass by the request parameter named in the mapping and
 * invokes it with the same mapping, form, request and response. None of the token or condition
 * handling of BTTBaseAction applies here.
 */
package com.ibm.btt.struts.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class BTTComplexAction extends DispatchAction {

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


   /** 
    * @see Action#execute(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
    */
    @Override
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;

        //do action
        forward = super.execute(mapping, form, request, response);

        // The forward from the dispatched method is returned unchanged, including null.
        return forward;

    }
}
