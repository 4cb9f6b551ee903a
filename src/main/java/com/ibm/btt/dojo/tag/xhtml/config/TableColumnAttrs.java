/*
 * Turns one table column's JSON configuration into a column definition written as a JavaScript
 * object literal for a grid under the dojox.btt.grid.cells types. evaluateWidgetAttributes must
 * run first: it keeps the JSON object, the JSP context services and the config util, copies the
 * known keys into fields, and then removes those keys so only extra keys remain in attributes.
 * writeCode later fills two maps. columnAttributes holds the grid cell settings and
 * widgetAttributes holds the cell widget props. Their values come from the fields, from the parent
 * table's list data in the context and from the leftover attributes, and both maps are appended to
 * a StringBuilder. Several methods look up the parent table's indexed collection and build a row
 * element to inspect the entry named by dataName, so parentTable must be set before writeCode or
 * getType is called.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance describes a single column, and the overridden ColumnAttr getters expose its spans,
 * level, repeat flag and data names.
 */
public class TableColumnAttrs extends WidgetAttrsConfig implements ColumnAttr {
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Widgets Group - All Rights Reserved " //$NON-NLS-1$
			+ "Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS GROUP. " //$NON-NLS-1$
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS GROUP. " //$NON-NLS-1$
			+ "555-0100 "; //$NON-NLS-1$

	/*
	 * The parent table attributes
	 */
	private TableAttrs parentTable = null;

	/*
	 * The table column attributes
	 */
	protected JSONObject attributes = null;
	
	/**
	 * Both are captured in evaluateWidgetAttributes. getType, setCellWidgetAttributes,
	 * validateFeild and getJsonFromList dereference them, so none of those may run before it.
	 */
	private JspContextServices utb = null;
	private DojoConfigTag.ConfigUtil configUtil = null;

	/*
	 * data name
	 */
	private String dataName = null;

	/*
	 * type data type
	 */
	private String type = null;

	/*
	 * data name for the link
	 */
	private String dataNameForLink = null;

	/*
	 * tooltip
	 */
	private String dataNameForTooltip = null;

	/*
	 * data name for clickable
	 */
	private String dataNameForClickable = null;

	/*
	 * label
	 */
	private String text = null;

	/*
	 * width
	 */
	private String width = null;

	/*
	 * column id 
	 */
	private String id = null;
	
	/*
	 * align
	 */
	private String align = null;
	
	/*
	 * widget
	 */
	private String widget = null;
	
	/*
	 * columnAttributes
	 */
	protected HashMap<String, Object> columnAttributes = new HashMap<>();
	/*
	 * widgetAttributes
	 */
	protected HashMap<String, Object> widgetAttributes = new HashMap<>();
	
	/*
	 * storeURL
	 */
	private String storeURL = null;
	
	/*
	 * checkedValue
	 */
	private String checkedValue = null;
	
	/*
	 * unCheckedValue
	 */
	private String unCheckedValue = null;
	
	/*
	 * dataNameForList
	 */
	private String dataNameForList = null;
	
	/*
	 * labelField
	 */
	private String labelField = null;
	
	/*
	 * valueField
	 */
	private String valueField = null;
	
	/*
	 * label
	 */
	private String label = null;
	
	/*
	 * operationName
	 */
	private String operationName = null;
	
	/*
	 * flowEvent
	 */
	private String flowEvent = null;
	
	/*
	 * href
	 */
	private String href = null;
	
	/*
	 * linkText
	 */
	private String linkText = null;
	
	/*
	 * target
	 */
	private String target = null;
	
	/*
	 * newWindow
	 */
	private boolean newWindow = false;
	
	/*
	 * dataNameForRow
	 */
	private String dataNameForRow = null;
	
	/*
	 * dataNameForColumn
	 */
	private String dataNameForColumn = null;
	
	/*
	 * tooltip
	 */
	private String tooltip = null;
	
	/*
	 * renderMode
	 */
	private String renderMode = null;
	
	/*
	 * hidden
	 */
	private boolean hidden = Boolean.FALSE;
	
	/*
	 * noresize
	 */
	private boolean noresize = false;
	
	/*
	 * columnTooltip
	 */
	private String columnTooltip = null;
	
