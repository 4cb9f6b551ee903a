/*
 * Builds the reply to a handled request, choosing between a JSON reply for mobile clients and the
 * inherited HTML reply. processReply reads the device type's settings, resolves the page to show,
 * and, when the request carries the mobile flag, writes one JSON object with the page, a client
 * command, the context data and the locale. isServerPage decides whether that page is given as a
 * full URL or as a path under the configured file path. When no operation is passed, the request's
 * operation context supplies the page and fieldErrors gathers each field's errors into the reply.
 */
package com.ibm.btt.cs.mobile;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.ExtendHtmlPresentationHandler;
import com.ibm.btt.cs.html.HtmlPresentationHandler;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is PresentationHandler for CS technique for mobile devices.
 */
public class MobilePresentationHandler extends HtmlPresentationHandler {

  /* Copyright */
  public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials " //$NON-NLS-1$
      + "Copyright(C) 2011 - 2017 Sample Vendor Ltd. - All Rights Reserved " //$NON-NLS-1$
      + "Highly Confidential Material - All Rights Reserved " //$NON-NLS-1$
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. " //$NON-NLS-1$
      + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. " //$NON-NLS-1$
      + "555-010-0100 "; //$NON-NLS-1$

  /** Initialize the logger */
  private static BTTLog logger = BTTLogFactory.getLog(MobilePresentationHandler.class.getName());
  
  /**
   * Instantiates a new mobile presentation handler.
   */
  public MobilePresentationHandler() {
    super();
  }

  /**
   * processReply.
   * 
   * @param channelContext
   *          the channel context
   * @param operation
   *          the operation
   */
  @Override
  public void processReply(ChannelContext channelContext, Object operation) {
    // Any exception thrown in the steps below, including a failed cast of a settings or context
    // value, is handed to processException rather than propagated.
    try {
      KeyedCollection settings = ChannelInitializer.getSettings();
      // The settings entry named by the channel's device type supplies filePath and
      // baseResourcePath; when the entry or either value is null, that path stays null.
      KeyedCollection mobile = (KeyedCollection) settings.getElementAt(channelContext.getDeviceType());

      String basePath = null;
      String baseResourcePath = null;
      if (mobile != null) {
        Object obj = mobile.tryGetValueAt("filePath");
        if (obj != null) {
          basePath = (String) obj;
        }

        obj = mobile.tryGetValueAt("baseResourcePath");
        if (obj != null) {
          baseResourcePath = (String) obj;
        }
      }

      HttpServletRequest req = getOrgRequest(channelContext);
      HttpServletResponse res = getOrgResponse(channelContext);
      updateContentType(req, res);
      // A value refused by its type answers no operation: the request's context then holds the
      // errors and the page to show them on.
      Context opCtx = operation == null ? (Context) req.getAttribute("dse_operCtx") : ((Operation) operation).getContext();
      // With an operation the page comes from dse_replyPage in its context; without one,
      // dse_errorPage of the request's context is used.
      DataElement deReplyPage = opCtx.tryGetElementAt(operation == null ? "dse_errorPage" : "dse_replyPage");

      // Only a Boolean TRUE under dse_mobileFlag selects the JSON reply; any other value, such as
      // absent, falls back to the HTML handling of the superclass.
      if (Boolean.TRUE.equals(channelContext.getRequestData().tryGetValueAt("dse_mobileFlag"))) {
        JSONObject response = new JSONObject();
        response.put("status", "success");
        Object oReplyPage = deReplyPage == null ? null : deReplyPage.getValue();

        if (oReplyPage != null) {
          String sReplyPage = (String) oReplyPage;

          if (isServerPage(baseResourcePath, basePath, sReplyPage)) {
            response.put("isServerPage", true);
            // A page starting with "http" is sent as is; otherwise the three parts are joined, so
            // "R" + "/m/" + "p.html" gives "R/m/p.html".
            String urlAddress = sReplyPage.startsWith("http") ? sReplyPage : baseResourcePath + basePath + sReplyPage; //$NON-NLS-1$
            response.put("page", urlAddress);
          } else {
            response.put("isServerPage", false);
            // A page that is not a server page is sent relative to filePath, or alone when no
            // filePath is configured.
            if (basePath != null) {
              response.put("page",
                  basePath + oReplyPage);
            } else {
              response.put("page", oReplyPage);
            }
          }
        }
        // A command is only added for a real Operation, so replies without an operation carry no
        // command key.
        if (operation instanceof Operation) {
          KeyedCollection kColl = opCtx.getKeyedCollection();
          if (kColl == null || kColl.tryGetElementAt("dse_clientCommand") == null) {
            response.put("command", "render_page");
          } else {
            // The command is sent once and then removed, so the next reply for this context
            // defaults to render_page.
            response.put("command", kColl.tryGetElementAt("dse_clientCommand").getValue());
            clearAttribute(kColl, "dse_clientCommand");
          }
        }
        String pageId = (String) opCtx.tryGetValueAt("dse_pageId");
        Locale loc = (Locale) opCtx.tryGetValueAt("dse_locale");
        if (loc == null) {
          loc = Locale.getDefault();
        }

        JSONObject object = AjaxUtils.convertToJson(opCtx.getKeyedCollection(), loc, "mobile");
        object.put("dse_pageId", pageId);
        response.put("data", object);
        if (operation == null) {
          // the refused values' errors, as the Ajax reply gives them: {id: the field, msg: [texts]}
          response.put("validationError", true);
          response.put("singleFieldErrors", fieldErrors(opCtx.getKeyedCollection(), new JSONArray()));
        }
        // The locale is sent in lowercase with hyphens, so en_US becomes "en-us".
        response.put("dse_locale", loc.toString().replaceAll("_", "-").toLowerCase());
        res.getWriter().print(JsonConversionUtils.convertJSONObjectToString(response));
      } else {
        super.processReply(channelContext, operation);
      }
    } catch (Exception e) {
      processException(channelContext, e);
    }
  }

