/*
 * Renders one checkbox bound to a BTT field. It is checked when the field's current string value
 * equals the tag's value attribute.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

public class CheckBoxTag extends DSETagSupport
{
  public static final String COPYRIGHT = "Example Toolkit Source Materials - Copyright(C) Example Vendor Inc. - All Rights Reserved ";

  private static final BTTLog log
    = BTTLogFactory.getLog(CheckBoxTag.class.getName());

  /**
   * Default checkbox value, so a field holding "1" renders checked unless setValue chooses another
   * value.
   */
  protected String value = "1";

  public int doStartTag()
  {
    try
    {
      buffer = new StringBuffer();
      JspContextServices jcs = getJspContextServices();
      buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append("\" value=\"").append(value);
      if (styleName!="") buffer.append("\" class=\"").append(styleName);
      // The comparison is case-sensitive text equality, so with value "Y" a field holding "y"
      // stays unchecked.
      if (jcs.getStringValue(dataName).equals(value)) 
        buffer.append("\" checked=\"checked\"");
      else buffer.append("\"");
      if (custom!="") buffer.append(" ").append(custom);
      if (jcs.isFieldReadOnly(dataName)) 
        buffer.append(" readonly=\"readonly\"");
      buffer.append(">");
      out.print(buffer.toString());
    } 
    catch (IOException ioe)
    {
      if (log.doError()) log.error("error",ioe);
    }
    return SKIP_BODY;
  }

  public void setValue(String newValue)
  {
    value = newValue;
  }

}