	/*
	 * tooltipPosition
	 */
	private String tooltipPosition = null;
	
	/*
	 * showTooltip
	 */
	private boolean showTooltip = false;
	
	/**
	 * These are the tooltip position tokens. initiateAttrs joins two of them with ';' to form a
	 * preferred position and a fallback.
	 */
	private static final String POSITION_BEFORE = "before";
	private static final String POSITION_AFTER = "after";
	private static final String POSITION_ABOVE = "above";
	private static final String POSITION_BELOW = "below";
	private static final String POSITION_LEFT = "left";
	private static final String POSITION_RIGHT = "right";

	private boolean alwaysEditing = false;
	
	/**
	 * The default is "both", and initiateAttrs restores it when the JSON gives no titleStyle or an
	 * empty one. setColumnAttributes writes it out only for CheckBox columns.
	 */
	private String titleStyle = "both";

	
	/**
	 * Plain string content, set when the JSON "content" value is not an array.
	 */
	private String content = null;
	
	/**
	 * Nested widgets evaluated by the config tag, set when the JSON "content" value is an array; a
	 * given evaluation fills either this or content.
	 */
	private JSONArray contentWidgetArray = null;
	/*
	 * level
	 */
	private String level;
	
	@Override
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
	
	/*
	 * Table RowSpan and ColSpan
	 */
	private String colSpan;
	/**
	 * colSpan and rowSpan are kept as raw strings, but writeCode emits them unquoted, so text such
	 * as 2 becomes the number 2 in the script.
	 */
	@Override
	public String getColSpan() {
		return colSpan;
	}

	public void setColSpan(String colSpan) {
		this.colSpan = colSpan;
	}

	@Override
	public String getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(String rowSpan) {
		this.rowSpan = rowSpan;
	}

	private String rowSpan;
	
	/**
	 * Repeat defaults to true and only an explicit "false" string turns it off. When it is off,
	 * writeCode replaces the field entry with a cell style that hides the cell.
	 */
	private boolean repeat = true;
	
	/**
	 * The header alignments feed the headerStyles CSS in setColumnAttributes, where a vertical
	 * "center" is translated to "middle".
	 */
	private String headerHAlign = "left";
	
	private String headerVAlign = "middle";
	
	@Override
	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public String getHeaderHAlign() {
		return headerHAlign;
	}

	public void setHeaderHAlign(String headerHAlign) {
		this.headerHAlign = headerHAlign;
	}

	public String getHeaderVAlign() {
		return headerVAlign;
	}

	public void setHeaderVAlign(String headerVAlign) {
		this.headerVAlign = headerVAlign;
	}
	
	public TableAttrs getParentTable() {
		return parentTable;
	}

	public void setParentTable(TableAttrs parentTable) {
		this.parentTable = parentTable;
	}
	
	@Override
	public JSONObject getAttributes() {
		return attributes;
	}
	
	@Override
	public String getDataName() {
		return dataName;
	}

	@Override
	public String getDataNameForLink() {
		return dataNameForLink;
	}

	@Override
	public String getDataNameForTooltip() {
		return dataNameForTooltip;
	}

	@Override
	public String getDataNameForClickable() {
		return dataNameForClickable;
	}
	
	@Override
	public String getColumnTooltip() {
		return columnTooltip;
	}
	
	public String getWidget() {
		return widget;
	}

	public String getStoreURL() {
		return storeURL;
	}
	
	public String getCheckedValue() {
		return checkedValue;
	}

	public String getUnCheckedValue() {
		return unCheckedValue;
	}
	
	public String getDataNameForList() {
		return dataNameForList;
	}

	public String getLabelField() {
		return labelField;
	}

	public String getValueField() {
		return valueField;
	}

	public String getLabel() {
		return label;
	}

	public boolean isAlwaysEditing(){
		return alwaysEditing;
	}
	
	public void setAlwaysEditing(boolean alwaysEditing){
		this.alwaysEditing=alwaysEditing;
	}
	
	public String getTitleStyle(){
		return this.titleStyle;
	}
	
	public void setTitleStyle(String style){
		this.titleStyle=style;
	}
	
