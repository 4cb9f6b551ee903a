/*
 * Reads the table's own attributes out of the widget object into fields, evaluates each entry of
 * "columns" and "menus" with its own column or menu configuration (given this table as parent),
 * then writes the derived grid attributes back into the same object, which is returned. The fields
 * are the shared state: the grid layout, plugins, comparators and store data are all computed from
 * them and from the evaluated columns, so evaluateWidgetAttributes must run before any of them.
 * The column and menu lists only grow, so each instance serves a single widget; DojoConfigTag
 * creates a new one for every widget.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.types.Type;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.cs.html.JSPUtil;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The configuration of a grid widget (dojoType com.ibm.btt.dijit.Grid or .grid.SimpleGrid), as
 * the table tag makes it: the widget holds the attributes of the table tag, its columns in the
 * array "columns" and its context menus in the array "menus", each with the attributes of the
 * column and menu tags. They become the grid's structure (frozen view, header rows), plugins
 * (pagination, which may run the pagination operation for the first page, nested sorting,
 * indirect selection, cell merge), storeData (the rows of the list, only the fields the columns
 * use), comparatorMap, contextMenus and flow parameters.
 */
public class TableAttrs extends WidgetAttrsConfig {

	/**
	 * Id of the placeholder columns created for row spans. Cells with this id are never written.
	 */
	private static final String TEMPCOLUMNID = "TEMPCOLUMNID";

	/**
	 * The widget object under evaluation; it is changed in place and is also the result.
	 */
	private JSONObject attributes = null;

	/**
	 * Context services of the tag; initAttributes casts them to DSEJspContextServices, so any
	 * other implementation fails there with a ClassCastException.
	 */
	private JspContextServices utb = null;

	private DojoConfigTag.ConfigUtil configUtil = null;

	/**
	 * Raw text of the table attributes, null when the widget did not give them. Flags are compared
	 * as "true" or "false" strings, not parsed as booleans.
	 */
	private String height, width, dataName, dataNameForList, id, sortEnabled, operationName, headerRows, cellMerge;

	private String selectionMode, selectionRequired, rowsPerPage, isPageable, directPagination,
			paginationWhenLoading, timeout, flowEvent, flowId, operationId, isActionable, nestedSort, noDataMessage;

	/**
	 * Parsed with Integer.parseInt wherever it is used, so it must be integer text.
	 * generateGridLayout lowers it to the column count when it is larger.
	 */
	private String frozenColumnNum = "0";

	/**
	 * Evaluated columns in the order of the widget's "columns" array; that order decides the
	 * column positions and the header cell positions.
	 */
	private List<TableColumnAttrs> columns = new ArrayList<TableColumnAttrs>();

	private List<TableMenuAttrs> menus = new ArrayList<TableMenuAttrs>();

	/**
	 * Null before evaluateWidgetAttributes has run, or when the widget names no list.
	 */
	public String getDataNameForList() {
		return dataNameForList;
	}

