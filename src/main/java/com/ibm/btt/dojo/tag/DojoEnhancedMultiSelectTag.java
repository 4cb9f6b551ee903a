/*
 * Renders a multi-select through DojoMultiSelectTag's logic but with the enhanced widget class,
 * and replaces the name attribute with a dataName attribute.
 */
package com.ibm.btt.dojo.tag;

public class DojoEnhancedMultiSelectTag extends DojoMultiSelectTag
{
    public static final String COPYRIGHT =
    "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2012 - 2017 Northwind Labs - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF NORTHWIND LABS ALL RIGHTS RESERVED. NO" +
    " MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS 555-010-0199 ";

    @Override
    protected String getWidgetName()
    {
        return "com.ibm.btt.dijit.EnhancedMultiSelect";
    }

    @Override
    protected void initAttributes()
    {
        super.initAttributes();
        // This runs after super.initAttributes so that the inherited name entry exists to be
        // removed and is not set again afterwards.
        attributes.remove(NAME);
        attributes.put("dataName",getDataName());
    }
}
