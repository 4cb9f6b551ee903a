/*
 * Renders a select list bound to a BTT field, with one option per entry of the collection named by
 * dataNameForList. The option whose value equals the field's current string value is marked
 * selected. Keyed lists use each field's value and name, while indexed lists read the columns
 * named by the inherited value and item fields. All option text is HTML-escaped.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

import java.io.IOException;
import java.util.Enumeration;

public class ComboBoxTag extends DSEListTagSupport
{
  public static final String COPYRIGHT = "Example Toolkit Source Materials - Copyright(C) Example Vendor Inc. - All Rights Reserved ";

  private static final BTTLog log
    = BTTLogFactory.getLog(ComboBoxTag.class.getName());

  /**
   * Same escaping as the button group: &, <, >, " and ' become entities, so O'Hara becomes
   * O&#39;Hara.
   */
  private static String encodeHtml(java.lang.Object value)
  {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public int doStartTag()
  {
    try
    {
      buffer = new StringBuffer();
      DataCollection dc = (DataCollection)getJspContextServices().getElement(dataNameForList);
      String selectedValue = getJspContextServices().getStringValue(dataName);
      buffer.append("<select name=\"").append(dataName);
      if (styleName!="") buffer.append("\" class=\"").append(styleName);
      // This quote closes whichever of the name or class attributes was written last, before the
      // custom text and readonly are added.
      buffer.append("\"");
      if (custom!="") buffer.append(" ").append(custom);
      if (getJspContextServices().isFieldReadOnly(dataName)) 
        buffer.append(" readonly=\"readonly\"");
      buffer.append(">\n");

      if (dc instanceof KeyedCollection)
      {
        for (int i=0;i<((KeyedCollection)dc).size();i++)
        {

          DataField df = (DataField)((KeyedCollection)dc).getElementAt(i);
          buffer.append("<option value=\"").append(encodeHtml(df.getValue()));
          // String.equals matches only a String list value with identical characters. Every entry
          // equal to the field text is marked, so duplicates would all be selected.
          if (selectedValue.equals(df.getValue())) buffer.append("\" selected=\"selected\">");
          else buffer.append("\">");
          buffer.append(encodeHtml(df.getName())).append("</option>\n");
        }
      }
      else if (dc instanceof IndexedCollection)
      {
        Enumeration e = dc.getEnumeration();
        while (e.hasMoreElements())
        {
          KeyedCollection kc = (KeyedCollection)e.nextElement();
          buffer.append("<option value=\"").append(encodeHtml(kc.getValueAt(value)));
          if (selectedValue.equals(kc.getValueAt(value))) 
            buffer.append("\" selected=\"selected\">");
          else buffer.append("\">");
          buffer.append(encodeHtml(kc.getValueAt(item))).append("</option>\n");
        } 
      }
      // The select is closed even when the list is neither keyed nor indexed, which leaves it with
      // no options.
      buffer.append("</select>");
      out.print(buffer.toString());
    } 
    catch (IOException ioe)
    {
      if (log.doError()) log.error("error",ioe);
    }
    catch (DSEObjectNotFoundException onf)
    {
      if (log.doError()) log.error("error",onf);
    }
    return SKIP_BODY;
  }
}
