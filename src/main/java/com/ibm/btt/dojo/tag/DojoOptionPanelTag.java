/*
 * Renders a div around its body only when its option value equals, as a string, the condition
 * value of its parent conditional panel tag; otherwise it writes nothing. The body is evaluated
 * into a buffer first. The buffered body is then wrapped in start and end tags, with the same hook
 * sequence the other tags use.
 */
package com.ibm.btt.dojo.tag;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.JspTag;

/**
 * 
 * Renders its body only when its option value matches the value of the
 * enclosing conditional panel.
 *
 */
public class DojoOptionPanelTag extends AbstractBodyTag
{
   public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";

   private String optionValue;
   
   public String getOptionValue()
   {
      return optionValue;
   }

   public void setOptionValue(String optionValue)
   {
      this.optionValue = optionValue;
   }

   public void doTag() throws JspException
   {
      StringBuffer buffer = new StringBuffer();
      JspFragment body = getJspBody();
      StringWriter writer = new StringWriter();
      JspTag parent = getParent();
      // Only the direct parent is checked, so any tag placed between the option panel and the
      // conditional panel causes this exception.
      if (!((Object) parent instanceof DojoConditionalPanelTag)) 
      {
         throw new JspException("Invalid JSP tag structure. An option panel tag can only be a child of a conditional panel tag");
      }

      DojoConditionalPanelTag conditionPanel = (DojoConditionalPanelTag)(Object)parent;
      Object conditionValue = (conditionPanel!=null) ? conditionPanel.getConditionValue() : null;
      
      // The comparison uses the condition value's toString, so a condition value of Integer 2
      // matches optionValue "2". An empty optionValue or a null condition value never matches.
      if (!isEmpty(optionValue) && conditionValue != null && optionValue.equals(conditionValue.toString()))
      {
         try
         {
            // A matching tag without a body still renders an empty div.
            if (body != null) {
               body.invoke(writer);
            }
         }
         catch (IOException x)
         {
            throw new JspException(x);
         }

         // Attributes are built only for a matching panel, after the body has run. The hooks are
         // called in order around the start tag, the body text and the end tag.
         initAttributes();
         beforeGenerateTag(buffer);

         generateStartTag(buffer, getTagName(), attributes);
         afterGenerateStartTag(buffer, attributes);
         buffer.append(writer.toString());
         generateEndTag(buffer, getTagName());
         afterGenerateTag(buffer);

         write(buffer.toString());
      }
   }
   @Override
   protected String getTagName() {
      return "div";
   }

}
