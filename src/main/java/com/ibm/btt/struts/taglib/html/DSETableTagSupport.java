package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * The base of a table of the rows start to end (by default all) of the indexed collection named
 * by dataName: a row is a keyed collection or an indexed collection of the cells. Headers
 * ("{A,B}"), column alignments and widths are lists in braces; the rows take evenRowStyle and
 * oddRowStyle in turn. Data the context does not hold writes no table (the error is logged).
 */
public abstract class DSETableTagSupport extends StrutsTagSupport {

	private static final BTTLog log = BTTLogFactory.getLog(DSETableTagSupport.class.getName());

	protected IndexedCollection ic;

	protected int start;

	/**
	 * The last row written.
	 */
	protected int end;

	private int firstRow = 0;

	private int lastRow = -1;

	protected String showHeaders = "";

	protected String headers = "";

	/**
	 * The indexes of the columns not shown.
	 */
	protected String skipCols = "";

	protected String colAligns = "";

	protected String colWidths = "";

	protected String evenRowStyle = "";

	protected String oddRowStyle = "";

	/**
	 * Writes the header and the rows of a collection of indexed collections.
	 */
	public abstract void doForIndexedCollection() throws IOException, DSEObjectNotFoundException, DSETypeException;

	/**
	 * Writes the header and the rows of a collection of keyed collections.
	 */
	public abstract void doForKeyedCollection() throws IOException, DSEObjectNotFoundException, DSETypeException;

	public int doStartTag() {
		try {
			DataElement data = getJspContextServices().getElement(dataName);
			if (!(data instanceof IndexedCollection)) {
				throw new DSEObjectNotFoundException("The context has no indexed collection " + dataName);
			}
			ic = (IndexedCollection) data;
			start = firstRow;
			end = lastRow < 0 || lastRow >= ic.size() ? ic.size() - 1 : lastRow;
			buffer = new StringBuffer("<table");
			if (styleName.length() > 0) {
				buffer.append(" class=\"").append(styleName).append("\"");
			}
			buffer.append(">\n");
			DataElement row = ic.getDataElement();
			if (row == null && ic.size() > 0) {
				row = ic.getElementAt(0);
			}
			if (row instanceof KeyedCollection) {
				doForKeyedCollection();
			} else {
				doForIndexedCollection();
			}
			buffer.append("</table>");
			out.print(buffer.toString());
		} catch (Exception e) {
			if (log.doError()) {
				log.error(e.getMessage(), e);
			}
		}
		return SKIP_BODY;
	}

	/**
	 * A header row of the labels given.
	 */
	protected void bufferAppendHeaders(StringTokenizer labels) {
		buffer.append("<tr>");
		while (labels.hasMoreTokens()) {
			bufferAppendHeader(labels.nextToken());
		}
		buffer.append("</tr>\n");
	}

	/**
	 * A header row of the names of the fields of a row, without the skipped columns.
	 */
	protected void bufferAppendHeaders(KeyedCollection row) throws DSEObjectNotFoundException {
		buffer.append("<tr>");
		for (int col = 0; col < row.size(); col++) {
			if (skipCols.length() == 0 || !isSkipped(col)) {
				bufferAppendHeader(row.getElementAt(col).getName());
			}
		}
		buffer.append("</tr>\n");
	}

	protected boolean isSkipped(int col) {
		for (StringTokenizer tokens = new StringTokenizer(skipCols, "{,} \t"); tokens.hasMoreTokens();) {
			if (tokens.nextToken().equals(Integer.toString(col))) {
				return true;
			}
		}
		return false;
	}

	private void bufferAppendHeader(String label) {
		buffer.append("<th>");
		bufferAppendFontStart();
		buffer.append(ResponseUtils.filter(label));
		bufferAppendFontEnd();
		buffer.append("</th>");
	}

	protected String[] getColAligns() {
		return list(colAligns);
	}

	protected String[] getColWidths() {
		return list(colWidths);
	}

	private static String[] list(String text) {
		List items = new ArrayList();
		for (StringTokenizer tokens = new StringTokenizer(text, "{,}"); tokens.hasMoreTokens();) {
			items.add(tokens.nextToken().trim());
		}
		return (String[]) items.toArray(new String[items.size()]);
	}

	/**
	 * Opens a row with the style of its parity (0 even, 1 odd).
	 */
	protected void bufferAppendTROpen(int parity) {
		String style = parity == 0 ? evenRowStyle : oddRowStyle;
		buffer.append("<tr");
		if (style.length() > 0) {
			buffer.append(" class=\"").append(style).append("\"");
		}
		buffer.append(">\n");
	}

	/**
	 * Opens the cell of that column with the column's alignment and width, if given.
	 */
	protected void bufferAppendTDOpen(String[] aligns, String[] widths, int col) {
		buffer.append("<td");
		if (col < aligns.length) {
			buffer.append(" align=\"").append(aligns[col]).append("\"");
		}
		if (col < widths.length) {
			buffer.append(" width=\"").append(widths[col]).append("\"");
		}
		buffer.append(">");
	}

	/**
	 * The value of a cell in its html form (as its type formats it), filtered for HTML.
	 */
	protected String getStringValue(DataElement cell) throws DSETypeException {
		Object value = cell.getValue();
		if (value == null) {
			return "";
		}
		if (cell.getDescriptor() instanceof AbstractPropertyDescriptor) {
			StringWriter writer = new StringWriter();
			((AbstractPropertyDescriptor) cell.getDescriptor()).formatToWriter(value, "html", writer,
					RequestUtils.getUserLocale((HttpServletRequest) pageContext.getRequest(), null),
					cell.getParameters());
			return ResponseUtils.filter(writer.toString());
		}
		return ResponseUtils.filter(value.toString());
	}

	public void setStart(int start) {
		firstRow = start;
	}

	public void setEnd(int end) {
		lastRow = end;
	}

	public void setShowHeaders(String showHeaders) {
		this.showHeaders = showHeaders;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public void setSkipCols(String skipCols) {
		this.skipCols = skipCols;
	}

	public void setColAligns(String colAligns) {
		this.colAligns = colAligns;
	}

	public void setColWidths(String colWidths) {
		this.colWidths = colWidths;
	}

	public void setEvenRowStyle(String evenRowStyle) {
		this.evenRowStyle = evenRowStyle;
	}

	public void setOddRowStyle(String oddRowStyle) {
		this.oddRowStyle = oddRowStyle;
	}
}
