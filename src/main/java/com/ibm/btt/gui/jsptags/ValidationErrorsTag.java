/*
 * Renders the validation error messages held by the JSP context, writing them straight into the
 * page from doStartTag. They appear either as a numbered HTML list inside a font element or as a
 * select drop-down. The mode attribute picks the list to read: "X" selects the cross-validation
 * list and any other value the per-field list. Cross-validation messages are translated through a
 * resource bundle, and renderMode chooses the markup. Output is built in the inherited buffer and
 * printed to the inherited out writer. When there are no errors, a single non-breaking space is
 * printed instead.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ValidationErrorsTag extends DSETagSupport {

    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2006 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    /**
     * Compared case-insensitively against LIST and COMBO. Any other value, including the empty
     * default, prints nothing even when errors exist.
     */
    protected String renderMode = "";
    public static final String LIST = "list";
    public static final String COMBO = "combo";

    /**
     * Defaults to CROSS, so a tag without a mode attribute reads the cross-validation list.
     */
    protected String mode = "X";
    public static final String CROSS = "X";

    /**
     * Read only in cross mode. When non-empty it is passed to setVEResourceBundle before
     * getResourceBundle is read.
     */
    protected String bundleFile = "";
    protected static final String ST_OPEN = "<select>\n";
    protected static final String OT_OPEN = "<option>";
    protected static final String OT_CLOSE = "</option>\n";
    protected static final String ST_CLOSE = "</select>";
    protected static final String OT_SA = "\" selected>";
    private static final BTTLog log = BTTLogFactory.getLog(ValidationErrorsTag.class.getName());

    public int doStartTag() {

        try {
            // A new buffer on each call, so markup from an earlier rendering by this handler is
            // not printed again.
            buffer = new StringBuffer();

            String[] errors = null;
            if (mode.equals(CROSS))
                errors = getJspContextServices().getCrossValidationErrorList();
            else
                errors = getJspContextServices().getValidationErrorList();

            // Only cross-validation entries are translated. Each entry is used as a bundle key and
            // replaced in place, and a key missing from the bundle leaves the raw entry as the
            // displayed text.
            if (errors.length > 0) {
                if (mode.equals(CROSS)) {
                    if (bundleFile != null && bundleFile != "")
                        setVEResourceBundle(bundleFile);
                    ResourceBundle bundle = getResourceBundle();
                    if (bundle != null) {
                        for (int i = 0; i < errors.length; i++) {
                            try {
                                errors[i] = bundle.getString(errors[i]);
                            } catch (MissingResourceException mre) {
                                ;
                            }
                        }
                    }
                }
            }
            if (errors.length > 0) {

                // Lower-casing with Locale.ENGLISH keeps the match independent of the default
                // locale. For example, "LIST" still becomes "list" under a Turkish locale.
                if (renderMode.toLowerCase(Locale.ENGLISH).equals(LIST)) {
                    // Styling precedence: a style class beats inline font attributes, which beat
                    // the default orangered colour.
                    if (styleName != "") //* STYLE CLASS NAME
                        buffer.append("<font").append(" class=\"").append(styleName).append("\">");
                    else if (fontColor != "" | fontSize != "" | fontFace != "") //* INLINE
                        bufferAppendFontStart();
                    else // *  DEFAULT IS RED (orangered)
                        buffer.append("<font").append(" color=\"orangered\"").append(">");

                    // Messages are numbered from 1, so two errors give "1. first<br />" followed
                    // by "2. second<br />".
                    for (int i = 0; i < errors.length; i++) {
                        buffer.append(Integer.toString(i + 1)).append(".").append(" ");
                        buffer.append(errors[i]);
                        buffer.append("<br />\n");
                    }
                    buffer.append("</font>");
                    out.print(buffer.toString());
                }
                else if (renderMode.toLowerCase(Locale.ENGLISH).equals(COMBO)) {
                    // Each numbered message becomes one option of a select element that has no
                    // name or value attributes.
                    buffer.append(ST_OPEN);
                    for (int i = 0; i < errors.length; i++) {
                        buffer.append(OT_OPEN);
                        buffer.append(Integer.toString(i + 1)).append(".").append(" ");
                        buffer.append(errors[i]);
                        buffer.append(OT_CLOSE);
                    }
                    buffer.append(ST_CLOSE);
                    out.print(buffer.toString());
                }
            } else
                out.print("&nbsp;");

        } catch (IOException ioe) {
            // Write failures are only logged. SKIP_BODY is still returned, so the rest of the page
            // is processed.
            if (log.doError())
                log.error("error", ioe);
        } //  try,catch            

        return SKIP_BODY;
    } //doStartTag

    /**
                 * Set resource bundle name
                 * 
                 */
    public void setBundleFile(String newBundleFile) {
        bundleFile = newBundleFile;
    }

    /**
                 * Set mode (single "" or cross "X")
                 * 
                 */
    public void setMode(String newMode) {
        mode = newMode;
    }

    /**
                 * Set render mode (list or combo)
                 * 
                 */
    public void setRenderMode(String newRenderMode) {
        renderMode = newRenderMode;
    }

}
