package com.ibm.btt.dojo.tag;

import java.util.HashMap;
import java.util.List;

/**
 * ColumnTag is an interface defining common method for table body row column tags.
 */
public interface ColumnTag {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";
    
    /**
     * Defines the html tag type in a column.
     * @return
     */
    public String getType();
    
    /**
     * Defines data name in a column unit.
     * @return
     */
    public String getDataName();
    
    /**
     * Defines url data name in a column unit if the column element is a link.
     * @return
     */
    public String getDataNameForLink();
    
    /**
     * Data name for a clickable column element, alongside getDataNameForLink for links.
     */
    public String getDataNameForClickable();

    /**
     * Defines column tool tip.
     * @return
     */
    public String getColumnTooltip();

    /**
     * This method defines a collection of widget attributes.
     * @return
     */
    public HashMap<String, Object> getWidgetAttributes();
    
    /**
     * Data name for the tooltip, next to the fixed text returned by getColumnTooltip.
     */
    public String getDataNameForTooltip();
    
    /**
     * Defines column level: td or th.
     * @return
     */
    public String getLevel();
    
    /**
     * Defines whether column is a repeat column or not.
     * @return
     */
    public boolean isRepeat();
    
    /**
     * Defines column span value, if the column is defined in column group.
     * @return
     */
    public String getColSpan();

    
    /**
     * Column width, returned as a string like getColSpan and getRowSpan.
     */
    public String getWidth();
    
    /**
     * Defines row span num for the column.
     * @return
     */
    public String getRowSpan();
    
    /**
     * Defines column id.
     * @return
     */
    public String getId();
    
    
    /**
     * horizontal table, get multi widget data name
     * @return List<String>
     */
    public List<String> getDataNameListForMultiWgt();
    
    /**
     * Generate code to write out a column.
     * @param buffer
     */
    public void writeCode(StringBuilder buffer);

}