	/**
	 *<hr>
	 * <p>
	 * Description: evaluate the table widget attributes
	 * </p>
	 * 
	 * @param widget
	 * @param configTag
	 * @return the filtered column attributes
	 */
	@Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
	{
		// The caller's JSONObject itself is stored, changed and returned, so the caller's object
		// loses every key that filterAttrs removes.
		this.attributes = widget;
		this.utb=configTag.getJspContextServices();
		this.configUtil=configTag.getConfigUtil();
		// initiateAttrs must come before filterAttrs because it reads the very keys that
		// filterAttrs deletes. In the reverse order every field would be read as null.
		initiateAttrs(configTag);
		filterAttrs();
		return this.attributes;
	}

	/**
	 * <p>
	 * Description:init the table attributes
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	protected void initiateAttrs(DojoConfigTag cfgTag) {
		// Each value is cast to String, so a non-string JSON value under one of these keys raises
		// ClassCastException.
		this.dataName = (String) attributes.get("dataName");
        this.type = (String) attributes.get("type");
		this.dataNameForLink = (String) attributes.get("dataNameForLink");
		this.dataNameForTooltip = (String) attributes.get("dataNameForTooltip");
		this.dataNameForClickable = (String) attributes.get("dataNameForClickable");
		this.text = (String) attributes.get("text");
		this.width = (String) attributes.get("width");
		this.align = (String) attributes.get("align");
		this.id = (String) attributes.get("id");
		this.widget = (String) attributes.get("widget");
		this.storeURL = (String) attributes.get("storeURL");
		this.checkedValue = (String) attributes.get("checkedValue");
		this.unCheckedValue = (String) attributes.get("unCheckedValue");
		this.dataNameForList = (String) attributes.get("dataNameForList");
		this.labelField = (String) attributes.get("labelField");
		this.valueField = (String) attributes.get("valueField");
		this.label = (String) attributes.get("label");
		this.operationName = (String) attributes.get("operationName");
		this.flowEvent = (String) attributes.get("flowEvent");
		this.href = (String) attributes.get("href");
		this.linkText = (String) attributes.get("linkText");
		this.target = (String) attributes.get("target");
		String _newWindow =  (String) attributes.get("newWindow");
		// A flag is set only by a case-insensitive "true". Any other value, or no value at all,
		// leaves the default false.
		if("true".equalsIgnoreCase(_newWindow)){
			this.newWindow = true;
		}
		this.dataNameForRow = (String) attributes.get("dataNameForRow");
		this.dataNameForColumn = (String) attributes.get("dataNameForColumn");
		this.tooltip = (String) attributes.get("tooltip");
		this.renderMode = (String)attributes.get("renderMode");
		this.formatter = (String)attributes.get("formatter");
		
		String _hidden =  (String) attributes.get("hidden");
		if("true".equalsIgnoreCase(_hidden)){
			this.hidden = Boolean.TRUE;
		}
		
		String _noresize =  (String) attributes.get("noresize");
		if("true".equalsIgnoreCase(_noresize)){
			this.noresize = true;
		}
		
		this.columnTooltip = (String) attributes.get("columnTooltip");
		this.tooltipPosition = (String) attributes.get("tooltipPosition");
		// Worked cases: "above" becomes "above;below", "below" becomes "below;above", "right"
		// becomes "after;before" and "left" becomes "before;after". Any other non-empty value,
		// such as "before", passes through unchanged, and a missing or empty value defaults to
		// "after;before".
		if (isEmpty(tooltipPosition) == false) {
			String _position = tooltipPosition;
			if (POSITION_ABOVE.equals(tooltipPosition)) {
				_position += ";" + POSITION_BELOW;
			}
			else if (POSITION_BELOW.equals(tooltipPosition)) {
				_position += ";" + POSITION_ABOVE;
			}
			else if (POSITION_RIGHT.equals(tooltipPosition)) {
				_position = POSITION_AFTER + ";" + POSITION_BEFORE;
			}
			else if (POSITION_LEFT.equals(tooltipPosition)) {
				_position = POSITION_BEFORE + ";" + POSITION_AFTER;
			}
			
			tooltipPosition = _position;
		}
		else {
			tooltipPosition = POSITION_AFTER + ";" + POSITION_BEFORE;
		}
		String _showTooltip =  (String) attributes.get("showTooltip");
		if("true".equalsIgnoreCase(_showTooltip)){
			this.showTooltip = Boolean.TRUE;
		}
		
		String _ae = (String)attributes.get("alwaysEditing");
		if ("true".equalsIgnoreCase(_ae)) {
			this.alwaysEditing = Boolean.TRUE;
		}
		
		// Reads titleStyle from the JSON and falls back to "both" when it is absent or empty, so
		// the field is never left empty after evaluation.
		this.titleStyle=(String)attributes.get("titleStyle");
		if(isEmpty(this.titleStyle)){
			this.titleStyle="both";
		}
		
		Object contentObj = attributes.get("content");
		// An array is handed to the config tag to be evaluated as nested widget definitions.
		// Anything else is cast to String, which gives null when the key is absent.
		if (contentObj instanceof JSONArray)
		{
			this.contentWidgetArray = cfgTag.evaluateWidgetAttributes((JSONArray)contentObj);
		}
		else
		{
			this.content = (String)contentObj;
		}
		
		
		this.colSpan = (String)attributes.get("colSpan");
		this.rowSpan = (String)attributes.get("rowSpan");
		this.level = (String)attributes.get("level");
		String _repeat = (String) attributes.get("repeat");
		// Only the literal "false", in any case, disables repeat; a missing or different value
		// keeps it true.
		if ("false".equalsIgnoreCase(_repeat)) {
			this.repeat = false;
		}
	}

	private void filterAttrs() {
		// These are the keys consumed into fields. Any key not listed stays in attributes, for
		// example content, colSpan, rowSpan, level, repeat, rowCSS and canSort. Leftover keys may
		// later be copied wholesale into widgetAttributes.
		final HashSet<String> tldDefinedAttrs = new HashSet<String>() {
			{
				add("id");
				add("text");
				add("dataName");
				add("width");
				add("widget");
				add("align");
                add("type");
				add("label");
				add("operationName");
				add("flowEvent");
				add("dataNameForLink");
				add("href");
				add("linkText");
				add("target");
				add("newWindow");
				add("dataNameForRow");
				add("dataNameForColumn");
				add("dataNameForTooltip");
				add("tooltip");
				add("storeURL");
				add("checkedValue");
				add("unCheckedValue");
				add("dataNameForList");
				add("labelField");
				add("valueField");
				add("hidden");
				add("dataNameForClickable");
				add("renderMode");
				add("noresize");
				add("columnTooltip");
				add("tooltipPosition");
				add("showTooltip");
				add("alwaysEditing");
				add("titleStyle");
				add("formatter");
			}
		};
		
		// Looping over an array snapshot of the keys lets entries be removed from the map during
		// the loop without disturbing the iteration.
		Object[] attrs = attributes.keySet().toArray();
		for (Object attr : attrs) {
			if (tldDefinedAttrs.contains(attr)) {
				attributes.remove(attr);
			}
		}
	}

	@Override
	public void writeCode(StringBuilder sb) {
		// The maps are filled first because the loops below only serialize their contents.
		// widgetAttributes is cleared on each call but columnAttributes is not, so later puts
		// overwrite earlier values with the same key.
		setColumnAttributes();
		setCellWidgetAttributes();
		sb.append("{");
		Object[] columnAttrs = columnAttributes.entrySet().toArray();
		for (int i = 0; i < columnAttrs.length; i++) {
			Map.Entry colAttr = (Map.Entry) columnAttrs[i];
			String key = (String) colAttr.getKey();
			Object value = colAttr.getValue();
			
			// With repeat off, the field binding is not written at all. Its slot is taken by a
			// style that hides the cell's border, padding and visibility.
			if (key.equals("field") && isRepeat()==false)
			{
				sb.append("'cellStyles':'border-width: 0 ;padding: 0 ;visibility: hidden ;',");
			}
			else if ((value instanceof Boolean) || key.equals("type")
					|| key.equals("rowSpan") || key.equals("colSpan")) {
				// Booleans, type, rowSpan and colSpan are written unquoted as script literals. For
				// example, hidden false gives 'hidden':false, and the type value becomes a bare
				// dotted reference such as dojox.btt.grid.cells.Label.
				sb.append("'" + key + "':" + value + ", ");
			} else {
				// Other values have < and > escaped and are then escaped for a script string
				// inside single quotes. Each entry ends with ", " so the widgetProps key can
				// follow directly.
				sb.append("'" + key + "':'" + StrEscapeUtil.escapeForJS(escapeHtmlString(value.toString())) + "', ");
			}
		}

		// setColumnAttributes always puts name, hidden, field and editable, so at least one column
		// entry with its trailing separator comes before widgetProps.
		sb.append("widgetProps : {");
		Object[] widgetAttrs = widgetAttributes.entrySet().toArray();
		for (int i = 0; i < widgetAttrs.length; i++) {
			Map.Entry widgetAttr = (Map.Entry) widgetAttrs[i];

			String key = (String) widgetAttr.getKey();
			Object value = widgetAttr.getValue();
			// widget property values are written without HTML escaping
			if ((value instanceof Boolean) || key.equals("type")) {
				sb.append("'" + key + "':" + value + ", ");
			} else if (key.equals("content") && value instanceof JSONArray) {
				// A nested content array is written as raw JSON text rather than as a quoted
				// string.
				String jsonCvtVal = JsonConversionUtils.convertJSONArrayToString((JSONArray)value);
				sb.append("'" + key + "':" + jsonCvtVal + ", ");
			} else {
				sb.append("'" + key + "':'" + StrEscapeUtil.escapeForJS(String.valueOf(value)) + "', ");
			}
		}
		if (widgetAttrs.length > 0) {
			// Two deletions remove the trailing ", " after the last widget entry. When there are
			// no entries nothing is removed, which leaves "widgetProps : {}".
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
		}

		// Closes both widgetProps and the column object, giving for example {'name':'Amount', ...,
		// widgetProps : {'dataType':'String'}}.
		sb.append("}}");
	}

	protected void setColumnAttributes() {
		// When dataName is set, validateFeild checks the bound row element against the widget
		// kind. It throws for simple widgets bound to anything other than a DataField.
		if (!isEmpty(dataName) )
			validateFeild();

		columnAttributes.put("name", StrEscapeUtil.escapeForHTML(text));
		columnAttributes.put("hidden", hidden);

		if (id != null && !"".equals(id)) {
			columnAttributes.put("id", id);
		} 

		// A column without dataName still gets an empty field entry, so the key is always present.
		if (!isEmpty(dataName))
			columnAttributes.put("field", dataName);
		else
			columnAttributes.put("field", "");

		// isEditable decides this from the widget name alone. Having no widget, or having a
		// display-only widget, gives false.
		if (isEditable()) {
			columnAttributes.put("editable", true);// columns are editable by
													// default for widgets
													// belonged to
													// Simple catrgorary
		} else {
			columnAttributes.put("editable", false);
		}
		
		String dijitType = getCellDijitImpl();
		// getCellDijitImpl as written here never returns null; the check matters only for subclass
		// overrides.
		if (dijitType != null)
			columnAttributes.put("type", dijitType);
		
		if (width != null) {
			columnAttributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(width));
		}

		// Alignment is applied only when it is longer than one character, so a one-letter value is
		// ignored.
		if (align != null && align.length() > 1) {
			columnAttributes.put("styles", "text-align:" + align + ";");
		}
		
		// rowCSS and canSort are moved from the leftover attributes into the column map. Removing
		// them keeps setCellWidgetAttributes from copying them into widget props as well. A
		// non-string value makes the cast throw; the catch swallows that, and the key stays in
		// attributes.
		try{
			
			String rowCSS = (String)attributes.get("rowCSS");
			if (!isEmpty(rowCSS)){
				columnAttributes.put("rowCSS", rowCSS);
				attributes.remove("rowCSS");
			}
		}
		catch(Exception e){}
		
		try{
			
			String canSort = (String)attributes.get("canSort");
			if (!isEmpty(canSort)){
				columnAttributes.put("canSort", canSort);
				attributes.remove("canSort");
			}
		}
		catch(Exception e){}	

		if (noresize) {
			columnAttributes.put("noresize",  noresize);
		}
		
		if (!isEmpty(columnTooltip)) {
			columnAttributes.put("tooltip", columnTooltip);
		}
		
		if (!isEmpty(tooltipPosition)) {
			columnAttributes.put("position", tooltipPosition);
		}
		
		if (showTooltip) {
			columnAttributes.put("isShowTooltip", showTooltip);
		}
		if (isAlwaysEditing())
			columnAttributes.put("alwaysEditing", alwaysEditing);
		// titleStyle only means something for checkbox cells, so other widgets never emit it.
		if ("CheckBox".equals(this.getWidget()))
			columnAttributes.put("titleStyle", this.titleStyle);
		
		if(getColSpan()!=null)
			columnAttributes.put("colSpan", getColSpan());
		if(getRowSpan()!=null)
			columnAttributes.put("rowSpan", getRowSpan());
		
		// Both header alignments default to non-null, so headerStyles is written unless a setter
		// cleared one. With the defaults it is "text-align:left;vertical-align:middle;".
		if (getHeaderHAlign()!=null && getHeaderVAlign()!=null) {
			//convert center to middle
			String vAlign = getHeaderVAlign();
			if (vAlign.equals("center"))
			{
				vAlign = "middle";
			}
			columnAttributes.put("headerStyles", "text-align:" + getHeaderHAlign() + ";"+"vertical-align:"+vAlign+";");
		}
	}

	protected void setCellWidgetAttributes() {
		// Clearing the map keeps a second writeCode call from carrying over entries of the
		// previous one.
		widgetAttributes.clear();
		// createElement(true) builds a row from the parent table's list, and
		// getElementAt(dataName) picks this column's element from it. Either lookup failure is
		// rethrown unchecked with the same message.
		IndexedCollection column = (IndexedCollection)utb.getElement(parentTable.getDataNameForList());
		if (column != null && !isEmpty(dataName)) {
			DataElement columnData = null;
            try {
                columnData = column.createElement(true).getElementAt(dataName);
            } catch (DSEObjectNotFoundException e) {
                throw new RuntimeException("Can not create a row element for a list of table data", e);
            } catch (DSEInvalidRequestException e) {
                throw new RuntimeException("Can not create a row element for a list of table data", e);
            }

            // A DataField with a descriptor contributes its type parameters. Any other element, or
            // a field without a descriptor, gets all leftover attributes instead. When the list is
            // missing or dataName is empty, neither source is copied.
            if (columnData != null && columnData.getDescriptor()!= null && columnData instanceof DataField) {
				Map typeParams = getSingleFieldTypeParams(columnData);
				if (typeParams != null)
					widgetAttributes.putAll(typeParams);
			}
			else{
				widgetAttributes.putAll(attributes);
			}
		}
		// getType resolves the row element again, so dataType always reflects the bound field when
		// one exists.
		widgetAttributes.put("dataType", (Object)this.getType());
		if (getLabel() != null && !"".equals(getLabel())) {
			widgetAttributes.put("label", getLabel());
		}

		if (getStoreURL() != null && !"".equals(getStoreURL())) {
			widgetAttributes.put("storeURL", getStoreURL());
		}
		if (getCheckedValue() != null && !"".equals(getCheckedValue())) {
			widgetAttributes.put("checkedValue", getCheckedValue());
		}
		if (getUnCheckedValue() != null && !"".equals(getUnCheckedValue())) {
			widgetAttributes.put("unCheckedValue", getUnCheckedValue());
		}
		if (getLabelField() != null && !"".equals(getLabelField())) {
			widgetAttributes.put("labelField", getLabelField());
		}
		if (getValueField() != null && !"".equals(getValueField())) {
			widgetAttributes.put("valueField", getValueField());
		}
		if (getDataNameForList() != null && !"".equals(getDataNameForList())) {
			// storeData is the entire named list converted to a JSON string, or "[]" when it
			// cannot be read.
			widgetAttributes.put("storeData", getJsonFromList());
		}
		// When both keys arrive, from the type parameters or the leftover attributes, pattern wins
		// and decimalPlaces is dropped.
		if (widgetAttributes.get("decimalPlaces") != null
				&& widgetAttributes.get("pattern") != null) {
			widgetAttributes.remove("decimalPlaces");
		}
		// Link and Button cells get the link, navigation and tooltip settings. linkText and
		// tooltip are HTML-escaped here, and operationName is emitted under the key opName.
		if ("Link".equals(getWidget()) || ("Button".equals(getWidget()))){

			if (!isEmpty(dataNameForLink)) {
				widgetAttributes.put("dataNameForLink", dataNameForLink);
			}
			if (!isEmpty(flowEvent)) {
				widgetAttributes.put("flowEvent", flowEvent);
			}
			if (!isEmpty(href)) {
				widgetAttributes.put("href", href);
			}
			if (!isEmpty(linkText)) {
				widgetAttributes.put("linkText", StrEscapeUtil.escapeForHTML(linkText));
			}
			if (!isEmpty(target)) {
				widgetAttributes.put("target", target);
			}
			if (newWindow) {
				widgetAttributes.put("newWindow", newWindow);
			}
			if (!isEmpty(dataNameForRow)) {
				widgetAttributes.put("dataNameForRow", dataNameForRow);
			}
			if (!isEmpty(dataNameForColumn)) {
				widgetAttributes.put("dataNameForColumn", dataNameForColumn);
			}
			if (!isEmpty(dataNameForTooltip)) {
				widgetAttributes.put("dataNameForTooltip", dataNameForTooltip);
			}
			if (!isEmpty(dataNameForClickable)) {
				widgetAttributes.put("dataNameForClickable", dataNameForClickable);
			}
			if (!isEmpty(tooltip)) {
				widgetAttributes.put("tooltip", StrEscapeUtil.escapeForHTML(tooltip));
			}
			if (!isEmpty(operationName)) {
				widgetAttributes.put("opName", operationName);
			}
			if (!isEmpty(renderMode)) {
				widgetAttributes.put("renderMode", renderMode);
			}
		}
		else if("Content".equals(getWidget())){
			if (!isEmpty(this.formatter))
			{
				widgetAttributes.put("formatterStr", formatter);
			}
			else if (contentWidgetArray !=null)
			{
				widgetAttributes.put("content", contentWidgetArray);
			}
			else if (!isEmpty(content))
			{
				widgetAttributes.put("content", content);
			}
		}
	}

	/**
	 * Returns "[]" when the named element is absent, and also when it is not an indexed
	 * collection, logging a warning in that case. Otherwise the collection is converted using the
	 * user's locale with the "html" mode argument.
	 */
	private String getJsonFromList() {
		String EMPTY_LIST = "[]";
		String dnfl = getDataNameForList();
		DataElement elem = utb.getElement(dnfl);
		if (elem == null) {
			return EMPTY_LIST;
		}
		if (elem instanceof IndexedCollection == false) {
			BTTLog log = BTTLogFactory.getLog(getClass().getName());
			log.warn("The context element '" + dnfl
					+ "' is not an iColl, it is a "
					+ elem.getClass().getName() + ".");
			return EMPTY_LIST;
		}
		IndexedCollection iColl = (IndexedCollection) elem;
		Locale loc = configUtil.getUserLocale();
		return JsonConversionUtils.convertJSONArrayToString(AjaxUtils
				.convertToArray(iColl, loc, "html"));
	}

