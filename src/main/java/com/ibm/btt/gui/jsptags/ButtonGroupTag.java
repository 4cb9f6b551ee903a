/*
 * Renders a group of radio buttons, or checkboxes when multipleSelection is anything other than
 * "no", from a BTT list collection, and marks the entries that match the bound field's current
 * value. A KeyedCollection list gives one entry per field, using its value as the input value and
 * its name as the label. An IndexedCollection gives one entry per row, reading the value and label
 * from the columns named by the inherited value and item fields. All markup is built in the shared
 * buffer and printed in a single write.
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

public class ButtonGroupTag extends DSEListTagSupport
{
  public static final String COPYRIGHT = "Example Toolkit Source Materials - Copyright(C) Example Vendor Inc. - All Rights Reserved ";

  protected String multipleSelection  = "no";

  private static final BTTLog log
    = BTTLogFactory.getLog(ButtonGroupTag.class.getName());

  /**
   * Escapes the five HTML-sensitive characters so list data can sit inside attribute values and
   * labels. For example, a<"b becomes a&lt;&quot;b, and null becomes the text "null" through
   * String.valueOf.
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

    /**
     * A multi-valued field arrives as an Object[] and is searched element by element; any other
     * non-null value is compared directly. For values {"A","B"} and value "B" the result is true,
     * and null values always give false.
     */
    public boolean contains(java.lang.Object values, java.lang.Object value){

        if(values == null)
            return false;

        if(!(values instanceof Object[]))
            return values.equals(value);

        for(int i=0; i<((Object[])values).length;i++)
            if(((Object[])values)[i].equals(value))
                return true;

        return false;

    }
  
  public void doForMultipleSelection() throws IOException, DSEObjectNotFoundException
  {
    buffer = new StringBuffer();
    DataCollection dc = (DataCollection)getJspContextServices().getElement(dataNameForList);
    java.lang.Object selectedValues = getJspContextServices().getValue(dataName);
    // Read-only state comes from the bound field, not the list, and is applied to every generated
    // input.
    boolean reado = getJspContextServices().isFieldReadOnly(dataName);
    
    if (dc instanceof KeyedCollection)
    {
      for (int i=0;i<((KeyedCollection)dc).size();i++)
      {
        DataField df = (DataField)((KeyedCollection)dc).getElementAt(i);
        buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append("\" value=\"").append(encodeHtml(df.getValue())); 
        if (styleName!="") buffer.append("\" class=\"").append(styleName);
        // Both branches close the still-open value or class attribute with a quote. Only the
        // checked branch adds the checked attribute, before the custom text and the readonly flag.
        if (contains(selectedValues,df.getValue()))
        {
          buffer.append("\" checked=\"checked\"");
          if (custom!="") buffer.append(" ").append(custom);
          if (reado) buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        else 
        {   buffer.append("\"");
             if (custom!="") buffer.append(" ").append(custom);
          if (reado)    buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        bufferAppendFontStart();
        buffer.append(encodeHtml(df.getName()));
        bufferAppendFontEnd();
        buffer.append("<br />\n");
      }
      
    }
    else if (dc instanceof IndexedCollection)
    {
      Enumeration e = dc.getEnumeration();
      while (e.hasMoreElements())
      {
        KeyedCollection kc = (KeyedCollection)e.nextElement();
        // Each row must be a KeyedCollection. Both the input value and the value tested for
        // selection come from the column named by value.
        buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append("\" value=\"").append(encodeHtml(kc.getValueAt(value)));
        if (styleName!="") buffer.append("\" class=\"").append(styleName);
        if (contains(selectedValues,kc.getValueAt(value)))
        {
          buffer.append("\" checked=\"checked\"");
          if (custom!="") buffer.append(" ").append(custom);
          if (reado) buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        else
        {
          buffer.append("\"");
          if (custom!="") buffer.append(" ").append(custom);
          if (reado) buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        bufferAppendFontStart();
        // The visible label comes from the column named by item and is escaped the same way as the
        // value.
        buffer.append(encodeHtml(kc.getValueAt(item)));
        bufferAppendFontEnd();
        buffer.append("<br />\n");
      }
    }
    // If the list is neither keyed nor indexed, an empty string is printed.
    out.print(buffer.toString());
  }


  public void doForSingleSelection() throws IOException, DSEObjectNotFoundException
  {   
    buffer = new StringBuffer();
    DataCollection dc = (DataCollection)getJspContextServices().getElement(dataNameForList);
    // Single selection compares strings, and String.equals matches only when the list value is
    // itself a String with the same characters.
    String selectedValue = getJspContextServices().getStringValue(dataName);
    boolean reado = getJspContextServices().isFieldReadOnly(dataName);

    if (dc instanceof KeyedCollection)
    {
      for (int i=0;i<((KeyedCollection)dc).size();i++)
      {
        DataField df = (DataField)((KeyedCollection)dc).getElementAt(i);
        buffer.append("<input type=\"radio\" name=\"").append(dataName).append("\" value=\"").append(encodeHtml(df.getValue()));
        if (styleName!="") buffer.append("\" class=\"").append(styleName);
        if (selectedValue.equals(df.getValue()))
        {
          buffer.append("\" checked=\"checked\"");
            if (custom!="") buffer.append(" ").append(custom);
          if (reado) buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        else 
        {
          buffer.append("\"");
            if (custom!="") buffer.append(" ").append(custom);
          if (reado) buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        bufferAppendFontStart();
        buffer.append(encodeHtml(df.getName()));
        bufferAppendFontEnd();
        buffer.append("<br />\n");
      }
      
    }
    else if (dc instanceof IndexedCollection)
    {
      Enumeration e = dc.getEnumeration();
      while (e.hasMoreElements())
      {
        KeyedCollection kc = (KeyedCollection)e.nextElement();
        buffer.append("<input type=\"radio\" name=\"").append(dataName).append("\" value=\"").append(encodeHtml(kc.getValueAt(value)));
        if (styleName!="") buffer.append("\" class=\"").append(styleName);
        if (selectedValue.equals(kc.getValueAt(value)))
        {
          buffer.append("\" checked=\"checked\"");
            if (custom!="") buffer.append(" ").append(custom);
          if (reado) buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        else
        {
          buffer.append("\"");
            if (custom!="") buffer.append(" ").append(custom);
          if (reado) buffer.append(" readonly=\"readonly\"");
          buffer.append(">");
        }
        bufferAppendFontStart();
        buffer.append(encodeHtml(kc.getValueAt(item)));
        bufferAppendFontEnd();
        buffer.append("<br />\n");
      }
    } 
    out.print(buffer.toString());
  }

  public int doStartTag()
  {
    try
    {
      // Only the exact text "no" selects single selection; "No" or any other value renders
      // checkboxes. Lookup and write errors from both modes are only logged here, and the body is
      // always skipped.
      if (multipleSelection.equals("no"))
        doForSingleSelection();
      else
        doForMultipleSelection();
    }
    catch (IOException ioe)
    {
      if (log.doError()) log.error("error",ioe);
    }
    catch (DSEObjectNotFoundException ex)   
    {   
      if (log.doError()) log.error("error",ex);
    }
    return SKIP_BODY;
  }
  
  public void setMultipleSelection(String newMultipleSelection)
  {
    multipleSelection = newMultipleSelection;
  }
}
