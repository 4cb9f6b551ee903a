/*
 * Default pagination technical operation that moves paging values between its own context and its
 * parent context under a key prefix built from the table id. beforeExecuteBizOp copies the page
 * event, page number and rows per page into the parent and clears any stored error message.
 * afterExecuteBizOp copies the total, the next and previous flags and the error message back into
 * "pageReply". The mapping hooks do nothing, and handleException rethrows.
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.cs.html.HtmlConstants;

public class DefaultPaginationOp extends AbstractPaginationOp {
  public static final String COPYRIGHT = 
    "SAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) " +
    "2011 - 2017 Sampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights " +
    "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLECO LTD. " +
    "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN " +
    "PERMISSION OF SAMPLECO LTD. 555-010-0100 ";
  
  @Override
  protected void handleBizOpOutputMapping() throws DSEException {

  }

  @Override
  protected void handleBizOpInputMapping() throws DSEException {

  }

  @Override
  protected void handleException(Exception e) throws Exception {
    throw e;
  }

  @Override
  protected void beforeExecuteBizOp() throws DSEException {
    Context ctx = getContext();
    Context pCtx = getParent();
    if (pCtx != null){
      Object obj = ctx.getValueAt(HtmlConstants.PAGINATION_CTX_TABLEID);
      if ( obj != null) {
        // Example: for table id "t1", the prefix is the PAGINATION_PROC_CTX_KCOLL constant
        // followed by ".t1_", so the event is stored under that prefix plus "pageEvent".
        String tid = HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "."+obj.toString() +"_";
        Object eobj = ctx.getValueAt("pageRequest.pageEvent");
        if (eobj != null) {
          pCtx.setValueAt(tid+ "pageEvent", eobj);
        }
        // The page number is copied only for a "page" event; other events leave the stored number
        // unchanged.
        if ("page".equals(eobj)) {
        Object pobj = ctx.getValueAt("pageRequest.pageNumber");
        pCtx.setValueAt(tid+ "pageNumber", pobj);
        }
        Object rows = ctx.getValueAt("tableProperties.rowsPerPage");
        if (rows != null) {
          pCtx.setValueAt(tid + "rowsPerPage", rows);
        }
        
        // Clearing the stored error first means afterExecuteBizOp reports only an error set during
        // this run.
        DataElement de = pCtx.tryGetElementAt(tid + HtmlConstants.PAGINATION_CTX_ERRMSG);
        if (de !=null && de.getValue() !=null) {
          de.setValue(null);
        }
      } 
    } 
  }

  @Override
  protected void afterExecuteBizOp() throws DSEException {
    Context pCtx = getParent();
    Context opCtx = getContext();

    // Unlike beforeExecuteBizOp, this method requires the table id; without it a
    // DSEObjectNotFoundException is thrown.
    Object obj = opCtx.getValueAt(HtmlConstants.PAGINATION_CTX_TABLEID);
    if ( obj != null) {
      //map total number
      String tid = HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "."+obj.toString() +"_";
      String reply = "pageReply.";
      Object tnum = pCtx.tryGetValueAt(tid + HtmlConstants.PAGINATION_CTX_TOTALNUM);
      if (tnum != null) {
        opCtx.setValueAt(reply +HtmlConstants.PAGINATION_CTX_TOTALNUM, tnum);
      } 
      
      //map "enableNext" 
      Object enNext = pCtx.tryGetValueAt(tid + HtmlConstants.PAGINATION_CTX_ENABLE_NEXT);
      if (enNext != null) {
        opCtx.setValueAt(reply +HtmlConstants.PAGINATION_CTX_ENABLE_NEXT, enNext);
      } else {
        // A missing flag is reported as the string "false", so the reply always carries both
        // navigation flags when a table id is present.
        opCtx.setValueAt(reply +HtmlConstants.PAGINATION_CTX_ENABLE_NEXT, "false");
      }
      
      //map "enablePre" 
      Object enPre = pCtx.tryGetValueAt(tid + HtmlConstants.PAGINATION_CTX_ENABLE_PRE);
      if (enPre != null) {
        opCtx.setValueAt(reply +HtmlConstants.PAGINATION_CTX_ENABLE_PRE, enPre);
      } else {
        opCtx.setValueAt(reply +HtmlConstants.PAGINATION_CTX_ENABLE_PRE, "false");
      }
      
      //map "errorMessage"
      Object errMsg = pCtx.tryGetValueAt(tid + HtmlConstants.PAGINATION_CTX_ERRMSG);
      if (errMsg != null) {
        opCtx.setValueAt(reply +HtmlConstants.PAGINATION_CTX_ERRMSG, errMsg);
      }
      
    } else {
      throw new DSEObjectNotFoundException("ERROR ! "+HtmlConstants.PAGINATION_CTX_TABLEID+" is mandatory for Technical operation, op name = "+this.getName());
    }
  }

}
