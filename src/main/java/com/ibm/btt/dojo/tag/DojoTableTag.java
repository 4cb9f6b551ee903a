/*
 * Renders a div that configures a client-side grid widget, turning the column and menu tags nested
 * in it into JSON-like attribute strings. Nested tags register through addColumn and addMenu, and
 * initAttributes then fills the inherited attributes map with several pieces: the column layout
 * from generateGridLayout, the pagination and selection plugins from generateGridPlugins,
 * per-field comparators, row data read from the context, and flow and session parameters. Row data
 * comes from an indexed collection in the context, is cut down to the fields the columns reference
 * and is converted to JSON with the user locale. Multi-row headers group columns by level and
 * split them between a frozen view and a scrolling view at frozenColumnNum, inserting placeholders
 * for row spans and optionally a width-only header row and an onBeforeRow function.
 * frozenColumnNum is shared state: generateGridLayout clamps it to the column count before the
 * column writers read it.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LazyKeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.types.Type;
import com.ibm.btt.bean.AbstractBeanIndexCollection;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.bean.MapCollection;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.cs.html.JSPUtil;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DojoTableTag extends AbstractBodyTag {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
            + "Copyright(C) 2010 - 2017 Acme Widgets Ltd. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
            + "WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO "
            + "MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
            + "EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. "
            + "555-010-0199 ";

    /**
     * Selection modes accepted from the page, compared case-insensitively in initAttributes; a
     * null mode or NONE disables selection.
     */
    private static final String NONESELECTION = "NONE";

    private static final String SINGLESELECTION = "SINGLE";

    private static final String MULTISELECTION = "MULTIPLE";

    /**
     * Id given to the placeholder columns that getHeaderList(boolean) inserts into lower header
     * levels below a row-spanning column; the column writers skip any column with this id, so
     * placeholders only shift positions and are never written.
     */
    private static final String TEMPCOLUMNID = "TEMPCOLUMNID";

    /**
     * Tag attributes are kept as raw strings; numeric ones such as headerRows are parsed only
     * while the layout is built, so a non-numeric value fails at that point rather than when it is
     * set.
     */
    private String height, width, dataNameForList, id, sortEnabled, operationName, headerRows, cellMerge;

    /**
     * Column tags in the order they were added; this order decides column positions, the frozen
     * split and which fields reach the row data.
     */
    private List<ColumnTag> columns = new ArrayList<ColumnTag>();

    private String selectionMode;

    private String selectionRequired;

    // pagination
    private String rowsPerPage;

    private String operationNameForPagination;

    private String isPageable;

    private String directPagination;// pagination mode

    private String paginationWhenLoading;// true or false

    /**
     * Written into the pagination plugin as a quoted string only when non-null.
     */
    private String timeout;

    public List<ColumnTag> getColumns() {
        return columns;
    }

    /**
     * If any one of these three is non-empty, initAttributes adds bttParams built from all three.
     */
    private String flowEvent = null;

    private String flowId = null;

    private String operationId = null;

    private String isActionable = null;

    /**
     * Only the exact string "false" turns nested sorting off; null or any other value leaves it
     * on.
     */
    private String nestedSort;

    public String getNestedSort() {
        return nestedSort;
    }

    public void setNestedSort(String nestedSort) {
        this.nestedSort = nestedSort;
    }

    /**
     * Count of leading columns placed in the non-scrolling view; parsed with Integer.parseInt, and
     * rewritten by generateGridLayout when it exceeds the column count.
     */
    protected String frozenColumnNum = "0";

    /**
     * Null is reported as an empty string by getNoDataMessage, so the attribute is always a
     * string.
     */
    private String noDataMessage;

    /**
     * Menu tags in the order they were added; each writes its own code into the contextMenus
     * array.
     */
    private List<DojoTableMenuTag> menus = new ArrayList<DojoTableMenuTag>();

    public String getIsActionable() {
        return isActionable;
    }

    public void setIsActionable(String isActionable) {
        this.isActionable = isActionable;
    }

    public String getFlowEvent() {
        return flowEvent;
    }

    public void setFlowEvent(String flowEvent) {
        this.flowEvent = flowEvent;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getHeaderRows() {
        return headerRows;
    }

    public void setHeaderRows(String headerRows) {
        this.headerRows = headerRows;
    }

    public String getCellMerge() {
        return cellMerge;
    }

    public void setCellMerge(String cellMerge) {
        this.cellMerge = cellMerge;
    }

    public void addMenu(DojoTableMenuTag menu) {
        this.menus.add(menu);
    }

    /**
     * Each menu appends its code to the shared buffer, and the count check puts commas only
     * between entries, so two menus give "[m1,m2]" and no menus give "[]".
     */
    private String generateContextMenus() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        int menuCount = 0;
        for (DojoTableMenuTag menu : this.menus) {
            menu.writeCode(buffer);
            menuCount++;
            if (menuCount < this.menus.size()) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getIsPageable() {
        return isPageable;
    }

    public void setIsPageable(String isPageable) {
        this.isPageable = isPageable;
    }

    public String getDirectPagination() {
        return directPagination;
    }

    public void setDirectPagination(String directPagination) {
        this.directPagination = directPagination;
    }

    public String getPaginationWhenLoading() {
        return paginationWhenLoading;
    }

    public void setPaginationWhenLoading(String paginationWhenLoading) {
        this.paginationWhenLoading = paginationWhenLoading;
    }

    public String getFrozenColumnNum() {
        return frozenColumnNum;
    }

    public void setFrozenColumnNum(String frozenColumnNum) {
        this.frozenColumnNum = frozenColumnNum;
    }

    /**
     * Reads "<id>_totalRowNumber" from the pagination keyed collection in the context. Unlike
     * getEnableNext there is no fallback, so a lookup exception, or the NullPointerException from
     * toString on a null value, reaches the caller.
     */
    protected String getTotalRowNumber() {
        JspContextServices utb = getJspContextServices();
        return utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + this.getId() + "_totalRowNumber")
                .toString();
    }

    /**
     * Any exception, including the NullPointerException from toString on a missing value, falls
     * back to "true", and so does an empty string.
     */
    protected String getEnableNext() {
        String enableNext;
        try {
            JspContextServices utb = this.getJspContextServices();
            enableNext = utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + this.getId() + "_enableNext")
                    .toString();
        } catch (Exception e) {
            enableNext = "true";
        }
        if (enableNext == null || enableNext.equals("")) {
            enableNext = "true";
        }
        return enableNext;
    }

    /**
     * Same lookup as getEnableNext for "<id>_enablePrevious", but a failure or an empty value
     * falls back to "false".
     */
    protected String getEnablePrevious() {
        String enablePrevious;
        try {
            JspContextServices utb = this.getJspContextServices();
            enablePrevious = utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + this.getId() + "_enablePrevious")
                    .toString();
        } catch (Exception e) {
            enablePrevious = "false";
        }
        if (enablePrevious == null || enablePrevious.equals("")) {
            enablePrevious = "false";
        }
        return enablePrevious;
    }

    public String getOperationNameForPagination() {
        return operationNameForPagination;
    }

    public void setOperationNameForPagination(String operationNameForPagination) {
        this.operationNameForPagination = operationNameForPagination;
    }

    public String getHeight() {
        return this.height;
    }

    public String getWidth() {
        return this.width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDataNameForList() {
        return this.dataNameForList;
    }

    public void setDataNameForList(String dataNameForList) {
        this.dataNameForList = dataNameForList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Called by nested column tags; a column added after initAttributes has run is not in the
     * attribute strings already built.
     */
    public void addColumn(ColumnTag col) {
        this.columns.add(col);
    }

    public String getSortEnabled() {
        return this.sortEnabled;
    }

    public void setSortEnabled(String sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public String getOperationName() {
        return this.operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getRowsPerPage() {
        return this.rowsPerPage;
    }

    public void setRowsPerPage(String rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public String getSelectionMode() {
        return this.selectionMode;
    }

    public void setSelectionMode(String selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Getter method for SelectionRequired property
     * 
     * @return whether a selection is required for the Grid
     */
    public String getSelectionRequired() {
        return this.selectionRequired;
    }

    /**
     * Setter method for SelectionRequired property
     * 
     * @param selectionRequired
     *            - selection required for the Grid
     */
    public void setSelectionRequired(String selectionRequired) {
        this.selectionRequired = selectionRequired;
    }

    /**
     * The element is emitted as a div; the dojoType attribute set in initAttributes names the
     * widget class for it.
     */
    @Override
    protected String getTagName() {
        return "div";
    }

    /**
     * Returns the noDataMessage.
     * 
     * @return the noDataMessage.
     */
    public String getNoDataMessage() {
        return noDataMessage == null ? "" : noDataMessage;
    }

    /**
     * Sets the noDataMessage.
     * 
     * @param noDataMessage
     *            the noDataMessage.
     */
    public void setNoDataMessage(String noDataMessage) {
        this.noDataMessage = noDataMessage;
    }

    /**
     * True when the attributes map already holds a non-empty dojoType, for example one given on
     * the page. initAttributes calls it before it overwrites dojoType, because afterwards the key
     * is always set.
     */
    protected boolean useSimpleTable() {
        return !isEmpty(this.attributes.get("dojoType"));
    }

    /**
     * Fills the attribute map after the superclass has. Order matters: selectionMode is put before
     * generateGridPlugins runs, because the plugin code reads it back from the map to decide on
     * indirect selection.
     */
    @Override
    protected void initAttributes() {
        super.initAttributes();
        // Any dojoType supplied on the page is replaced: a non-empty one selects the simple grid
        // class, otherwise the full grid class is used.
        this.attributes.put("dojoType", useSimpleTable() ? "com.ibm.btt.dijit.grid.SimpleGrid"
                : "com.ibm.btt.dijit.Grid");
        this.attributes.put("id", this.getId());
        // Without a height or width the widget is told to size itself; a given value is escaped
        // before it is used.
        if (isEmpty(getHeight())) {
            this.attributes.put("autoHeight", "true");
        } else {
            this.attributes.put("height", StrEscapeUtil.escapeForWidthAndHeight(this.getHeight()));
        }
        if (isEmpty(getWidth())) {
            this.attributes.put("autoWidth", "true");
        } else {
            this.attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(this.getWidth()));
        }
        // NONE or null maps to "none", SINGLE to "single" and MULTIPLE to "extended", the last two
        // also setting selectable. Any other value puts neither key, leaving whatever the
        // superclass put.
        if (selectionMode == null || selectionMode.equalsIgnoreCase(NONESELECTION)) {
            this.attributes.put("selectionMode", "none");
        } else {
            if (selectionMode.equalsIgnoreCase(SINGLESELECTION)) {
                this.attributes.put("selectable", "true");
                this.attributes.put("selectionMode", "single");
            } else if (selectionMode.equalsIgnoreCase(MULTISELECTION)) {
                this.attributes.put("selectable", "true");
                this.attributes.put("selectionMode", "extended");
            }
        }
        this.attributes.put("structure", generateGridLayout());
        this.attributes.put("plugins", generateGridPlugins());
        // && binds tighter than ||, so rows are embedded when the table is not pageable (null or
        // "false"), when it pages with paginationWhenLoading "false", or when
        // paginationWhenLoading is "true" and the paginationFirstPageLoad setting is not "client".
        // Other cases, such as pageable with paginationWhenLoading null, or with the client
        // first-page setting, start with an empty store "[]".
        if (this.getIsPageable() == null || "false".equalsIgnoreCase(this.getIsPageable()) ||       
                ("true".equalsIgnoreCase(this.getIsPageable()) && "false".equalsIgnoreCase(this.getPaginationWhenLoading())) ||
                 ("true".equalsIgnoreCase(this.getIsPageable()) && "true".equalsIgnoreCase(this.getPaginationWhenLoading()))&&
                 !"client".equalsIgnoreCase((String)Settings.getSettings().tryGetValueAt("paginationFirstPageLoad"))) {
            this.attributes.put("storeData", getJsonFromList());
        } else {
            this.attributes.put("storeData", "[]");
        }
        // Sort comparators keyed by field name, built from columns that have both a data name and
        // a type.
        this.attributes.put("comparatorMap", getComparerList());
        // The list name is trimmed and passed on only when it is not blank.
        if (dataNameForList != null && dataNameForList.trim().length() != 0) {
            this.attributes.put("storeDataName", dataNameForList.trim());
        }
        if (!isEmpty(dataName)) {
            this.attributes.put("name", dataName.trim());
        }

        // The values were copied above to storeDataName and name, so the original keys are dropped
        // and not emitted under their own names.
        this.attributes.remove("dataNameForList");
        this.attributes.remove("dataName");
        // Both are put even when null.
        this.attributes.put("selectionRequired", this.selectionRequired);
        this.attributes.put("sortEnabled", this.sortEnabled);
        DSEJspContextServices utb = (DSEJspContextServices) this.getJspContextServices();
        // bttParams is added only when a flow event, flow id or operation id is set; bttParam4Link
        // is always built, with all three values null.
        if (!isEmpty(this.flowEvent) || !isEmpty(this.flowId) || !isEmpty(this.operationId)) {
            this.attributes.put("bttParams", ChannelParameterHelper.getParameters(utb, flowEvent, flowId, operationId));
        }
        this.attributes.put("bttParam4Link", ChannelParameterHelper.getParameters(utb, null, null, null));
        if (this.isActionable != null && !"".equals(this.isActionable)) {
            this.attributes.put("isActionable", this.isActionable);
        }

        this.attributes.put("noDataMessage", this.getNoDataMessage());

        this.attributes.put("contextMenus", this.generateContextMenus());

        // selectionRequired is also kept in the session entry under "<id>_selectionRequired". Any
        // Throwable, such as a missing session, is swallowed so rendering continues without it.
        String sessionId = utb.getSessionId();
        try {
            SessionEntry se = CSSessionHandler.getSession(sessionId);
            if (this.selectionRequired != null) {
                se.put(this.getId() + "_selectionRequired", this.selectionRequired);
            }
        } catch (Throwable e) {
        }
        this.attributes.put("headerRows", getHeaderRows());

    }

    /**
     * Builds the plugins object literal. Pagination is added only when isPageable is exactly
     * "true", case-sensitive here unlike initAttributes. nestedSorting is always appended, so the
     * buffer always ends with a comma that the last step removes; a non-pageable table with no
     * other options gives "{'nestedSorting':true}".
     */
    protected String generateGridPlugins() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        // These defaults stay in place when the initial server fetch is skipped or throws.
        String enableNext = "true";
        String errMsg = null;
        if ("true".equals(getIsPageable())) {
            // The first page is fetched on the server here only when the first-page setting is not
            // "client", an operation name is set and paginationWhenLoading is "true".
            if (!"client".equalsIgnoreCase((String)Settings.getSettings().tryGetValueAt("paginationFirstPageLoad")) && getOperationName() != null && "true".equalsIgnoreCase(paginationWhenLoading)) {
                BTTServerOperation oper = null;
                try {
                    oper = (BTTServerOperation) BTTOperation.readObject(getOperationName());
                    // The operation context is chained to the page context; if that page context
                    // has no parent of its own, it is in turn chained to the session's current
                    // context.
                    oper.getContext()
                            .chainTo(this.getJspContextServices().getContext());
                    SessionEntry se = CSSessionHandler.getSession(this
                            .getJspContextServices().getSessionId());
                    if (se != null
                            && oper.getContext().getParent().getParent() == null) {
                        oper.getContext().getParent()
                                .chainTo((Context) se.getCurrentContext());
                    }
                    // set pageRequest parameter into context
                    oper.getContext().setValueAt(
                            HtmlConstants.PAGINATION_CTX_TABLEID, getId());
                    oper.getContext().setValueAt("pageRequest.pageNumber", 1);
                    oper.getContext().setValueAt("pageRequest.pageEvent",
                            "initial");
                    oper.execute();
                    // get the enable-next value from the page reply
                    String reply = "pageReply.";
                    // enableNext and errMsg are read from pageReply, and a null enableNext keeps
                    // the "true" default. The context is unchained only on success; on an
                    // exception the stack trace is printed and the defaults stay.
                    Object otmp = oper.getValueAt(reply
                            + HtmlConstants.PAGINATION_CTX_ENABLE_NEXT);

                    errMsg = (String) oper.getContext().tryGetValueAt(reply + HtmlConstants.PAGINATION_CTX_ERRMSG);
                    if (otmp != null) {
                        enableNext = otmp.toString();
                    }

                    oper.getContext().unchain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            buffer.append("bttpagination : {");
            buffer.append("position : 'bottom',");
            // The total row number is read from the context only when pages were not loaded with
            // the table; getTotalRowNumber has no fallback, so it must be present in that case.
            if ("true".equals(getDirectPagination())
                    && "false".equals(getPaginationWhenLoading()))
                buffer.append("totalRowNumber : "
                        + this.getTotalRowNumber() + ",");
            buffer.append("rowsPerPage : " + getRowsPerPage() + ",");

            // Direct pagination uses 'simple' mode; otherwise 'nonePageSize' is used, with
            // previous starting disabled and next taken from the context or, when pages load with
            // the table, from the initial operation's reply.
            if ("true".equals(getDirectPagination())) {
                buffer.append("mode : 'simple',");
                if ("false".equals(getPaginationWhenLoading())) {
                    buffer.append("totalRowNumber : "
                            + this.getTotalRowNumber() + ",");
                }
            } else {
                buffer.append("mode : 'nonePageSize',");
                buffer.append("enablePrevious : false,");
                if ("false".equals(getPaginationWhenLoading())) {
                    buffer.append("enableNext : "
                            + this.getEnableNext() + ",");
                } else {
                    buffer.append("enableNext : "+enableNext  + ",");
                }
            }
            
            // The error message from the page reply is written between single quotes exactly as
            // received.
            if(errMsg != null) {
                buffer.append(" errMsg : '"+ errMsg + "',");
            }

            // initialMode is 'client' only when paginationWhenLoading is "true" and the first-page
            // setting is "client"; every other case gives 'server'.
            if ("true".equals(getPaginationWhenLoading())) {
                if (!"client".equalsIgnoreCase((String)Settings.getSettings().tryGetValueAt("paginationFirstPageLoad"))) {
                    buffer.append("initialMode : 'server',");
                    if ("true".equals(getDirectPagination())) {
                        buffer.append("totalRowNumber : "
                                + this.getTotalRowNumber() + ",");
                    } else
                        buffer.append("mode : 'nonePageSize',");
                } else {
                    buffer.append("initialMode : 'client',");
                }
            } else {
                buffer.append("initialMode : 'server',");
            }
            if(getTimeout()!=null)
                buffer.append("timeout : '" + getTimeout() + "',");

            // bttParams carries the session id, operationName, the web root URL and the processor
            // id from the dse_processorId context value, plus this table's id under the
            // PAGINATION_CTX_TABLEID key; dse_pageId is fixed at -1.
            JspContextServices utb = this.getJspContextServices();
            String procId = (String) utb.getValue("dse_processorId");
            buffer.append("bttParams:{dse_pageId:'-1', dse_sessionId:'");
            buffer.append(utb.getSessionId());
            buffer.append("',dse_operationName:'");
            buffer.append(operationName);
            buffer.append("',dse_webURL:'");
            buffer.append(JSPUtil.getWebContextRootUrl());
            buffer.append("', dse_processorId:'");
            buffer.append(procId);
            buffer.append("', '")
                    .append(HtmlConstants.PAGINATION_CTX_TABLEID)
                    .append("' : '");
            buffer.append(this.getId()).append("'");
            buffer.append("}},");
        }

        if ("false".equals(this.getNestedSort())) {
            buffer.append("'nestedSorting':false,");
        } else {
            buffer.append("'nestedSorting':true,");
        }

        // Reads back from the map: indirectSelection must be "true" and the selectionMode
        // attribute must not be "none", which depends on initAttributes having set selectionMode
        // before calling this method.
        if ("true".equals(attributes.get("indirectSelection"))
                && !"none".equals(attributes.get("selectionMode"))) {
            buffer.append("indirectSelection:{headerSelector:true},");
        }
        // The cellMerge string is inserted unchanged as the mergedCells value.
        if (getCellMerge() != null && getCellMerge().length() > 0) {
            buffer.append("cellMerge:{mergedCells:" + this.getCellMerge()
                    + "},");
        }
        // Removes the comma left by the last entry before the object is closed.
        int len = buffer.length();
        if (buffer.charAt(len - 1) == ',') {
            buffer.setLength(len - 1);
        }
        buffer.append("}");

        return buffer.toString();
    }

    /**
     * Builds an object mapping each field to a comparator call. Columns lacking a data name or a
     * type are left out, and with no such columns the result is "{}".
     */
    private String getComparerList() {
        StringBuffer comparerList = new StringBuffer();
        comparerList.append("{");
        boolean flag = false;
        Iterator<ColumnTag> iter = columns.iterator();
        while (iter.hasNext()) {
            ColumnTag column = iter.next();
            String type = column.getType();
            String field = column.getDataName();
            StringBuffer parameters = new StringBuffer();
            if(!isEmpty(field) && !isEmpty(type))
            {
            parameters.append("{");
            // Boolean values and the "type" key are written unquoted, everything else
            // single-quoted; for example required=true and pattern=x give "{'required':true,
            // 'pattern':'x'}". Entry order follows the map's iteration order.
            Object[] widgetAttrs = column.getWidgetAttributes().entrySet()
                    .toArray();
            for (int i = 0; i < widgetAttrs.length; i++) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, Object> widgetAttr = (Map.Entry<String, Object>) widgetAttrs[i];
                String key = widgetAttr.getKey();
                Object value = widgetAttr.getValue();
                if ((value instanceof Boolean) || (key.equals("type"))) {
                    parameters.append("'" + key + "':" + value + ", ");
                } else {
                    parameters.append("'" + key + "':'" + value + "', ");
                }
            }
            // Each entry ends with ", ", so two characters are removed after the last one; with no
            // attributes the object stays "{}".
            if (widgetAttrs.length > 0) {
                parameters.deleteCharAt(parameters.length() - 1);
                parameters.deleteCharAt(parameters.length() - 1);
            }
            parameters.append("}");

            // The type is appended to "compare", so type "Number" gives a call to compareNumber
            // with the parameter object.
            comparerList.append("\"").append(field).append("\"")
                    .append(" : com.ibm.btt.dijit.GridComparer.instance.compare")
                    .append(type).append("(").append(parameters.toString())
                    .append("),");
            flag = true;
            }
        }
        // flag is set once any entry is written, so the trailing comma is removed only when one
        // exists.
        if (flag) {
            comparerList.delete(comparerList.length() - 1, comparerList.length());
        }

        return comparerList.append("}").toString();
    }

    /**
     * Returns "[]" when the list element is missing or is not an indexed collection, logging a
     * warning in the second case; otherwise the rows are cut down to the referenced fields and
     * converted with the user locale in "html" mode.
     */
    private String getJsonFromList() {
        String EMPTY_LIST = "[]";
        String dnfl = this.getDataNameForList();
        JspContextServices utb = this.getJspContextServices();
        DataElement elem = utb.getElement(dnfl);
        if (elem == null) {
            return EMPTY_LIST;
        }
        if (!(elem instanceof IndexedCollection)) {
            BTTLog log = BTTLogFactory.getLog(this.getClass().getName());
            log.warn("The context element '" + dnfl
                    + "' is not an iColl, it is a "
                    + elem.getClass().getName() + ".");
            return EMPTY_LIST;
        }

        IndexedCollection iColl = (IndexedCollection) elem;
        Locale loc = this.getUserLocale();

        return JsonConversionUtils
                .convertJSONArrayToString(AjaxUtils.convertToArray(
                        createRequiredTableDataIColl(iColl), loc, "html"));
    }

    /**
     * Produces an array of one or two views: a frozen view marked noscroll when frozenColumnNum is
     * above 0, then the scrolling view. For example, three columns with frozenColumnNum "1" and
     * one header row give "[{noscroll: true,cells: [c0]},[c1,c2]]".
     */
    protected String generateGridLayout() {
        StringBuilder buffer = new StringBuilder();
        boolean isMultiHeader = isMultiHeader();
        buffer.append("[");
        // The clamp rewrites the field, so "5" with three columns becomes "3" for this call and
        // every later reader.
        if(Integer.parseInt(frozenColumnNum)>this.getColumns().size()){
                        frozenColumnNum = this.getColumns().size()+"";
                        
        }
        // Multi-row frozen cells already come wrapped in an array of rows, so only the single-row
        // case adds its own brackets.
        if(Integer.parseInt(frozenColumnNum)>0){
            if(isMultiHeader()){
                buffer.append("{noscroll: true,cells: ");
                  this.generateFrozenColumns(buffer,isMultiHeader);
                buffer.append("},");
            }else{
                buffer.append("{noscroll: true,cells: [");
                  this.generateFrozenColumns(buffer,isMultiHeader);
                buffer.append("]},");
            }
        }
        
        // In the multi-row case the scrolling rows sit under a cells key; in the single-row case
        // they are a plain array.
        if(isMultiHeader()){
            buffer.append("{ cells:");
            this.generateVisibleColumns(buffer,isMultiHeader);
            buffer.append("}");
        }else{
            StringBuilder buffer2 = new StringBuilder();
            this.generateVisibleColumns(buffer2,isMultiHeader);
        // With every column frozen the scrolling cells are empty, so no second view is written.
        if (buffer2.length() > 0) {
            buffer.append("[");
            buffer.append(buffer2);
            buffer.append("]");
        }
        }
        // Removes the comma that follows the frozen view when no scrolling view was added after
        // it.
        int len = buffer.length();
        if (buffer.charAt(len - 1) == ',') {
            buffer.setLength(len - 1);
        }
        buffer.append("]");
        return buffer.toString();
    }
    

    /**
     * Sorts the level names as strings, so "10" comes before "2".
     */
    private String[] convertHeaderLevelsSetToStringArray(Set<String> levels) {
        String[] orderedHeaderLevels = new String[levels.isEmpty() ? 0 : levels.size()];
        levels.toArray(orderedHeaderLevels);
        Arrays.sort(orderedHeaderLevels);
        return orderedHeaderLevels;
    }


    /**
     * Writes the frozen columns either as one flat list or, for multi-row headers, as an array of
     * header rows.
     */
    protected void generateFrozenColumns(StringBuilder buffer,boolean isMultiHeader){
        if (!isMultiHeader) {
            // Writes columns from the first onward and stops once frozenColumnNum have been
            // written; with "2" it writes c0, a comma, then c1 and breaks.
            int colCount = 0;
            for (ColumnTag column : columns) {
                column.writeCode(buffer);
                colCount++;
                if (colCount < Integer.parseInt(frozenColumnNum)) {
                    buffer.append(",");
                }else
                    break;
            }
        } else {
            // The multi-row path may first write a width-only row, then one row per level in
            // sorted order, then closes the rows and appends the onBeforeRow function if one is
            // needed.
            buffer.append("[");
            Map<String,List<ColumnTag>> headerMap = getHeaderList(true);
            Map<String,Boolean> repeatMap = new HashMap<String,Boolean>();
            boolean isGenEmptyHeader = genEmptyHeaderStructure(buffer, headerMap);
            Set<String> levels = headerMap.keySet();
            String[] orderedHeaderLevels = convertHeaderLevelsSetToStringArray(levels);
            for(String level:orderedHeaderLevels){
                    buffer.append("[");
                    int colCount = 0;
                    List<ColumnTag> tags = headerMap.get(level);
                    boolean repeatFlag = false;
                    for(ColumnTag l_colTag: tags){
                      // Placeholders only occupy positions in a level and are not written.
                      if(l_colTag.getId()!=null&&l_colTag.getId().equals(TEMPCOLUMNID)){
                                            continue;
                      }
                      // A level counts as repeated when at least one written column in it reports
                      // isRepeat.
                      boolean isRepeat = l_colTag.isRepeat();
                             if(isRepeat)
                                                repeatFlag = true;
                      l_colTag.writeCode(buffer);
                      colCount++;
                      if (colCount < tags.size()) {
                          buffer.append(",");
                      }
                                
                        }
                    // Records the repeat flag once per level; generateHeaderFunc later adds
                    // visibility rules for the levels marked false.
                    if(!repeatMap.containsKey(level))
                        repeatMap.put(level, repeatFlag);
                    
                    buffer.append("],");
            }
            appendEndSquare(buffer);
            generateHeaderFunc(repeatMap,buffer,isGenEmptyHeader);
        }
    }
    
    /**
     * headerRows above 1 selects multi-row headers. null means a single row, and a non-numeric
     * value makes the Integer constructor throw NumberFormatException.
     */
    protected boolean isMultiHeader() {
        if(getHeaderRows()!=null){
         int rowNum = (new Integer(getHeaderRows()));
         return rowNum>1;
        }
       return false;
    }
    
    /**
     * Groups columns by the levels found on DojoTableColumnTag columns; each level gets a list,
     * possibly empty, of the columns whose getLevel matches, kept in column order.
     */
    private Map<String,List<ColumnTag>> getHeaderList(){
        Map<String,List<ColumnTag>> l_map = new HashMap<String,List<ColumnTag>>();
        List<String> headerLevel = getHeaderLevel(getColumns());
        for(String level: headerLevel){
            List<ColumnTag> l_list = new ArrayList<ColumnTag>();
            for (int i = 0; i < getColumns().size(); i++) {
                ColumnTag column =  getColumns().get(i);
                String targetLevel = column.getLevel();
                if(targetLevel!= null&&level.equals(targetLevel)){
                   l_list.add(column);
                }
            }
            l_map.put(level, l_list);
        }
        return l_map;
    }

    /**
     * Reworks the level lists for one side of the frozen split: it inserts placeholders under
     * row-spanning columns, then keeps only the columns whose cumulative span falls on the
     * requested side.
     */
    private Map<String,List<ColumnTag>> getHeaderList(boolean isFronHeader){
        String fronNum = getFrozenColumnNum();
        Map<String,List<ColumnTag>> l_map = getHeaderList();
        int fNum = new Integer(fronNum);
        List<String> headerLevel = getHeaderLevel(getColumns());
        for(String level: headerLevel){
                        int col = 0;
                        List<ColumnTag> n_list = new ArrayList<ColumnTag>();
                        List<ColumnTag> l_list = l_map.get(level);

                        // col is the running column position within the level, advanced by each
                        // column's colSpan, or by 1 when none is given.
                        for (int i = 0; i < l_list.size(); i++) {
                                ColumnTag column =  l_list.get(i);
                                int i_level = Integer.parseInt(level);
                                String colSpan = column.getColSpan();
                                String rowSpan = column.getRowSpan();
                                int i_rowSpan = 0;
                                // A column on level 1 with rowSpan 3 inserts a placeholder
                                // carrying its colSpan and width at list index col in levels 2 and
                                // 3. The keys are built as k + "", so levels must be written as
                                // plain integers for the placeholders to land.
                                if(rowSpan != null){
                                        i_rowSpan = Integer.parseInt(rowSpan);
                                        if(i_rowSpan > 1){
                                                for(int k= i_level + 1; k < i_level + i_rowSpan ; k++){
                                                    List<ColumnTag> levelTag = l_map.get(k + "");
                                                    if(levelTag != null){
                                                            DojoTableColumnTag colTag = new DojoTableColumnTag();
                                                            colTag.setId(TEMPCOLUMNID);
                                                            colTag.setColSpan(column.getColSpan());
                                                            colTag.setWidth(column.getWidth());
                                                            levelTag.add(col,colTag);
                                                    }
                                            }
                                        }
                                }
                                                        
                                if (colSpan != null) {
                                        int l_colSpan = new Integer(colSpan);
                                        col += l_colSpan;
                                }else{
                                        col ++;
                                }
                                // With frozenColumnNum 2, level columns A (colSpan 2) and B reach
                                // positions 2 and 3, so A goes to the frozen list and B to the
                                // scrolling one; with 0, every column is kept.
                                if(fronNum!=null && 0<new Integer(fronNum)){
                                        if(isFronHeader){
                                           if(col<=fNum)
                                                n_list.add(column);
                                        }else{
                                                if(col>fNum)
                                                    n_list.add(column);
                                        }
                                }else{
                                        n_list.add(column);
                                }
                        }
                        // Replaces the level's list, and because levels are walked in sorted
                        // order, placeholders inserted into later levels are counted when those
                        // levels are reached.
                        l_map.put(level, n_list);
                }
        return l_map;
    }
    /**
     * Mirrors generateFrozenColumns for the scrolling side, using the columns past the frozen
     * split.
     */
    protected void generateVisibleColumns(StringBuilder buffer,boolean isMultiHeader) {
        Map<String,Boolean> repeatMap = new HashMap<String,Boolean>();
        if(isMultiHeader ){
            buffer.append("[");
            Map<String,List<ColumnTag>> headerMap = getHeaderList(false);
            boolean isGenEmptyHeader = genEmptyHeaderStructure(buffer, headerMap);
            Set<String> levels = headerMap.keySet();
            String[] orderedHeaderLevels = convertHeaderLevelsSetToStringArray(levels);
            for(String level:orderedHeaderLevels){
                    buffer.append("[");
                    int colCount = 0;
                    List<ColumnTag> tags = headerMap.get(level);
                    boolean repeatFlag = false;
                    for(ColumnTag l_colTag: tags){
                            if(l_colTag.getId()!=null&&l_colTag.getId().equals(TEMPCOLUMNID)){
                                                        continue;
                                        }
                               boolean isRepeat = l_colTag.isRepeat();
                               
                                             if(isRepeat)
                                                repeatFlag = true;
                          l_colTag.writeCode(buffer);
                          colCount++;
                          if (colCount < tags.size()) {
                              buffer.append(",");
                          }
                            
                        }
                       // Each level row is closed with appendEndSquare, which also removes a
                       // trailing comma left when placeholders were skipped.
                       if(!repeatMap.containsKey(level))
                            repeatMap.put(level, repeatFlag);
                   appendEndSquare(buffer);
            }
            appendEndSquare(buffer);
            generateHeaderFunc(repeatMap, buffer,isGenEmptyHeader);
        }else{
            int colCount = 0;
            // Starts at the frozen count, so five columns with "2" write c2,c3,c4, and the comma
            // test compares against the three columns remaining.
            for (int i = Math.max(Integer.parseInt(getFrozenColumnNum()),0); i < getColumns().size(); i++) {
                ColumnTag column = getColumns().get(i);
                column.writeCode(buffer);
                colCount++;
                if (colCount < (getColumns().size() - Math.max(Integer.parseInt(getFrozenColumnNum()),0))) {
                    buffer.append(",");
                }
            }
        }

    }
    
    /**
     * Removes a trailing comma, if there is one, before closing the array and adding the separator
     * comma the next entry needs.
     */
    private void appendEndSquare(StringBuilder buffer){
        if(buffer.toString().endsWith(","))
                buffer.deleteCharAt(buffer.lastIndexOf(","));
        buffer.append("],");
    }

    /**
     * Builds a copy of the table rows holding only the fields the columns reference. null input
     * gives null, and fields missing from a row are left out of that row.
     */
    private IndexedCollection createRequiredTableDataIColl(
            IndexedCollection tableDataIColl) {
        if (tableDataIColl == null)
            return null;
        // Field names are gathered without duplicates, in column order, from every data-name
        // attribute of each column.
        List<String> columnFieldNames = new ArrayList<String>();
        Iterator<ColumnTag> iter = columns.iterator();
        while (iter.hasNext()) {
            ColumnTag column = iter.next();
            if(!isEmpty(column.getDataName())&& columnFieldNames.indexOf(column.getDataName())<0)
                columnFieldNames.add(column.getDataName());
            if(!isEmpty(column.getDataNameForLink()) && columnFieldNames.indexOf(column.getDataNameForLink())<0)
                columnFieldNames.add(column.getDataNameForLink());
            if(!isEmpty(column.getDataNameForTooltip()) && columnFieldNames.indexOf(column.getDataNameForTooltip())<0)
                columnFieldNames.add(column.getDataNameForTooltip());
            if(!isEmpty(column.getDataNameForClickable()) && columnFieldNames.indexOf(column.getDataNameForClickable())<0)
                columnFieldNames.add(column.getDataNameForClickable());
            // The column tooltip value itself is used as a field name, the same way as the other
            // data names.
            if(!isEmpty(column.getColumnTooltip()) && columnFieldNames.indexOf(column.getColumnTooltip())<0)
                columnFieldNames.add(column.getColumnTooltip());
            for (String multiWgtDataName : column.getDataNameListForMultiWgt()) {
                if(!isEmpty(multiWgtDataName))
                {
                    if(!columnFieldNames.contains(multiWgtDataName))  
                        columnFieldNames.add(multiWgtDataName);
                }
            }
            
        }
        IndexedCollection requiredDataIColl = new IndexedCollection();
        try {
            // Each row must be a keyed collection; any other element makes the cast throw
            // ClassCastException.
            for (int i = 0; i < tableDataIColl.size(); i++) {
                KeyedCollection kColl = (KeyedCollection) tableDataIColl
                        .getElementAt(i);
                KeyedCollection requiredKColl = new KeyedCollection();
                requiredKColl.setDynamic(true);
                Iterator<String> it = columnFieldNames.iterator();
                while (it.hasNext()) {
                    String fieldName = it.next();
                    // Names are resolved through tryGetElementInKeyedColl, so a dotted name such
                    // as "address.city" can reach nested elements.
                    DataElement de = tryGetElementInKeyedColl(kColl, fieldName);
                    if (de != null) {
                        // The element is cloned first, and the rename to the full field name and
                        // the translation are applied to the clone, so "address.city" becomes one
                        // flat entry with that name.
                        de = (DataElement) de.clone();
                        de.setName(fieldName);
                        //resolve the internationalization
                        if(null!=de.getDescriptor()){
                            Type type = de.getDescriptor().getType();
                            if(null != type && type.getName().equals("String")){
                                try{
                                    de.setValue(this.getNLSMesssageAfterParseKey((String)de.getValue()));
                                }catch(DSEInvalidArgumentException e1){
                                    //keep the original value
                                }
                            }
                        }
                        requiredKColl.addElement(de);
                    }
                }
                requiredDataIColl.addElement(requiredKColl);
            }
        } catch (CloneNotSupportedException e) {
            throw new IllegalArgumentException(e);
        } catch (DSEObjectNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return requiredDataIColl;
    }

    /**
     * Try to get context element with its name.
     * 
     * @param de
     *            the keyed collection to search in.
     * @param aName
     *            name of the context element to be got.
     * @return Object specified by aName or null if object not found.
     */
    public DataElement tryGetElementInKeyedColl(KeyedCollection de, String aName) {
        // BeanCollection and MapCollection resolve names themselves
        if (de instanceof BeanCollection || de instanceof MapCollection) {
            return de.tryGetElementAt(aName);
        }

        try // catch any potential null pointer exception
        {
            // check element
            DataElement anElement = null;
            // An empty lazy collection is swapped for its temporary instance, and the rest of the
            // lookup runs against that instance.
            if (de instanceof LazyKeyedCollection) {
                if (((LazyKeyedCollection) de).size() == 0) {
                    de = ((LazyKeyedCollection) de).getTempKCollInstance();
                }
            }
            // The full name is tried first, so a key that itself contains dots takes priority over
            // path resolution. A name starting with '*' drops its first two characters and
            // searches every level. An empty name throws StringIndexOutOfBoundsException at
            // charAt(0), which the handler below does not catch.
            Hashtable elements = de.getElements();
            anElement = (DataElement) elements.get(aName);
            if (anElement != null) // if found, return the element
            {
                return anElement;
            } else if (aName.charAt(0) == '*') // internal identifier
            {
                // call abstract context with an identifier which begins with
                // "* ."
                return de.tryGetElementAtAnyLevel(aName.substring(2));
            } else {
                // check for inner elements

                // find the index of first '.' character
                int index = aName.indexOf('.');
                // try to find context of an inner element
                if (index > 0) {
                    // For example, "account.balance" misses the direct lookup, splits at index 7,
                    // finds "account" and, if that is a keyed collection, recurses with "balance".
                    anElement = (DataElement) elements.get(aName.substring(0,
                            index));
                }
                // no inner element, then return
                if (anElement == null) {
                    // A name with no dot, or one starting with a dot, leaves anElement null and
                    // ends here.
                    return null;
                }
                // return proper inner element
                if (anElement instanceof KeyedCollection) {
                    return tryGetElementInKeyedColl((KeyedCollection) anElement,
                            aName.substring(index + 1));
                }
                if (anElement instanceof IndexedCollection) {
                    return tryGetElementInIndexedColl(
                            (IndexedCollection) anElement,
                            aName.substring(index + 1));
                }
                // Other element types resolve the rest of the path themselves.
                return anElement.tryGetElementAt(aName.substring(index + 1));
            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the lookup, such as from a null element table, is
            // reported as not found.
            return null;
        }
    }

    /**
     * Try to get context element with its name.
     * 
     * @param de
     *            the indexed collection to search in.
     * @param anIdentifier
     *            identifier of the context element to be got.
     * @return Object specified by anIdentifier or null if object not found.
     */
    public DataElement tryGetElementInIndexedColl(IndexedCollection de,
            String anIdentifier) {
        // AbstractBeanIndexCollection resolves identifiers itself
        if (de instanceof AbstractBeanIndexCollection) {
            return de.tryGetElementAt(anIdentifier);
        }

        // "2" alone returns element 2, while "2.amount" takes element 2 and resolves "amount"
        // inside it. A non-numeric index makes parseInt throw NumberFormatException.
        int index = anIdentifier.indexOf('.');
        if (index == -1) {
            // The identifier is a plain index
            return de.tryGetElementAt(Integer.parseInt(anIdentifier, 10));
        }

        DataElement anElement = de.tryGetElementAt(Integer.parseInt(
                anIdentifier.substring(0, index), 10));
        // An index that holds no element ends the lookup with null.
        if (anElement == null) {
            return null;
        }

        if (anElement instanceof KeyedCollection) {
            return tryGetElementInKeyedColl((KeyedCollection) anElement,
                    anIdentifier.substring(index + 1));
        }
        if (anElement instanceof IndexedCollection) {
            return tryGetElementInIndexedColl((IndexedCollection) anElement,
                    anIdentifier.substring(index + 1));
        }
        return anElement.tryGetElementAt(anIdentifier.substring(index + 1));
    }

    
    /**
     * Writes an onBeforeRow function when some level has no repeated column, or when a width-only
     * row was added. That width row is always hidden, and each non-repeated level is shown only
     * for the header (inDataIndex -1) and hidden on data rows.
     */
    private void generateHeaderFunc(Map<String,Boolean> repeatMap,StringBuilder buffer,boolean isGenEmptyHeader){
        Set<String> levels = repeatMap.keySet();
        boolean isgenerateHeaderFunc = isGenerateHeaderFunc(repeatMap);
        if(isgenerateHeaderFunc){
                buffer.append("onBeforeRow : function(inDataIndex, inSubRows) {");
                if(isGenEmptyHeader){
                    buffer.append("inSubRows[0].invisible = true;");
                }
                                String[] orderedHeaderLevels = convertHeaderLevelsSetToStringArray(levels);
                                for(String level:orderedHeaderLevels){
                                    Boolean isRepeat = repeatMap.get(level);
                                    // Levels are treated as 1-based sub-row numbers: with a
                                    // width-only row in slot 0, level "2" maps to inSubRows[2],
                                    // and without one it maps to inSubRows[1].
                                    if(!isRepeat){
                                         int subRow = 0;
                                         if(isGenEmptyHeader){
                                              subRow = new Integer(level);
                                         }else{
                                           subRow = new Integer(level)-1;
                                         }
                                           buffer.append("if (inDataIndex == -1 ){inSubRows["+subRow+"].invisible = false;}else{inSubRows["+subRow+"].invisible = true;}");
                                    }
                                }
                                buffer.append("}");
        }else{
            // When every level repeats, only the hiding of the width-only row remains, and without
            // that row nothing is written.
            if(isGenEmptyHeader)
                buffer.append("onBeforeRow : function(inDataIndex, inSubRows) {inSubRows[0].invisible = true;}");
        }
    
    }
    /**
     * True as soon as any level is marked not repeated; an empty map gives false.
     */
    private boolean isGenerateHeaderFunc(Map<String,Boolean> repeatMap){
        Set<String> levels = repeatMap.keySet();
        String[] orderedHeaderLevels = convertHeaderLevelsSetToStringArray(levels);
        for(String level:orderedHeaderLevels){
            Boolean isRepeat = repeatMap.get(level);
            if(!isRepeat){
               return true;
            }
        }
        return false;
    }
    /**
     * Only DojoTableColumnTag columns contribute levels; null levels and duplicates are skipped,
     * and the result is in string order.
     */
    private List<String> getHeaderLevel(List<ColumnTag> columns){
        List<String> result = new ArrayList<String>();
        for(ColumnTag colTag:columns){
            if(colTag instanceof DojoTableColumnTag){
               String  level = ((DojoTableColumnTag)colTag).getLevel();
               if((level != null) &(!result.contains(level)))
                    result.add(level);
            }
        }
        
        Collections.sort(result);
        return result;
    }
    
   /**
    * Returns the list for the lowest level in string order; if no column declares a level, get(0)
    * throws IndexOutOfBoundsException.
    */
   private List<ColumnTag> getFirstHeaderList(Map<String,List<ColumnTag>> levelTag){
       List<String> headerLevel = getHeaderLevel(getColumns());
       String level = headerLevel.get(0);
       return levelTag.get(level);  
   }
   /**
    * True when any column in the first level spans more than one column; null input gives false.
    */
   private boolean isGenEmptyHeader(List<ColumnTag> levelTags){
       if( levelTags != null){
           for (int i = 0; i < levelTags.size(); i++) {
                ColumnTag colTag = levelTags.get(i);
                String colSpan = colTag.getColSpan();
                if(colSpan != null){
                        int l_colSpan = new Integer(colSpan);
                        if(l_colSpan > 1)
                                return true;
                }
       
           }
       }       
       return false;
   }
   
   /**
    * When the first level has a spanning column, writes a leading row of width-only cells, one per
    * underlying column, and returns true; otherwise it writes nothing and returns false.
    */
   private boolean genEmptyHeaderStructure(StringBuilder buffer,Map<String,List<ColumnTag>> headerMap){
           List<ColumnTag> firstHeaderList = getFirstHeaderList(headerMap);
           boolean isGenEmptyHeader = isGenEmptyHeader(firstHeaderList);
           if(!isGenEmptyHeader) return isGenEmptyHeader;
           // Columns are counted with their spans, so a first level holding A (colSpan 2) and B
           // (no colSpan) gives three cells.
           int emptyLength = 0;
           if(firstHeaderList != null){
                        for (int i = 0; i < firstHeaderList.size(); i++) {
                                ColumnTag colTag = firstHeaderList.get(i);
                                String colSpan = colTag.getColSpan();
                                if(colSpan != null){
                                        int l_colSpan = new Integer(colSpan);
                                        emptyLength = emptyLength+l_colSpan;
                                }else{
                                        emptyLength++;
                                }
                            
                        }
           }
           if(emptyLength>0){
                        buffer.append("[");
                        for (int i = 0; i < emptyLength; i++) {
                                
                                buffer.append("{'width':'"+compulteWidth(i,headerMap)+"'},");
                                
                        }
                        // Removes the comma after the last cell before the row is closed.
                        buffer.deleteCharAt(buffer.lastIndexOf(","));
                        buffer.append("],");
                      return true;  
           }else{
                   return false; 
           }
           
   }
   
   /**
    * Finds the width of underlying column columnNumber by dividing the width of the
    * narrowest-spanning header cell that covers it.
    */
   private String compulteWidth(int columnNumber,Map<String,List<ColumnTag>> headerMap){
         String result = "";
         if(headerMap.size()>0){
                 Set<String> keys = headerMap.keySet();
                 List<ColumnTag> compareList = new ArrayList<ColumnTag>();
                 for(String level:keys){
                         List<ColumnTag> tags = headerMap.get(level);
                         int col = 0;
                         for(ColumnTag l_tag: tags){
                                 // Only columns that declare a colSpan add to the running
                                 // position; columns without one are skipped.
                                 if(l_tag.getColSpan()!= null && l_tag.getColSpan().length() > 0){
                                         String colSpan = l_tag.getColSpan();
                                         int colSp = 0;
                                         if(colSpan != null){
                                                 colSp = Integer.parseInt(colSpan);
                                         }else{
                                                 colSp = 1;
                                         }
                                         col += colSp;
                                         // In each level, the first cell whose cumulative span
                                         // reaches columnNumber + 1 is taken as covering that
                                         // column.
                                         if((columnNumber+1) <= col){
                                                 compareList.add(l_tag);
                                                 break;
                                         }
                                 }
                         }
                 }
                 ColumnTag minColSp = null;
                 int c_colSpan = 0;
                 int i_colSpan = 0;
                 // Keeps the covering cell with the smallest span; ties go to the later one in the
                 // map's iteration order.
                 for(ColumnTag tag:compareList){
                         String l_colSp = tag.getColSpan();
                         if(l_colSp!= null){
                                 i_colSpan = Integer.parseInt(l_colSp);
                         }else{
                                 i_colSpan = 1;
                         }
                         if(c_colSpan == 0){
                              minColSp = tag;
                               c_colSpan = i_colSpan;
                         }else if(i_colSpan <= c_colSpan){
                                 minColSp = tag;
                                 c_colSpan = i_colSpan;
                         }
                 }
                 if(minColSp != null){
                           String width = minColSp.getWidth();
                           if(!isEmpty(width)){
                                // The width must be an integer, optionally followed by "%": "300"
                                // with colSpan 3 gives "100px", and "50%" with colSpan 2 gives
                                // "25%". A value such as "300px" makes parseInt throw
                                // NumberFormatException, and an empty width leaves the result
                                // empty.
                                if(width.endsWith("%")){
                                   int colWidth = Integer.parseInt(width.substring(0,width.length()-1));
                                   result = colWidth/c_colSpan + "%"; 
                                }else{
                                  result = Integer.parseInt(width)/c_colSpan + "px";
                                  }
                           }
                 }
         }
 
                 return result;
   }
}
