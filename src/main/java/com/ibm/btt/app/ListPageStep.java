package com.ibm.btt.app;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.OperationStep;
import com.ibm.btt.cs.html.HtmlConstants;

/**
 * The step of the business operation of a paged table (accountListOp, which DefaultPaginationOp
 * runs in the flow's context): it leaves in the list that its parameter dataName names the rows of
 * the page asked for, as DefaultPaginationOp put the request in paginationData.&lt;tableId&gt;_
 * (pageEvent; pageNumber for the event page; rowsPerPage), and answers there the page number, the
 * totalRowNumber, enableNext and enablePrevious. The whole list, as the first request finds it, is
 * kept there as rows, so that any page can be asked for again.
 */
public class ListPageStep extends OperationStep {

	public int execute() throws Exception {
		Context flow = getContext().getParent();
		String table = HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + getParams().getValueAt("tableId") + "_";
		IndexedCollection list = (IndexedCollection) getElementAt((String) getParams().getValueAt("dataName"));
		IndexedCollection rows = (IndexedCollection) flow.tryGetValueAt(table + "rows");
		if (rows == null) {
			rows = (IndexedCollection) list.clone();
			flow.setValueAt(table + "rows", rows);
		}
		Object event = flow.getValueAt(table + HtmlConstants.PAGINATION_REQ_EVT);
		Object number = flow.tryGetValueAt(table + HtmlConstants.PAGINATION_REQ_PAGENUMBER);
		int page = number == null || HtmlConstants.PAGINATION_EVT_INITIAL.equals(event) ? 1 : Integer.parseInt(number.toString());
		if (HtmlConstants.PAGINATION_EVT_NEXT.equals(event)) {
			page++;
		} else if (HtmlConstants.PAGINATION_EVT_PERVIOUS.equals(event)) {
			page--;
		}
		int rowsPerPage = Integer.parseInt(flow.getValueAt(table + HtmlConstants.PAGINATION_CTX_ROWSPERPAGE).toString());
		list.removeAll();
		for (int i = (page - 1) * rowsPerPage; i < Math.min(page * rowsPerPage, rows.size()); i++) {
			list.addElement(rows.getElementAt(i));
		}
		flow.setValueAt(table + HtmlConstants.PAGINATION_REQ_PAGENUMBER, page);
		flow.setValueAt(table + HtmlConstants.PAGINATION_CTX_TOTALNUM, rows.size());
		flow.setValueAt(table + HtmlConstants.PAGINATION_CTX_ENABLE_NEXT, String.valueOf(page * rowsPerPage < rows.size()));
		flow.setValueAt(table + HtmlConstants.PAGINATION_CTX_ENABLE_PRE, String.valueOf(page > 1));
		return 0;
	}
}