	private void validateFeild() {
		// When the parent list is not in the context, there is nothing to inspect and validation
		// is skipped.
		IndexedCollection column = (IndexedCollection)utb.getElement(parentTable.getDataNameForList());
		if (column == null)
			return;

		DataElement columnData; 
		try {
			columnData = column.createElement(true).getElementAt(dataName);
		} catch (DSEObjectNotFoundException e) {
			throw new RuntimeException("Can not create a row element for a list of table data", e);
		} catch (DSEInvalidRequestException e) {
			throw new RuntimeException("Can not create a row element for a list of table data", e);
		}
		validateFeildStructure(columnData);
	}

	protected void validateFeildStructure(DataElement columnData) {
		// Only the listed simple widgets require a DataField. A DataField always passes, and other
		// widgets such as Content accept any element.
		if (!(columnData instanceof DataField)) {
			if ("Label".equals(getWidget()) || "TextBox".equals(getWidget())
					 || "CheckBox".equals(getWidget())
					|| "ComboBox".equals(getWidget())
					|| "Select".equals(getWidget())||"Image".equals(getWidget()) || "Link".equals(getWidget())
					|| "LabelFromList".equals(getWidget()) || "Button".equals(getWidget())) {
				throw new RuntimeException(
						"Unsupported data structure specified by dataName attirbute for Simple widget:"
								+ getWidget()
								+ ", the expected data structure is "
								+ DataField.class.getSimpleName());

			}
		}
	}
	
