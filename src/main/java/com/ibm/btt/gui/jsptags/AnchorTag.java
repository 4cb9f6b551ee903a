/*
 * Emits an HTML anchor. doStartTag writes the opening tag and lets the superclass write the href
 * target between the quotes; the body is then included as page content, and doEndTag closes the
 * element with "</a>".
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;

public class AnchorTag extends URITag
{
  public static final String COPYRIGHT = "Example Toolkit Source Materials - Copyright(C) Example Vendor Inc. - All Rights Reserved ";

  private static final BTTLog log
    = BTTLogFactory.getLog(AnchorTag.class.getName());


  public int doEndTag()
  {
    try
    {
      out.print("</a>");
    }
    catch (IOException ioe)
    {
      if (log.doError()) log.error("error",ioe);
    }
    return EVAL_PAGE;
  }

  public int doStartTag()
  {
    try
    {
      buffer = new StringBuffer("<a href=\"");
      out.print(buffer);
      super.doStartTag();
      // The class attribute is opened but not closed here; the leading quote written on the next
      // line closes it.
      if (styleName!="") out.println("\" class=\""+styleName);
      if (custom!="") out.println("\" "+custom+">");
      else out.print("\">");
    }
    catch (IOException ioe)
    {
      if (log.doError()) log.error("error",ioe);
    }
    return EVAL_BODY_INCLUDE;
  }

}
