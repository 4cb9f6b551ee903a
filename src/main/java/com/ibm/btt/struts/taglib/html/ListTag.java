package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.struts.util.ResponseUtils;

/**
 * <p>
 * This class writes an HMTL Select list tag in to the body. The options are
 * found in the DataCollection that is specified with the dataNameForList
 * parameter from this tag. If only one element is going to be selected then the
 * return name and value names must be of type String. If multiple elements are
 * selectable then those names must be represented as an Object[].
 *  
 */
			

public class ListTag extends DSEListTagSupport {

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";

    protected String size = "1";

    private static BTTLog log = BTTLogFactory.getLog(ListTag.class.getName());

    protected String multipleSelection = "no";

    public boolean contains(Object values, Object value) {
        if (values == null)
            return false;

        if (!(values instanceof Object[]))
            return values.equals(value);
        for (int i = 0; i < ((Object[]) values).length; i++)
            if (((Object[]) values)[i].equals(value))
                return true;
        return false;
    }

    private static String filter(Object text) {
        return ResponseUtils.filter(String.valueOf(text));
    }

    /**
     * write a multiple select tag
     */
    public void doForMultipleSelection() throws IOException,
            DSEObjectNotFoundException {

        buffer = new StringBuffer();

        // Get the options from the data collection
        DataCollection dc = (DataCollection) getJspContextServices()
                .getElement(dataNameForList);

        // Get the selected value/s from the requirement
        Object selectedValues = getJspContextServices().getValue(dataName);

        // Build the select list
        buffer.append("<select name=\"").append(filter(dataName)).append("\" size=\"")
                .append(size);
        if (styleName != "") {
            buffer.append("\" class=\"").append(styleName);
        }
        buffer.append("\" multiple");

        if (custom != "") {
            buffer.append(" ").append(custom);
        }
        if (getJspContextServices().isFieldReadOnly(dataName)) {
            buffer.append(" readonly>");
        } else {
            buffer.append(">\n");
        }

        // Create each option item
        if (dc instanceof KeyedCollection) {

            for (int i = 0; i < ((KeyedCollection) dc).size(); i++) {
                DataField df = (DataField) ((KeyedCollection) dc)
                        .getElementAt(i);
                buffer.append("<option value=\"").append(filter(df.getValue()));
                if (contains(selectedValues,df.getValue())) {
                    buffer.append("\" selected>");
                } else {
                    buffer.append("\">");
                }

                buffer.append(filter(df.getName())).append("</option>\n");
            }
        } else if (dc instanceof IndexedCollection) {

            Enumeration e = dc.getEnumeration();
            KeyedCollection kc;

            while (e.hasMoreElements()) {
                kc = (KeyedCollection) e.nextElement();
                buffer.append("<option value=\"").append(filter(kc.getValueAt(value)));

                if (contains(selectedValues,kc.getValueAt(value))) {
                    buffer.append("\" selected>");
                } else {
                    buffer.append("\">");
                }
                buffer.append(filter(kc.getValueAt(item))).append("</option>\n");
            }
        }

        buffer.append("</select>");

        // Put the buffer to output
        out.print(buffer.toString());
    }

    /**
     * write a single selection list tag
     */
    public void doForSingleSelection() throws IOException,
            DSEObjectNotFoundException {

        buffer = new StringBuffer();

        // Get the options from the data collection
        DataCollection dc = (DataCollection) getJspContextServices()
                .getElement(dataNameForList);

        // Get the selected value/s from the requirement
        String selectedValue = getJspContextServices().getStringValue(dataName);

        // Build the select list
        buffer.append("<select name=\"").append(filter(dataName)).append("\" size=\"")
                .append(size);
        if (styleName != "") {
            buffer.append("\" class=\"").append(styleName);
        }
        buffer.append("\"");
        if (custom != "") {
            buffer.append(" ").append(custom);
        }
        if (getJspContextServices().isFieldReadOnly(dataName)) {
            buffer.append(" readonly>");
        } else {
            buffer.append(">\n");
        }

        // Create each option item
        if (dc instanceof KeyedCollection) {

            for (int i = 0; i < ((KeyedCollection) dc).size(); i++) {
                DataField df = (DataField) ((KeyedCollection) dc).getElementAt(i);
                buffer.append("<option value=\"").append(filter(df.getValue()));

                if (selectedValue.equals(df.getValue())) {
                    buffer.append("\" selected>");
                } else {
                    buffer.append("\">");
                }
                buffer.append(filter(df.getName())).append("</option>\n");
            }
        } else if (dc instanceof IndexedCollection) {

            Enumeration e = dc.getEnumeration();
            KeyedCollection kc;

            while (e.hasMoreElements()) {
                kc = (KeyedCollection) e.nextElement();
                buffer.append("<option value=\"").append(filter(kc.getValueAt(value)));

                if (selectedValue.equals(kc.getValueAt(value))) {
                    buffer.append("\" selected>");
                } else {
                    buffer.append("\">");
                }

                buffer.append(filter(kc.getValueAt(item))).append("</option>\n");
            }
        }

        buffer.append("</select>");

        // Put the buffer to output
        out.print(buffer.toString());
    }

    /**
     * As we scan the tag body we send all output directly to the user and we
     * skip the body.
     * 
     * @returns an int to indicate to skip the body
     */
    public int doStartTag() {

        try {
            try {

                if (multipleSelection.equals("no")) {
                    doForSingleSelection();
                } else {
                    doForMultipleSelection();
                }
            } catch (IOException ioe) {
                if (log.doError()){
                	log.error(ioe.getMessage(),ioe);
                }
            } catch (DSEObjectNotFoundException ex) {
                throw new DSEObjectNotFoundException(ex.getMessage(), ex);
            }
        } catch (Throwable e) {
            if (log.doError()){
            	log.error(e.getMessage(),e);
            }
            
            // We have to catch this so that we don't flow back up into the
            // server and cause processing to be halted.
                
        }
            
            return (SKIP_BODY);
    }

                            /**
                            * Sets multipleSelection attribute
                            * 
                            * @param newMultipleSelection
                            *            Value for the multipleSelection
                            *            attribute
                            */
                            public void setMultipleSelection(String newMultipleSelection) {
                            multipleSelection = newMultipleSelection;
}

    /**
     * Sets size attribute
     *  
     * @param newSize
     *            Value for the size attribute, with '1' by default
     */
    public void setSize(String newSize) {
        size = newSize;
    }

}
