package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.dojo.tag.AbstractBodyTag;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

/**
 * Repeats its body once for every element of an indexed collection taken
 * from the context.
 */
public class XHTMLRepeat extends AbstractBodyTag implements XHTMLDojoConstants {
    /**
     * copyright display area
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2013 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /* For looping indexed collection */
    private String dataNameForList;
    

    /* Getters & Setters */
    public String getDataNameForList() {
        return dataNameForList;
    }

    public void setDataNameForList(String dataNameForList) {
        this.dataNameForList = dataNameForList;
    }

    /**
     * Invokes the body once per element of the {@link IndexedCollection}
     * named by dataNameForList, exposing the current position as the "index"
     * attribute and separating the outputs with commas. An empty collection
     * writes "{}".
     * 
     * @throws JspException
     *             if the collection is not found in the context or the body
     *             cannot be written
     */
    @Override
    public void doTag() throws JspException {
        JspFragment body = this.getJspBody();
        StringWriter writer = new StringWriter();
        JspContextServices service = getJspContextServices();
        // Anything other than an IndexedCollection under this name fails the cast with a
        // ClassCastException, not a JspException.
        IndexedCollection indexColl = (IndexedCollection) service
                .getElement(dataNameForList);

        // A missing collection is an error, unlike an empty one, which renders "{}".
        if (indexColl == null) {
            throw new JspException("When the Repetitive Panel JSP tag is "
                    + "rendered on web container, the indexed collection "
                    + "\"" + dataNameForList
                    + "\" can not be found in context.");
        }

        Integer index = 0;

        while (index < indexColl.size()) {
            // Set before each body call so the body reads the current 0-based position.
            getJspContext().setAttribute("index", index);

            // The separator goes before every item but the first: three items give "a,b,c".
            if (index > 0) {
                writer.append(",");
            }

            try {
                if (body != null) {
                    body.invoke(writer);
                }
            } catch (IOException x) {
                throw new JspException(x);
            }

            index++;
        }

        // Keeps the output non-empty when there are no elements.
        if (indexColl.size() == 0) {
            writer.append("{}");
        }

        // Output is buffered and written once, so an IOException from the body leaves nothing
        // written.
        this.write(writer.toString());
    }

    /**
     * Get the tag name to be used in tag content - not needed in this tag
     * 
     * @return Blank string
     */
    @Override
    protected String getTagName() {
        return "";
    }
}