	/**
	 * The comparison ignores case, so "link" and "Link" are both read-only. Example: "TextBox"
	 * gives true, "Image" gives false and an empty widget gives false.
	 */
	protected boolean isEditable() {

		if (isEmpty(getWidget())) {
			return false;
		} 
		else {
			if ("LabelFromList".equalsIgnoreCase(getWidget()) || "Image".equalsIgnoreCase(getWidget())||
					"Link".equalsIgnoreCase(getWidget()) || "Content".equalsIgnoreCase(getWidget()) 
					|| "Button".equalsIgnoreCase(getWidget())) {
				return false;
			}
			return true;
		}

	}
	
	/**
	 * This comparison is case-sensitive. Examples: TextBox with type Date gives
	 * dojox.btt.grid.cells.DateTextBox, ComboBox gives dojox.btt.grid.cells.ComboBox and no widget
	 * gives dojox.btt.grid.cells.Label.
	 */
	protected String getCellDijitImpl() {
		if (!isEmpty(getWidget())) {
			if ("TextBox".equals(getWidget()))
				return "dojox.btt.grid.cells." + getType() + getWidget();
			else
				return "dojox.btt.grid.cells." + getWidget();
		}
		else
			return "dojox.btt.grid.cells.Label";
	}
	
	/**
	 * Set from the JSON by initiateAttrs, and used only for Content cells, under the key
	 * formatterStr.
	 */
	private String formatter = null;
	public void setFormatter(String fmt) {
		formatter = fmt;
	}
	
