package com.ibm.btt.dojo.tag;

/**
 * This is a JSP tag that generates a dojo check box element.
 */
public class DojoCheckBoxTag extends AbstractSimpleTag {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 "; 

    // Holds the text that will be associated with the check box
    protected String text = null;
    
    /**
     * @return Returns the text.
     */
    public String getText() {
        return text;
    }
    /**
     * @param text The text to set.
     */
    public void setText(String text) {
        this.text = text;
    }    
   

    protected String getTagName() {
        return "input";
    }
    
    /**
     * Parent attributes are set first, so a checkedValue already placed there is read below, and
     * dojoType and name override the parent values.
     */
    protected void initAttributes() {      
        //Initialize attributes defined at parent level first
        super.initAttributes();      
        attributes.put("dojoType", "com.ibm.btt.dijit.CheckBox");
        attributes.put("name", dataName);

        if (!isEmpty(text)) {
            attributes.put("text", StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(text)));
        }
        
        // handle checked status      
        String value = getStringValue(dataName);
        String checkedValue = attributes.get("checkedValue");
        // Without a checkedValue attribute, the box is checked only when the data value equals
        // "true".
        checkedValue = (checkedValue == null ? "true" : checkedValue);
        // The comparison is exact and case-sensitive. A null data value leaves the box unchecked.
        // Example: checkedValue "Y" with data value "Y" gives isChecked "true".
        if (checkedValue.equals(value)) {
            attributes.put("isChecked", "true");
        } else {
            attributes.put("isChecked", "false");
        }
}

}