  /**
   * Clear attribute.
   * 
   * @param kColl
   *          the k coll
   * @param fieldName
   *          the field name
   */
	protected void clearAttribute(KeyedCollection kColl, String fieldName) {
		// A missing element is only logged at info level; the caller continues either way.
		try {
			kColl.removeElementAt(fieldName);
		} catch (DSEObjectNotFoundException e) {
			if (logger.doInfo()) {
		        logger.info("Clear attribute \"" + fieldName + "\" error in " + ExtendHtmlPresentationHandler.class.getName() + ". No object found.");  //$NON-NLS-1$//$NON-NLS-2$
		    }
		}
	}

  /**
   * Checks if is a server page.
   * 
   * @param baseResourcePath
   *          the base resource path
   * @param filePath
   *          the file path
   * @param pagePath
   *          the page path
   * @return true, if is server page
   */
protected boolean isServerPage(String baseResourcePath, String filePath, String pagePath) {

    // The result is false whenever any of the three inputs is null, so a page without both
    // configured paths is never a server page.
    String urlAdress = ""; //$NON-NLS-1$

    if (baseResourcePath != null && pagePath != null && filePath != null) {

      // Pages starting with "http" are taken as server pages without being opened.
      if (pagePath.startsWith("http")) { //$NON-NLS-1$
        return true;
      } else {
        urlAdress = baseResourcePath + filePath + pagePath;
        try {
          // Each check opens the joined URL; a malformed address, an unreachable resource or any
          // other failure makes the page count as not a server page.
          URL url = new URL(urlAdress);
          // the page counts as a server page if it can be opened
          try (InputStream f = url.openStream()) {
            return true;
          }
        } catch (Exception e) {
          return false;
        }
      }

    }

    return false;
  }

  /**
   * Walks the data tree depth-first, descending into every collection and adding one entry per
   * field that has error info, in enumeration order; the same array is filled and returned.
   */
  private static JSONArray fieldErrors(DataElement element, JSONArray errors) {
    if (element instanceof DataCollection) {
      for (Enumeration e = ((DataCollection) element).getEnumeration(); e.hasMoreElements();) {
        fieldErrors((DataElement) e.nextElement(), errors);
      }
    } else if (element.getErrorInfo() != null) {
      JSONObject error = new JSONObject();
      // Any element that is not a collection is cast to DataField, and its composite key
      // identifies the field to the client.
      error.put("id", ((DataField) element).getCompositeKey());
      JSONArray texts = new JSONArray();
      // Every message in the field's error info map is copied into the msg array.
      texts.addAll(element.getErrorInfo().values());
      error.put("msg", texts);
      errors.add(error);
    }
    return errors;
  }

  /**
   * Reply do nothing.
   * 
   * @param res
   *          the res
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   */
  protected final void replyDoNothing(HttpServletResponse res) throws IOException {
    // Writes a reply whose only key is command set to do_nothing, with no page or data.
    JSONObject response = new JSONObject();
    response.put("command", "do_nothing");
    res.getWriter().print(JsonConversionUtils.convertJSONObjectToString(response));
  }
  
  private void updateContentType(HttpServletRequest req, HttpServletResponse res) {
      // The content type is set to text/plain for every reply, before the JSON or the inherited
      // HTML output is written.
      res.setContentType("text/plain"); //$NON-NLS-1$
  }

}
