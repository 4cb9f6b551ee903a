/*
 * Renders the rows of the inherited collection ic, from start through end, as HTML table rows
 * appended to the inherited buffer. Each overridden entry point first writes an optional header
 * row and then calls its row loop. The indexed and keyed row loops differ only in the cast applied
 * to each row. Column alignments, widths and an optional font wrapper are prepared once per call
 * and reused for every cell.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * <h3>TableTag</h3>
 * <p>Custom tag that renders the rows of an indexed or keyed context
 * collection as an HTML table.</p>
 */
public class TableTag extends DSETableTagSupport {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    /**
     * Process the table data when the collection is an indexed collection.
     *
     */
    @Override
    public void doForIndexedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Construct column labels if provided
        if (showHeaders == "yes" && headers != "") {
            // StringTokenizer treats each of '{', ',' and '}' as a delimiter, so headers
            // "{Name,Amount}" yields the two labels Name and Amount.
            bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
        }

        // Construct data rows
        doRowsForIndexedCollection();
    }

    /**
     * Process the table data when the collection is an keyed collection.
     *
     */
    @Override
    public void doForKeyedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Construct column labels if provided
        if (showHeaders == "yes") {
            if (headers != "") {
                bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
            } else {
                // With no explicit header list, labels come from the element returned by
                // ic.getDataElement(), which must be a KeyedCollection here or the cast throws
                // ClassCastException.
                bufferAppendHeaders((KeyedCollection) ic.getDataElement());
            }
        }

        // Construct data rows
        doRowsForKeyedCollection();
    }

    /**
     * Loop through indexed collection and construct table data.
     *
     */
    public void doRowsForIndexedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        IndexedCollection innerIC;
        // Fetched once before the loops; bufferAppendTDOpen picks each column's entry from these
        // arrays.
        String aligns[] = getColAligns();
        String sizes[] = getColWidths();
        String fontStart = "";
        String fontEnd = "";
        // The font tag is built only when at least one of size, face or color is set; otherwise
        // both strings stay empty and cells get no wrapper. For example size "2" and color "red"
        // give <font size="2" color="red">.
        if (fontColor != "" | fontFace != "" | fontSize != "") {
            StringBuffer fstart = new StringBuffer("<font");
            if (fontSize != "") {
                fstart.append(" size=\"").append(fontSize).append("\"");
            }
            if (fontFace != "") {
                fstart.append(" face=\"").append(fontFace).append("\"");
            }
            if (fontColor != "") {
                fstart.append(" color=\"").append(fontColor).append("\"");
            }
            fontStart = fstart.append(">").toString();
            fontEnd = "</font>";
        }
        // process data rows
        for (int row = start; row <= end; row++) {
            // For non-negative rows, row % 2 alternates 0 and 1 between consecutive rows; start 3
            // gives 1, 0, 1 and so on.
            bufferAppendTROpen(row % 2);

            // process data columns
            innerIC = (IndexedCollection) ic.getElementAt(row);
            // Each row's own size sets its column count, so rows of different lengths produce rows
            // with different numbers of cells.
            for (int col = 0; col < innerIC.size(); col++) {
                // A column is skipped when skipCols lists its index: with skipCols "12", only
                // column 12.
                if ((skipCols == "")
                        || !isSkipped(col)) {
                    // col is the source column index, not the output position, so after a skipped
                    // column the remaining cells still take the alignment and width set for their
                    // original index.
                    bufferAppendTDOpen(aligns, sizes, col);
                    buffer.append(fontStart).append(
                            getStringValue(innerIC.getElementAt(col))).append(
                            fontEnd);
                    buffer.append("</td>\n");
                }
            }
            buffer.append("</tr>\n");
        }
    }

    /**
     * Loop through keyed collection and construct table data.
     *
     */
    public void doRowsForKeyedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        KeyedCollection innerKC;
        String aligns[] = getColAligns();
        String sizes[] = getColWidths();
        String fontStart = "";
        String fontEnd = "";
        if (fontColor != "" | fontFace != "" | fontSize != "") {
            StringBuffer fstart = new StringBuffer("<font");
            if (fontSize != "") {
                fstart.append(" size=\"").append(fontSize).append("\"");
            }
            if (fontFace != "") {
                fstart.append(" face=\"").append(fontFace).append("\"");
            }
            if (fontColor != "") {
                fstart.append(" color=\"").append(fontColor).append("\"");
            }
            fontStart = fstart.append(">").toString();
            fontEnd = "</font>";
        }
        // process data rows
        for (int row = start; row <= end; row++) {
            bufferAppendTROpen(row % 2);

            // process data columns
            innerKC = (KeyedCollection) ic.getElementAt(row);
            // Columns are visited by position within each keyed row, not by key, so labels line up
            // with cells only when they follow the same element order.
            for (int col = 0; col < innerKC.size(); col++) {
                if ((skipCols == "")
                        || !isSkipped(col)) {
                    bufferAppendTDOpen(aligns, sizes, col);
                    buffer.append(fontStart).append(
                            getStringValue(innerKC.getElementAt(col))).append(
                            fontEnd);
                    buffer.append("</td>\n");
                }
            }
            buffer.append("</tr>\n");
        }
    }
}
