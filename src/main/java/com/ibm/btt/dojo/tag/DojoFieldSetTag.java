package com.ibm.btt.dojo.tag;

/**
 * DojoFieldSetTag renders a dojo group widget.
 */
public class DojoFieldSetTag extends AbstractBodyTag
{
    public static final String COPYRIGHT =
    "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2010 - 2017 Northwind Labs - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF NORTHWIND LABS ALL RIGHTS RESERVED. NO" +
    " MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS 555-010-0199 ";

    /**
     * Text field
     */
    private String text;

    /**
     * Gets text.
     * 
     * @return the text field as a string
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets text.
     * 
     * @param text the text to set
     */
    public void setText(String text)
    {
        this.text = text;
    }

    protected void initAttributes()
    {
        super.initAttributes();
        attributes.put(DOJOTYPE, DOJOGROUP);
        // Only a null text is skipped; an empty one still passes through. Escaping happens after
        // the NLS lookup, so translated values are HTML-escaped too.
        if (getText() != null)
            attributes.put(TEXT, StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(getText())));
    }

    protected String getTagName()
    {
        return "div";
    }

}