	public String getFormatter() {
		return formatter;
	}

    @Override
    public String getType() {
        // When the row element is found and has a descriptor, the type comes from its
        // implementation class through the inherited helpers. When it is found without a
        // descriptor, the result is "String" even if a type attribute was given. Without a list or
        // dataName, the explicit type is used, and otherwise "String".
        IndexedCollection column = (IndexedCollection)utb.getElement(parentTable.getDataNameForList());
        if (column != null && !isEmpty(dataName)) {
            DataElement columnData;
            try {
                columnData = column.createElement(true).getElementAt(dataName);
            } catch (DSEObjectNotFoundException e) {
                throw new RuntimeException("Can not create a row element for a list of table data", e);
            } catch (DSEInvalidRequestException e) {
                throw new RuntimeException("Can not create a row element for a list of table data", e);
            }

            if (columnData != null && columnData.getDescriptor() != null) {
                Class typeClass = getSingleFieldTypeImplClass(columnData);
                return getTypeByImplClass(typeClass);
            } else {
                return "String";
            }
        }
        if (!isEmpty(this.type)) {
            return this.type;
        }
        return "String";
    }

    /**
     * Replaces only < and >, so "a<b>" becomes "a&lt;b&gt;"; null is returned unchanged.
     */
    protected String escapeHtmlString(String input) {
        String output = "";
        if (null == input) {
            return null;
        }

        output = input.replaceAll("<", "&lt;");
        output = output.replaceAll(">", "&gt;");
        return output;
    }
	
	@Override
	public String getWidth() {
		return width;
	}
	@Override
	public String getId() {
		return id;
	}
	/**
	 * Overrides the id read from JSON; setColumnAttributes writes it only when non-empty.
	 */
	public void setId(String tempcolumnid) {
		this.id = tempcolumnid;
	}
	/**
	 * The width is passed through StrEscapeUtil.escapeForWidthAndHeight when it is written out,
	 * and a null width is omitted.
	 */
	public void setWidth(String width) {
		this.width = width;
	}
}
