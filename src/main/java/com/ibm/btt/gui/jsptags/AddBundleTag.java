/*
 * Custom JSP tag that loads the resource bundle named by the file attribute for the session's
 * "dse_locale" and stores it in the chosen scope; it renders nothing itself.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.cs.html.DSEJspContextServices;

import java.util.Locale;
import java.util.ResourceBundle;

public class AddBundleTag extends DSETagSupport
{
 public static final String COPYRIGHT = "Example Toolkit Source Materials - Copyright(C) Example Vendor Inc. - All Rights Reserved ";
  
  protected String file  ="";
  protected int    scope = 3;

  private static final BTTLog log
    = BTTLogFactory.getLog(AddBundleTag.class.getName());

  public int doStartTag()
  {
    try
    {
      Locale loc = (Locale)((DSEJspContextServices)getJspContextServices()).getSessionValue("dse_locale");
      ResourceBundle rb = ResourceBundle.getBundle(file,loc);
      setResourceBundle(rb,scope);
    } 
    catch( Exception ex )
    {   
       // A missing bundle, or a null session locale (which getBundle rejects), is only logged, and
       // no bundle is set.
       if (log.doError()) log.error("JSP - ", ex);
    }   
    return SKIP_BODY;
  }

  public void setFile(String newFile)
  {
    file = newFile;
  }

  /**
   * Unrecognised names, including case variants such as "Page", fall back to 3, the initial value.
   * The argument must not be null.
   */
  public void setScope(String newScope)
  {
    if (newScope.equals("page"))
      scope = 1;
    else if (newScope.equals("request"))
      scope = 2;
    else if (newScope.equals("appli"))
      scope = 4;
    else scope = 3;     
  }
}
