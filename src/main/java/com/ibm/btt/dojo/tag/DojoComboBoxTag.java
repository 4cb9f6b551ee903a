package com.ibm.btt.dojo.tag;

/**
 * This is a JSP tag that generates a dojo combo box html element.
 * It is used by the dojo javascript framework to render combo box containing list values.
 */
public class DojoComboBoxTag extends AbstractListTag {
    
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 "; 
    
    private String width;

    /**
     * @return Returns the width.
     */
    public String getWidth() {
        return width;
    }
    
    /**
     * @param width The width to set.
     */
    public void setWidth(String width) {
        this.width = width;
    }
    

    protected String getTagName() {
        return "select";
    }
    
    protected void initAttributes() {
        
        super.initAttributes();
        
        attributes.put("dojoType", "com.ibm.btt.dijit.ComboBox");
        
        // The value attribute is written only for a non-null data value, so an empty string is
        // still written.
        String value = getStringValue(dataName);
        if (value != null) {
            attributes.put("value", value);
        }
        // Width is written only when non-empty and is escaped before use.
        if(getWidth() != null && !"".equals(getWidth())) {
	        attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(getWidth()));
        }
    }
    
	@Override
	protected boolean hasLabelOnly() {
		return false;
	}
	
}
