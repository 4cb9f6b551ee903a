/*
 * Describes one column of a grid table as a JSP simple tag and turns it into a JavaScript object
 * literal for the client-side grid. doTag registers the column with the enclosing DojoTableTag and
 * captures the trimmed body output, collecting every distinct cellWidgetData attribute value it
 * contains. writeCode later rebuilds two maps: column-level properties from the tag attributes,
 * and cell widget properties from the row structure of the list the parent table binds to. It then
 * serializes both maps. Several methods look up the parent's dataNameForList in the JSP context
 * and build a fresh row element to inspect the structure or type behind dataName, so the tag must
 * sit inside a DojoTableTag before any of them runs.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.JspTag;

public class DojoTableColumnTag extends AbstractSimpleTag implements ColumnTag {
	public static final String COPYRIGHT = "Sample(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-555-0100 ";
	private String id;
	private String text;
	// field of a vo bind to the column
	private String dataName;
	// tooltip for column
	private String columnTooltip;
	// position for column tooltip
	private String tooltipPosition;
	/**
	 * Emitted as the column key isShowTooltip, always present and written unquoted.
	 */
	private boolean showTooltip = false;
	private String width;
	private String widget;
	private String align;
	// data type
	private String type;
	private String label;
	// for link/button
	private String operationName;
	/**
	 * The fields from flowEvent through renderMode reach widgetProps only when the widget is Link
	 * or Button, and each is copied only if non-empty.
	 */
	private String flowEvent = null;
	private String dataNameForLink;	
	private String href = null;
	private String linkText = null;
	private String target = null;
	private boolean newWindow = false;	
	private String dataNameForRow = null;
	private String dataNameForColumn = null;
	private String dataNameForTooltip = null;
	private String dataNameForClickable = null;	
	private String tooltip = null;
	private String renderMode = null;
	// store URL for Select
	private String storeURL;
	/**
	 * These values are copied into widgetProps only when non-null and non-empty.
	 */
	private String checkedValue;
	private String unCheckedValue;
	private String dataNameForList;
	private String labelField;
	private String valueField;
	private String level;
	/**
	 * colSpan and rowSpan are written unquoted into the generated object, so a value must already
	 * be a valid JavaScript expression such as 2.
	 */
	private String colSpan;
	private String rowSpan;
	/**
	 * When false, writeCode emits a cellStyles entry that hides the cell in place of the field
	 * entry.
	 */
	private boolean repeat = true;
	/**
	 * Default header alignment; setColumnAttributes rewrites a vertical value of "center" to
	 * "middle".
	 */
	private String headerHAlign = "left";
	private String headerVAlign = "middle";
	private boolean hidden = Boolean.FALSE;
	private boolean noresize = false;
	private boolean alwaysEditing = false;
	/**
	 * Emitted only for a CheckBox widget.
	 */
	private String titleStyle = "both";
	/**
	 * Emitted as formatterStr, JS-escaped, only for a Content widget.
	 */
	private String formatter = null;
	
	/**
	 * Tokens combined into "primary;fallback" pairs for the column's position entry.
	 */
	private static final String POSITION_BEFORE = "before";
	private static final String POSITION_AFTER = "after";	
	private static final String POSITION_LEFT = "left";
	private static final String POSITION_RIGHT = "right";
	private static final String POSITION_ABOVE = "above";
	private static final String POSITION_BELOW = "below";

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

	/**
	 * Trimmed body output set by doTag; it stays null when the body is absent or renders only
	 * whitespace.
	 */
	private String content;

	/**
	 * Each entry becomes a top-level key of the emitted object. Boolean values and the keys type,
	 * rowSpan and colSpan are written unquoted.
	 */
	protected HashMap<String, Object> columnAttributes = new HashMap<String, Object>();
	/**
	 * Cleared and refilled on each setCellWidgetAttributes call, then written inside widgetProps.
	 */
	protected HashMap<String, Object> widgetAttributes = new HashMap<String, Object>();
	/**
	 * Distinct cellWidgetData* attribute values found in the body, kept in first-seen order.
	 */
	private List<String> dataNameListForMultiWgt = new ArrayList<String>();

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}
	
	public String getStoreURL() {
		return storeURL;
	}

	public void setStoreURL(String storeURL) {
		this.storeURL = storeURL;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getFlowEvent() {
		return flowEvent;
	}

	public void setFlowEvent(String flowEvent) {
		this.flowEvent = flowEvent;
	}

	public String getDataNameForLink() {
		return dataNameForLink;
	}

	public void setDataNameForLink(String dataNameForLink) {
		this.dataNameForLink = dataNameForLink;
	}
	
	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getLinkText() {
		return linkText;
	}

	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
	
	public boolean isNewWindow() {
		return newWindow;
	}
	public void setNewWindow(boolean newWindow) {
		this.newWindow = newWindow;
	}
	
	public String getDataNameForRow() {
		return dataNameForRow;
	}

	public void setDataNameForRow(String dataNameForRow) {
		this.dataNameForRow = dataNameForRow;
	}

	public String getDataNameForColumn() {
		return dataNameForColumn;
	}
	
	public void setDataNameForColumn(String dataNameForColumn) {
		this.dataNameForColumn = dataNameForColumn;
	}

	public String getDataNameForTooltip() {
		return dataNameForTooltip;
	}

	public void setDataNameForTooltip(String dataNameForTooltip) {
		this.dataNameForTooltip = dataNameForTooltip;
	}
	
	public void setDataNameForClickable(String dataNameForClickable) {
		this.dataNameForClickable = dataNameForClickable;
	}
	public String getDataNameForClickable() {
		return dataNameForClickable;
	}
	public void setRenderMode(String renderMode) {
		this.renderMode = renderMode;
	}
	
	public String getRenderMode() {
		return this.renderMode;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getWidget() {
		return widget;
	}

	public void setWidget(String widget) {
		this.widget = widget;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getColumnTooltip() {
		return columnTooltip;
	}

	public void setColumnTooltip(String columnTooltip) {
		this.columnTooltip = columnTooltip;
	}
	
	public String getTooltipPosition() {
		return tooltipPosition;
	}

	public void setTooltipPosition(String tooltipPosition) {
		this.tooltipPosition = tooltipPosition;
	}
	
	public void setShowTooltip(boolean showTooltip) {
		this.showTooltip = showTooltip;
	}
	
	public boolean isShowTooltip() {
		return this.showTooltip;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	
	public String getCheckedValue() {
		return checkedValue;
	}

	public void setCheckedValue(String checkedValue) {
		this.checkedValue = checkedValue;
	}

	public String getUnCheckedValue() {
		return unCheckedValue;
	}

	public void setUnCheckedValue(String unCheckedValue) {
		this.unCheckedValue = unCheckedValue;
	}

	/**
	 * @return dataNameForList
	 */
	public String getDataNameForList() {
		return dataNameForList;
	}

	/**
	 * @param dataNameForList dataName of list
	 */
	public void setDataNameForList(String dataNameForList) {
		this.dataNameForList = dataNameForList;
	}

	public String getLabelField() {
		return labelField;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public boolean getHidden() {
		return hidden;
	}

	public boolean isNoresize() {
		return noresize;
	}

	public void setNoresize(boolean noresize) {
		this.noresize = noresize;
	}

	public boolean isAlwaysEditing() {
		return alwaysEditing;
	}

	public void setAlwaysEditing(boolean alwaysEditing) {
		this.alwaysEditing = alwaysEditing;
	}

	public String getTitleStyle() {
		return titleStyle;
	}

	public void setTitleStyle(String style) {
		this.titleStyle = style;
	}

	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {	
		this.level = level;
	}

	public String getColSpan() {
		return colSpan;
	}
	public void setColSpan(String colSpan) {	
		this.colSpan = colSpan;
	}

	public String getRowSpan() {
		return rowSpan;
	}
	public void setRowSpan(String rowSpan) {	
		this.rowSpan = rowSpan;
	}
	
	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
	public void setFormatter(String fmt) {
		this.formatter = fmt;
	}
	
	public String getFormatter() {
		return this.formatter;
	}

	/**
	 * Returns the list itself, not a copy, so changes made by a caller are visible to this tag.
	 */
	public List<String> getDataNameListForMultiWgt() {
		return dataNameListForMultiWgt;
	}

	/** 
	 * A callback to be called when the tag body is to be displayed.
	 */
	public void doTag() throws JspException {
		JspTag parent =  getParent(); 
		
		// Any other parent, including none, is rejected before the column is registered.
		if(!(parent instanceof DojoTableTag))
			throw new JspException("Invalid JSP tag structure. A table column tag can only be a child of a table class");
		
		DojoTableTag tableTag = (DojoTableTag)parent;
		// The column is registered before its body is evaluated, so the table holds it even if the
		// body fails.
		tableTag.addColumn(this);
		//Body of the tag
		JspFragment body = this.getJspBody();
		// Body output is captured here instead of written to the page, so it can become the
		// content widget property.
		StringWriter writer = new StringWriter();
		if (body!=null) {
			try {
				// Failures are printed and ignored; whatever the fragment wrote before failing is
				// still used as content.
				body.invoke(writer);
			} catch(Exception e) {
				// when there is error in getting content from JSP fragment, mute it.
				e.printStackTrace();
			}
			//Gets the content of the tag body
			String columnStr = writer.toString();
			columnStr = columnStr.trim();
			// Matches whitespace, the name cellWidgetData plus word characters, a non-empty
			// double-quoted value and whitespace again. For ` cellWidgetDataKey="acct.no" ` this
			// captures acct.no. A value followed directly by `/>` is not matched, because
			// whitespace is required after the closing quote.
			String regex = "\\scellWidgetData\\w+=\"([^\"]+)\"\\s";
			Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
			Matcher matcher = pattern.matcher(columnStr);
			// start to find
			while (matcher.find()) {
				// if a dataName for multiselect has been added, mute it.
				String keyValue = matcher.group(1);
				// Repeated values are skipped so each name is listed once.
				if(!this.dataNameListForMultiWgt.contains(keyValue))
					this.dataNameListForMultiWgt.add(keyValue);
			}
			// set content
			if(columnStr != null && columnStr.length() != 0)
				this.content = columnStr;
		}	
	}

	/**
	 * Produces `{'k':'v', ..., widgetProps : {...}}`. Keys come out in HashMap iteration order,
	 * not insertion order. Both maps are rebuilt first, column before widget. The order matters
	 * because setColumnAttributes removes rowCSS and canSort from the inherited attributes before
	 * setCellWidgetAttributes may copy that map.
	 */
	public void writeCode(StringBuilder sb) {
		
		setColumnAttributes();
		setCellWidgetAttributes();
		sb.append("{");

		Object[] columnAttrs = columnAttributes.entrySet().toArray();
		for (int i = 0; i < columnAttrs.length; i++) {
			@SuppressWarnings("rawtypes")
			Map.Entry colAttr = (Map.Entry) columnAttrs[i];
			String key = (String) colAttr.getKey();
			Object value = colAttr.getValue();
			// With repeat off, the field entry is replaced by hidden cell styles, so no field key
			// is emitted for this column.
			if(key.equals("field") && !this.isRepeat()){
				sb.append("'cellStyles':'border-width: 0 ;padding: 0 ;visibility: hidden ;',");
			}else if (value instanceof Boolean || key.equals("type") || key.equals("rowSpan") || key.equals("colSpan")) {
				sb.append("'" + key + "':" + value + ", ");
			} else {
				// The value is wrapped in single quotes with no escaping here. Only the entries
				// escaped when they were put (name, rowCSS and the like) are protected.
				sb.append("'" + key + "':'" + value + "', ");
			}
		}

		sb.append("widgetProps : {");
	
		Object[] widgetAttrs = widgetAttributes.entrySet().toArray();
		for (int i = 0; i < widgetAttrs.length; i++) {
			@SuppressWarnings("rawtypes")
			Map.Entry widgetAttr = (Map.Entry) widgetAttrs[i];
			String key = (String) widgetAttr.getKey();
			Object value = widgetAttr.getValue();

			// Inside widgetProps only Booleans and the type key are unquoted; dataType, for
			// instance, is quoted.
			if (value instanceof Boolean || key.equals("type")) {
				sb.append("'" + key + "':" + value + ", ");
			} else {
				sb.append("'" + key + "':'" + value + "', ");
			}
		}
		// Removes the trailing ", " after the last widget entry. Column entries keep theirs
		// because widgetProps always follows them. With no widget entries, the output ends
		// `widgetProps : {}}`.
		if (widgetAttrs.length > 0) {
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}}");
	}
	
	/**
	 * Validation runs first and throws a RuntimeException when dataName or columnTooltip cannot be
	 * resolved in a row of the bound list. Every later step then only puts entries, and some of
	 * them are conditional.
	 */
	protected void setColumnAttributes() {
		
		if (!isEmpty(dataName)) {
			validateFeildDataName();
		}
		if (!isEmpty(columnTooltip)) {
			validateFeildTooltip();
		}
		//Name for column
		this.columnAttributes.put("name", StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(getText())));
		
		//hidden for column
		this.columnAttributes.put("hidden", getHidden());
		//id of the column
		if (getId() != null && !"".equals(getId())) {
			this.columnAttributes.put("id", getId());
		}
		// field is always present, as an empty string when no dataName is set.
		if (!isEmpty(dataName)) {
			this.columnAttributes.put("field", dataName);
		}else{
			this.columnAttributes.put("field", "");
		}
		
		if (!isEmpty(columnTooltip)) {
			this.columnAttributes.put("tooltip", columnTooltip);
		}else{
			this.columnAttributes.put("tooltip", "");
		}
		
		// Set position for tooltip
		if (!isEmpty(tooltipPosition)) {
			String _position = tooltipPosition;
			if (POSITION_ABOVE.equals(tooltipPosition)) {
				_position = _position + ";" + POSITION_BELOW;
			} else if (POSITION_BELOW.equals(tooltipPosition)) {
				_position = _position + ";" + POSITION_ABOVE;
			} else if (POSITION_RIGHT.equals(tooltipPosition)) {
				_position = POSITION_AFTER + ";" + POSITION_BEFORE;
			} else if (POSITION_LEFT.equals(tooltipPosition)){
				_position = POSITION_BEFORE + ";" + POSITION_AFTER;
			}
			this.columnAttributes.put("position", _position);
		} else {
			this.columnAttributes.put("position", POSITION_AFTER + ";" + POSITION_BEFORE);
		}
		
		this.columnAttributes.put("isShowTooltip", this.showTooltip);
		
		//editable for column
		if(isEditable()){
			this.columnAttributes.put("editable",true);
		}else{
			this.columnAttributes.put("editable",false);
		}
		//type for cell
		String dijitType = getCellDijitImpl();
		if (dijitType != null) {
			this.columnAttributes.put("type", dijitType);
		}
		
		if (getWidth() != null) {
			this.columnAttributes.put("width",StrEscapeUtil.escapeForWidthAndHeight(getWidth()));
		}
		//Cell align for column
		if (getAlign() != null && getAlign().length() > 1) {// exclude the first option which is space.
			this.columnAttributes.put("styles", "text-align:" + getAlign() + ";");
		}
		
		// rowCSS and canSort come from the inherited generic attributes map. They are removed
		// after use so the copy of that map into widgetAttributes does not repeat them as widget
		// properties.
		if (!isEmpty((String)attributes.get("rowCSS"))) {
			this.columnAttributes.put("rowCSS", StrEscapeUtil.escapeForJS((String)attributes.get("rowCSS")));
			attributes.remove("rowCSS");
		}		
		
		if (!isEmpty((String)attributes.get("canSort"))) {
			this.columnAttributes.put("canSort", attributes.get("canSort"));
			attributes.remove("canSort");
		}		
		
		// noresize and alwaysEditing are emitted only when true.
		if(this.isNoresize()){
			this.columnAttributes.put("noresize", this.noresize);
		}
		
		if(this.isAlwaysEditing()){
			this.columnAttributes.put("alwaysEditing", this.alwaysEditing);
		}
		
		if("CheckBox".equals(getWidget())){
			this.columnAttributes.put("titleStyle", this.titleStyle);
		}
		if(this.getColSpan() != null){
			this.columnAttributes.put("colSpan", this.getColSpan());
		}
		
		if(this.getRowSpan() != null){
			this.columnAttributes.put("rowSpan", this.getRowSpan());
		}
		
		// With the defaults this yields "text-align:left;vertical-align:middle;".
		if(this.getHeaderHAlign() != null && this.getHeaderVAlign() != null){
			String vAlign = this.getHeaderVAlign();
			if(vAlign.equals("center")){
				vAlign = "middle";
			}
			this.columnAttributes.put("headerStyles",
					"text-align:" + this.getHeaderHAlign() + ";" +  
					"vertical-align:" + vAlign + ";");
		}		
	}
	/**
	 * Widget properties come from the data first. If dataName resolves in a fresh row to a
	 * DataField with a descriptor, its type parameters are used; otherwise all remaining generic
	 * tag attributes are copied. If the list is missing or dataName is empty, neither source is
	 * used and only the explicit entries below are added. The list element is cast to
	 * IndexedCollection, so any other element type there raises ClassCastException.
	 */
	protected void setCellWidgetAttributes() {
		
		this.widgetAttributes.clear();
		
		DojoTableTag tableTag = (DojoTableTag)this.getParent();
		IndexedCollection column = (IndexedCollection)getJspContextServices().getElement(tableTag.getDataNameForList());
		if(column != null && !isEmpty(dataName)){
			DataElement columnData = null;
			try {
				columnData = column.createElement(true).getElementAt(this.dataName);
			} catch (DSEObjectNotFoundException e) {
				throw new RuntimeException(
						"Can not create a row element for a list of table data", e);
			} catch (DSEInvalidRequestException e) {
				throw new RuntimeException(
						"Can not create a row element for a list of table data", e);
			}
			
			if(columnData != null && columnData.getDescriptor() != null && columnData instanceof DataField){	
				@SuppressWarnings("rawtypes")
				Map typeParams = getSingleFieldTypeParams(columnData);
				if(typeParams != null)
					this.widgetAttributes.putAll(typeParams);
			}else{
				this.widgetAttributes.putAll(this.attributes);
			}
		}
		
		// A pattern from the data or attributes is passed on under the name bttPattern.
		if(this.widgetAttributes.containsKey("pattern")){
			this.widgetAttributes.put("bttPattern", this.widgetAttributes.get("pattern"));
			this.widgetAttributes.remove("pattern");
		}
		//data type for cell
		this.widgetAttributes.put("dataType", this.getType());
	    
		if (getLabel() != null && !"".equals(getLabel())) {
			this.widgetAttributes.put("label", getLabel());
		}
		
		if (getStoreURL() != null && !"".equals(getStoreURL())) {
			this.widgetAttributes.put("storeURL", getStoreURL());
		}
		
		if (getCheckedValue()!= null && !"".equals(getCheckedValue())) {
			this.widgetAttributes.put("checkedValue", getCheckedValue());
		}
		
		if (getUnCheckedValue()!= null && !"".equals(getUnCheckedValue())) {
			this.widgetAttributes.put("unCheckedValue", getUnCheckedValue());
		}
		
		if (getLabelField()!= null && !"".equals(getLabelField())) {
			this.widgetAttributes.put("labelField", getLabelField());
		}
		
		if (getValueField()!= null && !"".equals(getValueField())) {
			this.widgetAttributes.put("valueField", getValueField());
		}
		
		if(getContent()!= null && !"".equals(getContent())){
			this.widgetAttributes.put("content", StrEscapeUtil.escapeForJS(getContent()));
		}
		
		// storeData holds this column's own option list as a JSON string, separate from the
		// table's list.
		if (getDataNameForList()!= null && !"".equals(getDataNameForList())) {
			this.widgetAttributes.put("storeData", getJsonFromList());
		}
		
		// When both are present, bttPattern wins and decimalPlaces is dropped.
		if(this.widgetAttributes.get("decimalPlaces") != null && this.widgetAttributes.get("bttPattern") != null){
			this.widgetAttributes.remove("decimalPlaces");
		}
		
		if ("Link".equals(getWidget()) || "Button".equals(getWidget())) {
			
			if (!isEmpty(this.dataNameForLink)) {
				this.widgetAttributes.put("dataNameForLink", this.dataNameForLink);
			}
			
			if (!isEmpty(this.flowEvent)) {
				this.widgetAttributes.put("flowEvent", this.flowEvent);
			}
			
			if (!isEmpty(this.href)) {
				this.widgetAttributes.put("href", this.href);
			}
			
			if (!isEmpty(this.linkText)) {
				// Link text and tooltip are resolved as message keys and HTML-escaped, like the
				// column name.
				this.widgetAttributes.put("linkText", StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(this.linkText)));
			}
			
			if (!isEmpty(this.target)) {
				this.widgetAttributes.put("target", this.target);
			}
			
			if (this.newWindow) {
				this.widgetAttributes.put("newWindow", this.newWindow);
			}

			if (!isEmpty(this.dataNameForRow)) {
				this.widgetAttributes.put("dataNameForRow", this.dataNameForRow);
			}
			
			if (!isEmpty(this.dataNameForColumn)) {
				this.widgetAttributes.put("dataNameForColumn", this.dataNameForColumn);
			}

			if (!isEmpty(this.dataNameForTooltip)) {
				this.widgetAttributes.put("dataNameForTooltip", this.dataNameForTooltip);
			}
			
			if (!isEmpty(this.dataNameForClickable)) {
				this.widgetAttributes.put("dataNameForClickable", this.dataNameForClickable);
			}
			
			if (!isEmpty(this.tooltip)) {
				this.widgetAttributes.put("tooltip",StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(this.tooltip)));									
			}
			if(!isEmpty(this.operationName))
			{
				this.widgetAttributes.put("opName", this.operationName);
			}
			
			if (!isEmpty(this.renderMode)) {
				this.widgetAttributes.put("renderMode", this.renderMode);
			}
			
		}
		
		if ("Content".equals(getWidget())) {
			if(!isEmpty(this.formatter))
			   this.widgetAttributes.put("formatterStr", StrEscapeUtil.escapeForJS(this.formatter));
		}
		
	}

	/**
	 * Returns "[]" when the element is absent, and also, after logging a warning, when it is not
	 * an IndexedCollection. Otherwise it converts the collection to a JSON array string in "html"
	 * mode using the user's locale.
	 */
	private String getJsonFromList() {
		String EMPTY_LIST = "[]";
		// get data name for list
		String dnfl = getDataNameForList();
		JspContextServices utb = this.getJspContextServices();
		// get list 
		DataElement elem = utb.getElement(dnfl);
		if (elem == null) {
			return EMPTY_LIST;
		} else 	if (!(elem instanceof IndexedCollection)) {
			// log warning
			BTTLog log = BTTLogFactory.getLog(this.getClass().getName());
			log.warn("The context element '" + dnfl + "' is not an iColl, it is a " + elem.getClass().getName() + ".");
			return EMPTY_LIST;
		} else {
			// create json structure
			IndexedCollection iColl = (IndexedCollection) elem;
			Locale loc = getUserLocale();
			return JsonConversionUtils.convertJSONArrayToString(AjaxUtils.convertToArray(iColl,loc,"html"));
		}
	}

	/**
	 * Examples: widget TextBox with type Number gives dojox.btt.grid.cells.NumberTextBox, widget
	 * Select gives dojox.btt.grid.cells.Select, and no widget gives dojox.btt.grid.cells.Label.
	 * Only TextBox has the type prefixed, and computing that prefix may query the bound list.
	 */
	protected String getCellDijitImpl() {
		
		if(!isEmpty(this.getWidget())){			
			if ("TextBox".equals(getWidget())) {
				return "dojox.btt.grid.cells." + getType() + getWidget();
			}else{
				return "dojox.btt.grid.cells." + this.getWidget();
			}
		}
	   	return "dojox.btt.grid.cells.Label";
	}
		
	/**
	 * Names are compared ignoring case. A missing widget and the five display-only widgets are not
	 * editable; any other name, including an unrecognized one, counts as editable.
	 */
	protected boolean isEditable(){
		if(isEmpty(this.getWidget())){			
			return false;
		}
		if ("LabelFromList".equalsIgnoreCase(this.getWidget()) ||
				"Image".equalsIgnoreCase(this.getWidget()) ||
				"Link".equalsIgnoreCase(this.getWidget()) ||
				"Content".equalsIgnoreCase(this.getWidget()) ||
				"Button".equalsIgnoreCase(this.getWidget())) {
			return false;
		}
		return true;
		
	}

	protected String getTagName() {
		return null;
	}		
	
	/**
	 * Checks only that columnTooltip names an element of a fresh row of the table's list. A lookup
	 * failure becomes a RuntimeException, and the check is skipped when the list is not in the
	 * context.
	 */
	private void validateFeildTooltip() {
		DojoTableTag tableTag = (DojoTableTag)this.getParent();
		IndexedCollection column = (IndexedCollection)getJspContextServices().getElement(tableTag.getDataNameForList());
		if(column == null)
			return;
		try {
			column.createElement(true).getElementAt(this.columnTooltip);
		} catch (DSEObjectNotFoundException e) {
			throw new RuntimeException(
					"Can not create a row element for a list of table data", e);
		} catch (DSEInvalidRequestException e) {
			throw new RuntimeException(
					"Can not create a row element for a list of table data", e);
		}		
	}
			
	/**
	 * Same resolution as the tooltip check, followed by a structural check of what dataName points
	 * to.
	 */
	private void validateFeildDataName() {
		DojoTableTag tableTag = (DojoTableTag)this.getParent();
		IndexedCollection column = (IndexedCollection)getJspContextServices().getElement(tableTag.getDataNameForList());
		if(column == null)
			return;
		DataElement columnData = null;
		try {
			columnData = column.createElement(true).getElementAt(this.dataName);
		} catch (DSEObjectNotFoundException e) {
			throw new RuntimeException(
					"Can not create a row element for a list of table data", e);
		} catch (DSEInvalidRequestException e) {
			throw new RuntimeException(
					"Can not create a row element for a list of table data", e);
		}
		
		validateFeildStructure(columnData);
	}
	
	/**
	 * A dataName that resolves to anything other than a DataField, such as a nested collection, is
	 * rejected for the nine simple widgets listed. Other widgets, for example Content, accept it.
	 */
	protected void validateFeildStructure(DataElement columnData) {
		if(!(columnData instanceof DataField)){
			if("Label".equals(getWidget()) ||
					"TextBox".equals(getWidget()) ||
					"CheckBox".equals(getWidget()) ||
					"ComboBox".equals(getWidget()) ||
					"Select".equals(getWidget()) ||
					"Image".equals(getWidget()) ||
					"LabelFromList".equals(getWidget()) ||
					"Link".equals(getWidget()) ||
					"Button".equals(getWidget())){				
				throw new RuntimeException("Unsupported data structure specified by dataName attirbute for Simple widget:"+ getWidget()
						+ ", the expected data structure is DataField");					
			}			
		}		
	}

	/**
	 * Precedence: with a bound list and a dataName, a bean-based row gives the bean field's type.
	 * Other rows give the type mapped from the field descriptor's implementation class, or
	 * "String" when there is no descriptor. Without a list or dataName, the explicit type
	 * attribute is used, defaulting to "String". The type attribute therefore has an effect only
	 * for unbound columns.
	 */
	public String getType() {
		
		DojoTableTag tableTag = (DojoTableTag)this.getParent();
		IndexedCollection column = (IndexedCollection)getJspContextServices().getElement(tableTag.getDataNameForList());
		if(column != null && !isEmpty(dataName)){
			DataElement columnData = null;
			KeyedCollection dataNode = null;
			try {
				dataNode = (KeyedCollection)column.createElement(true);
				if(dataNode instanceof BeanCollection){
					return getBeanColAttrType((BeanCollection)dataNode);
				}else{
					columnData = column.createElement(true).getElementAt(this.dataName); 
				}
			} catch (DSEObjectNotFoundException e) {
				throw new RuntimeException(
						"Can not create a row element for a list of table data", e);
			} catch (DSEInvalidRequestException e) {
				throw new RuntimeException(
						"Can not create a row element for a list of table data", e);
			}
			
			if(columnData != null && columnData.getDescriptor() != null){
				
				@SuppressWarnings("rawtypes")
				Class typeClass = getSingleFieldTypeImplClass(columnData);
			    return getTypeByImplClass(typeClass);			    
			}else{
				return "String";
			}
		}else{
			return !isEmpty(this.type) ? this.type : "String";
		}		
	}

	/**
	 * Reads the field named dataName declared on the bean's own class. The listed numeric
	 * primitive and wrapper names map to "Number". Any other type, or a lookup failure (which is
	 * printed), yields "String".
	 */
	private String getBeanColAttrType(BeanCollection dataNode){
		String type = "String";
		try{
			@SuppressWarnings("rawtypes")
			Class typeClass = dataNode.getBean().getClass().getDeclaredField(this.dataName).getType();
			String javaType = typeClass.getName();
			if("float".equals(javaType)||"int".equals(javaType)||"double".equals(javaType)||
					"java.lang.Double".equals(javaType)||"java.lang.Integer".equals(javaType)||
					"java.lang.Number".equals(javaType)||"java.lang.Short".equals(javaType)||
					"java.lang.Long".equals(javaType)||"java.lang.Float".equals(javaType)){
				type = "Number";
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return type;
	}
	
	/**
	 * Returns the live map left by the most recent setCellWidgetAttributes call; it is empty until
	 * writeCode has run.
	 */
	public HashMap<String, Object> getWidgetAttributes() {
		return widgetAttributes;
	}

}