	@Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag) {
		// The table fields are taken before the columns are evaluated, so a column that is given
		// this table as its parent can already read them.
		attributes = widget;
		utb = configTag.getJspContextServices();
		configUtil = configTag.getConfigUtil();

		height = take("height");
		width = take("width");
		dataName = take("dataName");
		dataNameForList = take("dataNameForList");
		id = take("id");
		sortEnabled = take("sortEnabled");
		operationName = take("operationName");
		headerRows = take("headerRows");
		cellMerge = take("cellMerge");
		selectionMode = take("selectionMode");
		selectionRequired = take("selectionRequired");
		rowsPerPage = take("rowsPerPage");
		isPageable = take("isPageable");
		directPagination = take("directPagination");
		paginationWhenLoading = take("paginationWhenLoading");
		timeout = take("timeout");
		flowEvent = take("flowEvent");
		flowId = take("flowId");
		operationId = take("operationId");
		isActionable = take("isActionable");
		nestedSort = take("nestedSort");
		noDataMessage = take("noDataMessage");
		// Removed and dropped, so that it does not reach the written JSON.
		take("operationNameForPagination");
		// An empty or missing value keeps the default "0", which means there is no frozen view.
		String frozen = take("frozenColumnNum");
		if (!isEmpty(frozen)) {
			frozenColumnNum = frozen;
		}

		// Removing the raw arrays keeps them out of the output; their content comes back as
		// "structure", "contextMenus" and "comparatorMap".
		JSONArray columnArray = (JSONArray) attributes.remove("columns");
		if (columnArray != null) {
			for (Object o : columnArray) {
				TableColumnAttrs column = new TableColumnAttrs();
				column.setParentTable(this);
				column.evaluateWidgetAttributes((JSONObject) o, configTag);
				columns.add(column);
			}
		}
		JSONArray menuArray = (JSONArray) attributes.remove("menus");
		if (menuArray != null) {
			for (Object o : menuArray) {
				TableMenuAttrs menu = new TableMenuAttrs();
				menu.setParentTable(this);
				menu.evaluateWidgetAttributes((JSONObject) o, configTag);
				menus.add(menu);
			}
		}

		// Runs last, because the structure, plugins, comparators and store data all read the
		// evaluated columns and menus.
		initAttributes();
		return attributes;
	}

	/**
	 * Removes a table attribute from the widget and answers its text.
	 */
	private String take(String key) {
		// Removing each table attribute leaves only the evaluated attributes and pass-through ones
		// in the widget. toString turns JSON numbers and booleans into text, so 3 becomes "3" and
		// true becomes "true".
		Object value = attributes.remove(key);
		return value == null ? null : value.toString();
	}

	private void initAttributes() {
		// The id was taken from the widget along with the others, so it is put back.
		attributes.put("id", id);
		// Missing height or width turns on auto sizing instead of setting a fixed value.
		if (isEmpty(height)) {
			attributes.put("autoHeight", "true");
		} else {
			attributes.put("height", StrEscapeUtil.escapeForWidthAndHeight(height));
		}
		if (isEmpty(width)) {
			attributes.put("autoWidth", "true");
		} else {
			attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(width));
		}
		// Matched without regard to case. Null and NONE give "none", SINGLE gives "single" and
		// MULTIPLE gives "extended". Any other value puts neither selectionMode nor selectable.
		if (selectionMode == null || selectionMode.equalsIgnoreCase("NONE")) {
			attributes.put("selectionMode", "none");
		} else if (selectionMode.equalsIgnoreCase("SINGLE")) {
			attributes.put("selectable", "true");
			attributes.put("selectionMode", "single");
		} else if (selectionMode.equalsIgnoreCase("MULTIPLE")) {
			attributes.put("selectable", "true");
			attributes.put("selectionMode", "extended");
		}
		// The plugins read the selection mode above, and with server first-page pagination they
		// run the pagination operation, before the rows are read.
		attributes.put("structure", generateGridLayout());
		attributes.put("plugins", generateGridPlugins());
		// Because && binds tighter than ||, the rows are read when isPageable is null or "false",
		// when paginationWhenLoading is "false", or when it is "true" and the first page is not
		// left to the client. Anything else writes an empty store. For example, isPageable "true"
		// with paginationWhenLoading "true" and the setting "client" gives "[]", and so does
		// isPageable "true" with no paginationWhenLoading.
		if (isPageable == null || "false".equalsIgnoreCase(isPageable)
				|| ("true".equalsIgnoreCase(isPageable) && "false".equalsIgnoreCase(paginationWhenLoading))
				|| ("true".equalsIgnoreCase(isPageable) && "true".equalsIgnoreCase(paginationWhenLoading))
				&& !isClientFirstPageLoad()) {
			attributes.put("storeData", getJsonFromList());
		} else {
			attributes.put("storeData", "[]");
		}
		attributes.put("comparatorMap", getComparerList());
		if (!isEmpty(dataNameForList)) {
			attributes.put("storeDataName", dataNameForList.trim());
		}
		if (!isEmpty(dataName)) {
			attributes.put("name", dataName.trim());
		}
		// Only selectionRequired and sortEnabled are left out when unset. The other optional
		// values below either have their own checks or are always written.
		putIfSet("selectionRequired", selectionRequired);
		putIfSet("sortEnabled", sortEnabled);
		DSEJspContextServices dseUtb = (DSEJspContextServices) utb;
		if (!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId)) {
			attributes.put("bttParams", ChannelParameterHelper.getParameters(dseUtb, flowEvent, flowId, operationId));
		}
		// Always written with no flow event, flow id or operation id, unlike bttParams, which is
		// written only when one of them is set.
		attributes.put("bttParam4Link", ChannelParameterHelper.getParameters(dseUtb, null, null, null));
		if (!isEmpty(isActionable)) {
			attributes.put("isActionable", isActionable);
		}
		// An absent message is written as "" so that the widget always receives a string.
		attributes.put("noDataMessage", noDataMessage == null ? "" : noDataMessage);
		attributes.put("contextMenus", generateContextMenus());
		putIfSet("headerRows", headerRows);
	}

	/**
	 * Puts a value the table was given; one it was not given is left out, as the table tag
	 * writes no attribute for it, so that the widget keeps its default.
	 */
	private void putIfSet(String key, String value) {
		if (value != null) {
			attributes.put(key, value);
		}
	}

	private boolean isClientFirstPageLoad() {
		// Read from the settings on every call. The match ignores case, and a missing setting
		// counts as server-side first-page loading.
		return "client".equalsIgnoreCase((String) Settings.getSettings().tryGetValueAt("paginationFirstPageLoad"));
	}

	/**
	 * Each menu appends its own code; the pieces are joined with commas, and no menus gives "[]".
	 */
	private String generateContextMenus() {
		StringBuilder buffer = new StringBuilder("[");
		for (int i = 0; i < menus.size(); i++) {
			if (i > 0) {
				buffer.append(",");
			}
			menus.get(i).writeCode(buffer);
		}
		return buffer.append("]").toString();
	}

	/**
	 * The result is JavaScript object-literal text (unquoted keys, single-quoted strings), not
	 * strict JSON, so it is built by hand rather than with JSONObject.
	 */
	private String generateGridPlugins() {
		StringBuilder buffer = new StringBuilder("{");
		String enableNext = "true";
		String errMsg = null;
		// Only the exact text "true" enables pagination here, while initAttributes matches
		// isPageable without regard to case.
		if ("true".equals(isPageable)) {
			// The first page is fetched here when it is not left to the client.
			if (!isClientFirstPageLoad() && operationName != null && "true".equalsIgnoreCase(paginationWhenLoading)) {
				try {
					// The operation's context is chained under the page context. When the chain
					// above it ends after one step, it is also chained to the session's current
					// context. The operation is then asked for page 1 with the "initial" event for
					// this table id, and it answers whether a next page exists and any error
					// message. On any exception the failure is logged, and enableNext stays "true"
					// and errMsg stays null.
					BTTServerOperation oper = (BTTServerOperation) BTTOperation.readObject(operationName);
					oper.getContext().chainTo(utb.getContext());
					SessionEntry se = CSSessionHandler.getSession(utb.getSessionId());
					if (se != null && oper.getContext().getParent().getParent() == null) {
						oper.getContext().getParent().chainTo((Context) se.getCurrentContext());
					}
					oper.getContext().setValueAt(HtmlConstants.PAGINATION_CTX_TABLEID, id);
					oper.getContext().setValueAt("pageRequest.pageNumber", 1);
					oper.getContext().setValueAt("pageRequest.pageEvent", "initial");
					oper.execute();
					Object next = oper.getValueAt("pageReply." + HtmlConstants.PAGINATION_CTX_ENABLE_NEXT);
					errMsg = (String) oper.getContext().tryGetValueAt("pageReply." + HtmlConstants.PAGINATION_CTX_ERRMSG);
					if (next != null) {
						enableNext = next.toString();
					}
					oper.getContext().unchain();
				} catch (Exception e) {
					log.error("The pagination operation " + operationName + " of the table " + id + " failed", e);
				}
			}
			buffer.append("bttpagination : {");
			buffer.append("position : 'bottom',");
			if ("true".equals(directPagination) && "false".equals(paginationWhenLoading)) {
				buffer.append("totalRowNumber : " + getPaginationValue("_totalRowNumber", null) + ",");
			}
			// Inserted as written, so a missing rowsPerPage is written as null.
			buffer.append("rowsPerPage : " + rowsPerPage + ",");
			if ("true".equals(directPagination)) {
				buffer.append("mode : 'simple',");
				if ("false".equals(paginationWhenLoading)) {
					buffer.append("totalRowNumber : " + getPaginationValue("_totalRowNumber", null) + ",");
				}
			} else {
				buffer.append("mode : 'nonePageSize',");
				buffer.append("enablePrevious : false,");
				if ("false".equals(paginationWhenLoading)) {
					// Taken from the pagination data kept for this table; a missing or empty value
					// gives "true".
					buffer.append("enableNext : " + getPaginationValue("_enableNext", "true") + ",");
				} else {
					buffer.append("enableNext : " + enableNext + ",");
				}
			}
			if (errMsg != null) {
				// The message is put inside single quotes as it is, without escaping.
				buffer.append(" errMsg : '" + errMsg + "',");
			}
			if ("true".equals(paginationWhenLoading)) {
				if (!isClientFirstPageLoad()) {
					buffer.append("initialMode : 'server',");
					if ("true".equals(directPagination)) {
						buffer.append("totalRowNumber : " + getPaginationValue("_totalRowNumber", null) + ",");
					} else {
						buffer.append("mode : 'nonePageSize',");
					}
				} else {
					buffer.append("initialMode : 'client',");
				}
			} else {
				buffer.append("initialMode : 'server',");
			}
			if (timeout != null) {
				buffer.append("timeout : '" + timeout + "',");
			}
			// Parameters sent with each page request: the session id, the operation name, the web
			// root, the processor id, and the table id under the pagination table-id key.
			buffer.append("bttParams:{dse_pageId:'-1', dse_sessionId:'");
			buffer.append(utb.getSessionId());
			buffer.append("',dse_operationName:'");
			buffer.append(operationName);
			buffer.append("',dse_webURL:'");
			buffer.append(JSPUtil.getWebContextRootUrl());
			buffer.append("', dse_processorId:'");
			buffer.append((String) utb.getValue("dse_processorId"));
			buffer.append("', '").append(HtmlConstants.PAGINATION_CTX_TABLEID).append("' : '");
			buffer.append(id).append("'");
			buffer.append("}},");
		}
		// Nested sorting is on unless the attribute is exactly "false".
		if ("false".equals(nestedSort)) {
			buffer.append("'nestedSorting':false,");
		} else {
			buffer.append("'nestedSorting':true,");
		}
		// indirectSelection is not taken, so it is read from the widget as given. selectionMode is
		// the value initAttributes already put, which is why structure and plugins are built after
		// it.
		if ("true".equals(attributes.get("indirectSelection")) && !"none".equals(attributes.get("selectionMode"))) {
			buffer.append("indirectSelection:{headerSelector:true},");
		}
		if (cellMerge != null && cellMerge.length() > 0) {
			buffer.append("cellMerge:{mergedCells:" + cellMerge + "},");
		}
		// Each entry ends with a comma, so the last one is trimmed: "{'nestedSorting':true,"
		// becomes "{'nestedSorting':true}". With no entries the buffer is only "{", which stays as
		// it is.
		if (buffer.charAt(buffer.length() - 1) == ',') {
			buffer.setLength(buffer.length() - 1);
		}
		return buffer.append("}").toString();
	}

	/**
	 * A value the pagination keeps for this table in the page data; without a default, the value
	 * must be there.
	 */
	private String getPaginationValue(String suffix, String defaultValue) {
		// For example, id "t1" and suffix "_totalRowNumber" give the pagination collection name
		// followed by ".t1_totalRowNumber". Without a default, the looked-up value is used
		// directly.
		String path = HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + id + suffix;
		if (defaultValue == null) {
			return utb.getValue(path).toString();
		}
		// With a default, a failed lookup, a null or an empty value all give the default.
		Object value = null;
		try {
			value = utb.getValue(path);
		} catch (Exception e) {
		}
		return value == null || "".equals(value.toString()) ? defaultValue : value.toString();
	}

	/**
	 * One entry per column that has both a dataName and a type. Its parameters are the column's
	 * widget attributes; Booleans and "type" are written bare, and all other values are
	 * single-quoted. For example, dataName "amount", type "Decimal" and widget attributes
	 * {places:"2"} give "amount" :
	 * com.ibm.btt.dijit.GridComparer.instance.compareDecimal({'places':'2'}).
	 */
	private String getComparerList() {
		StringBuilder comparerList = new StringBuilder("{");
		boolean first = true;
		for (TableColumnAttrs column : columns) {
			String type = column.getType();
			String field = column.getDataName();
			if (isEmpty(field) || isEmpty(type)) {
				continue;
			}
			StringBuilder parameters = new StringBuilder("{");
			boolean firstParam = true;
			for (Map.Entry<String, Object> widgetAttr : column.widgetAttributes.entrySet()) {
				if (!firstParam) {
					parameters.append(", ");
				}
				firstParam = false;
				String key = widgetAttr.getKey();
				Object value = widgetAttr.getValue();
				if (value instanceof Boolean || key.equals("type")) {
					parameters.append("'" + key + "':" + value);
				} else {
					parameters.append("'" + key + "':'" + value + "'");
				}
			}
			parameters.append("}");
			if (!first) {
				comparerList.append(",");
			}
			first = false;
			comparerList.append("\"").append(field).append("\"")
					.append(" : com.ibm.btt.dijit.GridComparer.instance.compare").append(type).append("(")
					.append(parameters).append(")");
		}
		return comparerList.append("}").toString();
	}

	/**
	 * The rows of the table's list, only with the fields the columns name (under their full
	 * names), formatted for the user's locale; values of String fields are resolved as NLS keys.
	 * "[]" when the context has no such indexed collection.
	 */
	private String getJsonFromList() {
		// Looked up by the list name on every call; a missing element or an element of another
		// kind gives an empty store rather than an error.
		DataElement elem = utb.getElement(dataNameForList);
		if (elem == null) {
			return "[]";
		}
		if (!(elem instanceof IndexedCollection)) {
			log.warn("The context element '" + dataNameForList + "' is not an iColl, it is a "
					+ elem.getClass().getName() + ".");
			return "[]";
		}
		// Up to five names per column (data, link, tooltip, clickable and column tooltip), without
		// duplicates and in column order.
		List<String> fieldNames = new ArrayList<String>();
		for (TableColumnAttrs column : columns) {
			for (String name : new String[] { column.getDataName(), column.getDataNameForLink(),
					column.getDataNameForTooltip(), column.getDataNameForClickable(), column.getColumnTooltip() }) {
				if (!isEmpty(name) && !fieldNames.contains(name)) {
					fieldNames.add(name);
				}
			}
		}
		IndexedCollection iColl = (IndexedCollection) elem;
		IndexedCollection rows = new IndexedCollection();
		try {
			for (int i = 0; i < iColl.size(); i++) {
				// Each row must be a keyed collection. Fields a row lacks are skipped, so rows can
				// have different keys.
				KeyedCollection row = (KeyedCollection) iColl.getElementAt(i);
				KeyedCollection required = new KeyedCollection();
				for (String fieldName : fieldNames) {
					DataElement de = row.tryGetElementAt(fieldName);
					if (de == null) {
						continue;
					}
					// The clone keeps the renaming and the NLS lookup off the context's own data.
					// Renaming the clone to the full path means a field "address.city" is written
					// under the key "address.city" rather than "city".
					de = (DataElement) de.clone();
					de.setName(fieldName);
					if (de.getDescriptor() != null) {
						Type type = de.getDescriptor().getType();
						if (type != null && "String".equals(type.getName())) {
							try {
								// When there is no message, the key itself comes back, so plain
								// text passes through unchanged. A value the element rejects keeps
								// the original.
								de.setValue(configUtil.getNLSMessage((String) de.getValue()));
							} catch (DSEInvalidArgumentException e) {
								// keep the original value
							}
						}
					}
					required.addElement(de);
				}
				rows.addElement(required);
			}
		} catch (CloneNotSupportedException e) {
			// Clone and lookup failures are rethrown unchecked, which aborts the whole tag.
			throw new IllegalArgumentException(e);
		} catch (DSEObjectNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		Locale loc = configUtil.getUserLocale();
		// Rows are formatted for the user's locale in the "html" mode before being turned into
		// JSON text.
		return JsonConversionUtils.convertJSONArrayToString(AjaxUtils.convertToArray(rows, loc, "html"));
	}

	private int frozenCount() {
		// A negative frozen count is treated as 0 when it is used as the start of the scrolling
		// columns.
		return Math.max(Integer.parseInt(frozenColumnNum), 0);
	}

	private String generateGridLayout() {
		StringBuilder buffer = new StringBuilder("[");
		boolean isMultiHeader = isMultiHeader();
		// Clamped so that the views cannot index past the columns; for example, "5" with 3 columns
		// becomes "3".
		if (Integer.parseInt(frozenColumnNum) > columns.size()) {
			frozenColumnNum = columns.size() + "";
		}
		if (Integer.parseInt(frozenColumnNum) > 0) {
			// With several header rows, generateColumns writes its own outer brackets; with one,
			// the cells list has to be wrapped here.
			if (isMultiHeader) {
				buffer.append("{noscroll: true,cells: ");
				generateColumns(buffer, true);
				buffer.append("},");
			} else {
				buffer.append("{noscroll: true,cells: [");
				generateColumns(buffer, true);
				buffer.append("]},");
			}
		}
		// With one header row, a scrolling view that has no columns is left out. For example, 3
		// columns that are all frozen give only the frozen view, after the trailing comma is
		// trimmed.
		if (isMultiHeader) {
			buffer.append("{ cells:");
			generateColumns(buffer, false);
			buffer.append("}");
		} else {
			StringBuilder visible = new StringBuilder();
			generateColumns(visible, false);
			if (visible.length() > 0) {
				buffer.append("[").append(visible).append("]");
			}
		}
		if (buffer.charAt(buffer.length() - 1) == ',') {
			buffer.setLength(buffer.length() - 1);
		}
		return buffer.append("]").toString();
	}

	private boolean isMultiHeader() {
		// A missing value or "1" means a single header row; anything above 1 switches to per-level
		// header rows.
		return headerRows != null && Integer.parseInt(headerRows) > 1;
	}

	/**
	 * The cells of the frozen view or of the scrolling view: with one header row, the columns
	 * before or from the frozen count; with several, a row of cells a header level (and, when a
	 * first-level cell spans several columns, a leading hidden row that sizes the cells), then an
	 * onBeforeRow function that shows the levels without repeating columns in the header only.
	 */
	private void generateColumns(StringBuilder buffer, boolean frozen) {
		// With one header row, the frozen view takes columns 0 up to the frozen count and the
		// scrolling view takes the rest. For example, 5 columns with 2 frozen give 0 and 1 against
		// 2, 3 and 4.
		if (!isMultiHeader()) {
			int from = frozen ? 0 : frozenCount();
			int to = frozen ? Integer.parseInt(frozenColumnNum) : columns.size();
			for (int i = from; i < to; i++) {
				if (i > from) {
					buffer.append(",");
				}
				columns.get(i).writeCode(buffer);
			}
			return;
		}
		buffer.append("[");
		Map<String, List<ColumnAttr>> headerMap = getHeaderList(frozen);
		Map<String, Boolean> repeatMap = new HashMap<String, Boolean>();
		// Written before the level rows, so when it is present it is sub-row 0, and
		// generateHeaderFunc shifts the level indices to match.
		boolean isGenEmptyHeader = genEmptyHeaderStructure(buffer, headerMap);
		for (String level : sortedLevels(headerMap.keySet())) {
			buffer.append("[");
			boolean repeatFlag = false;
			for (ColumnAttr column : headerMap.get(level)) {
				if (TEMPCOLUMNID.equals(column.getId())) {
					continue;
				}
				// A level counts as repeating if any of its cells is. Levels where none repeats
				// are shown in the header only.
				repeatFlag |= column.isRepeat();
				column.writeCode(buffer);
				buffer.append(",");
			}
			if (!repeatMap.containsKey(level)) {
				repeatMap.put(level, repeatFlag);
			}
			appendEndSquare(buffer);
		}
		appendEndSquare(buffer);
		generateHeaderFunc(repeatMap, buffer, isGenEmptyHeader);
	}

	/**
	 * Levels are sorted as text, which matches numeric order only while all of them have the same
	 * number of digits.
	 */
	private String[] sortedLevels(Set<String> levels) {
		String[] ordered = levels.toArray(new String[levels.size()]);
		Arrays.sort(ordered);
		return ordered;
	}

	private void appendEndSquare(StringBuilder buffer) {
		if (buffer.charAt(buffer.length() - 1) == ',') {
			buffer.setLength(buffer.length() - 1);
		}
		buffer.append("],");
	}

	/**
	 * Distinct levels of the columns; columns with no level are not placed in any header row.
	 */
	private List<String> getHeaderLevels() {
		List<String> result = new ArrayList<String>();
		for (TableColumnAttrs column : columns) {
			if (column.getLevel() != null && !result.contains(column.getLevel())) {
				result.add(column.getLevel());
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * The columns of each header level that belong to the frozen view or to the scrolling one,
	 * by the sum of the column spans up to each; a cell spanning several rows leaves a
	 * placeholder in the levels below it.
	 */
	private Map<String, List<ColumnAttr>> getHeaderList(boolean frozen) {
		// The first pass groups the columns by level, keeping column order.
		Map<String, List<ColumnAttr>> map = new HashMap<String, List<ColumnAttr>>();
		List<String> levels = getHeaderLevels();
		for (String level : levels) {
			List<ColumnAttr> list = new ArrayList<ColumnAttr>();
			for (TableColumnAttrs column : columns) {
				if (level.equals(column.getLevel())) {
					list.add(column);
				}
			}
			map.put(level, list);
		}
		int fNum = Integer.parseInt(frozenColumnNum);
		for (String level : levels) {
			int col = 0;
			List<ColumnAttr> selected = new ArrayList<ColumnAttr>();
			List<ColumnAttr> list = map.get(level);
			for (int i = 0; i < list.size(); i++) {
				ColumnAttr column = list.get(i);
				// A cell with rowSpan r at level L inserts a placeholder into levels L+1 to L+r-1,
				// at the position given by the span sum so far. Those lower levels are processed
				// later (levels ascend), so their span sums include it. For example, a first cell
				// at level "1" with rowSpan "2" puts a placeholder at index 0 of level "2".
				int rowSpan = column.getRowSpan() == null ? 0 : Integer.parseInt(column.getRowSpan());
				for (int k = Integer.parseInt(level) + 1; k < Integer.parseInt(level) + rowSpan; k++) {
					List<ColumnAttr> lower = map.get(k + "");
					if (lower != null) {
						TableColumnAttrs placeholder = new TableColumnAttrs();
						placeholder.setId(TEMPCOLUMNID);
						placeholder.setColSpan(column.getColSpan());
						placeholder.setWidth(column.getWidth());
						lower.add(col, placeholder);
					}
				}
				// The cell is placed by where its span ends. With 2 frozen columns and spans 1, 2,
				// 1, the ends are 1, 3 and 4, so the first cell goes to the frozen view and the
				// other two to the scrolling view. With no frozen count, every cell is selected.
				col += column.getColSpan() == null ? 1 : Integer.parseInt(column.getColSpan());
				if (fNum <= 0 || (frozen ? col <= fNum : col > fNum)) {
					selected.add(column);
				}
			}
			map.put(level, selected);
		}
		return map;
	}

	private void generateHeaderFunc(Map<String, Boolean> repeatMap, StringBuilder buffer, boolean isGenEmptyHeader) {
		StringBuilder body = new StringBuilder();
		for (String level : sortedLevels(repeatMap.keySet())) {
			if (!repeatMap.get(level)) {
				// Sub-row indices count from 0 while levels here count from 1, so level "1" is
				// sub-row 0, or sub-row 1 when the empty sizing row comes first.
				int subRow = isGenEmptyHeader ? Integer.parseInt(level) : Integer.parseInt(level) - 1;
				// The grid passes -1 as the data index for the header, so these rows are visible
				// in the header and hidden in every data row.
				body.append("if (inDataIndex == -1 ){inSubRows[" + subRow + "].invisible = false;}else{inSubRows["
						+ subRow + "].invisible = true;}");
			}
		}
		// The function is written only when there is a row to hide.
		if (body.length() > 0 || isGenEmptyHeader) {
			buffer.append("onBeforeRow : function(inDataIndex, inSubRows) {");
			if (isGenEmptyHeader) {
				buffer.append("inSubRows[0].invisible = true;");
			}
			buffer.append(body).append("}");
		}
	}

	/**
	 * When a first-level cell spans several columns, writes a leading row of bare width cells,
	 * one a leaf column, and answers true.
	 */
	private boolean genEmptyHeaderStructure(StringBuilder buffer, Map<String, List<ColumnAttr>> headerMap) {
		// Uses the lowest header level. For example, first-level spans 2 and 1 give three width
		// cells.
		List<ColumnAttr> first = headerMap.get(getHeaderLevels().get(0));
		boolean spans = false;
		int emptyLength = 0;
		if (first != null) {
			for (ColumnAttr column : first) {
				int colSpan = column.getColSpan() == null ? 1 : Integer.parseInt(column.getColSpan());
				spans |= colSpan > 1;
				emptyLength += colSpan;
			}
		}
		if (!spans || emptyLength == 0) {
			return false;
		}
		buffer.append("[");
		for (int i = 0; i < emptyLength; i++) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append("{'width':'" + computeWidth(i, headerMap) + "'}");
		}
		buffer.append("],");
		return true;
	}

	/**
	 * Width of a leaf column: the width of the narrowest cell covering it, over its span.
	 */
	private String computeWidth(int columnNumber, Map<String, List<ColumnAttr>> headerMap) {
		// For every level, walks the cells, adding up spans until it reaches the cell covering the
		// column, and keeps the covering cell with the smallest span (a later level wins a tie).
		// The width must be a plain integer or an integer followed by %, and it is divided with
		// integer division: "30%" over span 2 gives "15%", and "100" over span 3 gives "33px". A
		// missing width gives "".
		ColumnAttr narrowest = null;
		int minSpan = 0;
		for (List<ColumnAttr> cells : headerMap.values()) {
			int col = 0;
			for (ColumnAttr cell : cells) {
				int span = cell.getColSpan() == null || cell.getColSpan().length() == 0 ? 1
						: Integer.parseInt(cell.getColSpan());
				col += span;
				if (columnNumber + 1 <= col) {
					if (narrowest == null || span <= minSpan) {
						narrowest = cell;
						minSpan = span;
					}
					break;
				}
			}
		}
		if (narrowest == null || isEmpty(narrowest.getWidth())) {
			return "";
		}
		String w = narrowest.getWidth();
		if (w.endsWith("%")) {
			return Integer.parseInt(w.substring(0, w.length() - 1)) / minSpan + "%";
		}
		return Integer.parseInt(w) / minSpan + "px";
	}
}
