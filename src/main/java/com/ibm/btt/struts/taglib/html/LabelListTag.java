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
 * The <code>LabelListTag</code> class is custom tag that uses a list of
 * options to find the label to display. Each option holds a value and a
 * name. The label shows the name of the option whose value matches the
 * value of the data element.
 */
public class LabelListTag extends DSEListTagSupport {
    
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";

    private static BTTLog log = BTTLogFactory.getLog(LabelListTag.class.getName());

    /**
     * Writes the label, wrapped in a font tag, and skips the body.
     */
    public int doStartTag() {

        try {
            try {
                buffer = new StringBuffer();

                if (styleName != "") {
                    buffer.append("<font").append(" class=\"")
                            .append(styleName).append("\">");
                    buffer.append(obtainLabelFromList());
                    buffer.append("</font>");
                } else {
                    bufferAppendFontStart();
                    buffer.append(obtainLabelFromList());
                    bufferAppendFontEnd();
                }

                out.print(buffer.toString());

            } catch (IOException ioe) {
                throw new IOException (ioe.getMessage()) ;
            } catch (DSEObjectNotFoundException onf) {
                if (log.doError()){
                	log.error(onf.getMessage(),onf);
                }
            }
        } catch (Throwable e) {
            if (log.doError()){
            	log.error(e.getMessage(),e);
            }
            // errors are swallowed so that page rendering goes on
        }

        return (SKIP_BODY);
    }

    /**
     * Returns the name of the option whose value matches the data element's
     * value, or a non-breaking space if there is none.
     */
    public String obtainLabelFromList() throws DSEObjectNotFoundException {

        // Get the values
        DataCollection dc = (DataCollection) getJspContextServices()
                .getElement(dataNameForList);

        // Get the selected value
        String labelValue = getJspContextServices().getStringValue(dataName);

        // Search for the string to show according the options that have
        // the value selected in the option list
        if (dc instanceof KeyedCollection) {

            Enumeration e = dc.getEnumeration();
            DataField df;

            while (e.hasMoreElements()) {
                df = (DataField) e.nextElement();
                if (df.getValue().equals(labelValue)) {
                    return ResponseUtils.filter(df.getName());
                }
            }
        } else if (dc instanceof IndexedCollection) {

            Enumeration e = dc.getEnumeration();
            KeyedCollection kc;

            while (e.hasMoreElements()) {
                kc = (KeyedCollection) e.nextElement();
                if (kc.getValueAt(value).equals(labelValue)) {
                    return ResponseUtils.filter((String) kc.getValueAt(item));
                }
            }
        }

        // If there is not value in the list then put
        // a space
        return "&nbsp;";
    }
}
