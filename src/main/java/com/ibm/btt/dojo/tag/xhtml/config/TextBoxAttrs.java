/*
 * Fills in the attribute map of a text box widget from the context data element named by dataName.
 * evaluateWidgetAttributes drops the input type and keeps the widget JSON, the JSP context
 * services and the resource bundle in fields. initAttributes then merges the element's type
 * parameters, error messages, dojoType, name, localized prompt and current value into that same
 * map. The fields are shared state, so evaluateWidgetAttributes must run before getType or
 * getWidgetType.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Generates BTT defined attributes and values to the text box widgets.
 */

public class TextBoxAttrs extends WidgetAttrsConfig {
    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    /**
     * The widget JSON itself, so each put here changes the object evaluateWidgetAttributes
     * returns.
     */
    Map<String, String> attributes = null;

    JspContextServices service = null;

    ResourceBundle bundle = null;

    String dataName = null;

    @Override
    public JSONObject evaluateWidgetAttributes(final JSONObject widget,
                                               final DojoConfigTag configTag) {
        String value = "";
        dataName = (String) widget.get("dataName");

        // drop the input element type from the widget attributes
        widget.remove("type");

        this.attributes = widget;
        this.service = configTag.getJspContextServices();
        this.bundle = configTag.getResourceBundle();

        initAttributes();
        return widget;
    }

    private void initAttributes() {
        // Only an element found in the context and having a descriptor contributes type
        // parameters.
        final DataElement field = this.service.getElement(dataName);
        // preserve the class attribute
        String clazz = attributes.get("class");

        if (null != field && null != field.getDescriptor()) {
            setTypeAttributes(field);
        }

        // Remaining class definition is preserved
        if (null != clazz) {
            // The class saved before setTypeAttributes is put back, so type parameters cannot
            // replace an explicit class attribute.
            attributes.put("class", clazz);
        }

        // The widget attributes are set after the type parameters, so dojoType, name and value win
        // over type parameters of the same name.
        setSingleFieldErrorMessage();
        setWidgetAttributes();

        if (attributes.containsKey("pattern")
                && attributes.containsKey("decimalPlaces")) {
            // When both are present, pattern is kept and decimalPlaces is dropped.
            attributes.remove("decimalPlaces");
        }
        // Combine isMandatory and required two attributes
        if (attributes.containsKey("isMandatory")) {
            // Boolean.valueOf is true only for "true" in any case, so any other text counts as
            // false; e.g. isMandatory "true" with required "false" gives required "true", while
            // isMandatory "false" alone gives required "false".
            Boolean isMandatory = Boolean.valueOf(attributes.get("isMandatory"));
            if (attributes.containsKey("required")) {
                Boolean required = Boolean.valueOf(attributes.get("required"));
                required = isMandatory || required;
                attributes.put("required", required.toString());
            } else {
                attributes.put("required", isMandatory.toString());
            }
        }
    }

    /**
     * Puts the type parameters of the element into the attributes
     */
    private void setTypeAttributes(final DataElement field) {
        final Map type = getSingleFieldTypeParams(field);
        // Null type parameters leave attributes unchanged.
        if (type != null) {
            attributes.putAll(type);
        }
    }

    /**
     * Sets the dojoType, name, prompt message and value attributes
     */
    private void setWidgetAttributes() {
        final String widgetType = getWidgetType();
        attributes.put("dojoType", widgetType);

        if (!isEmpty(dataName)) {
            attributes.put("name", dataName);
        }

        // I18N
        final String promptMessage = attributes.get("promptMessage");
        // A non-empty promptMessage is treated as a bundle key and replaced with its localized
        // text.
        if (!isEmpty(promptMessage)) {
            attributes.put("promptMessage", getNLSMessage(bundle, promptMessage));
        }

        final String value = getStringValue(this.service, this.dataName);
        // A null value leaves any value already in the map, such as one from the widget JSON.
        if (null != value) {
            attributes.put("value", value);
        }
    }

    private void setSingleFieldErrorMessage() {
        // Needs a non-empty dataName and error info for that field; otherwise
        // singleFieldErrorMessage is not set.
        if (!isEmpty(this.dataName)) {
            final ErrorInfo errorInfo = this.service.getErrorInfo(this.dataName);
            if (errorInfo == null) {
                return;
            }

            final StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("[");
            // Only the messages are written, not their keys, in the order the enumeration returns
            // them; two errors give ["first","second"], each JS-escaped.
            final Enumeration enumeration = errorInfo.keys();
            boolean isFirst = true;
            while (enumeration.hasMoreElements()) {
                if (!isFirst) {
                    strBuilder.append(",");
                }

                final String key = (String) enumeration.nextElement();
                strBuilder.append("\"");
                // I18N
                strBuilder.append(StrEscapeUtil.escapeForJS(errorInfo.get(key)
                        .toString()));
                strBuilder.append("\"");

                isFirst = false;
            }
            strBuilder.append("]");
            this.attributes.put("singleFieldErrorMessage",
                                strBuilder.toString());
        }
    }

    protected String getWidgetType() {
        // E.g. a type of Date gives com.ibm.btt.dijit.DateTextBox.
        return "com.ibm.btt.dijit." + getType() + "TextBox";
    }

    /**
     * Returns the type attribute, or derives the type from the implementation
     * class of the context element's type
     */
    public String getType() {
        // evaluateWidgetAttributes removed the input's type, so a value here can only come from a
        // later put into the map, such as the merged type parameters.
        final String type = (String) this.attributes.get("type");

        if (null != type) {
            return type;
        }

        final DataElement field = this.service.getElement(this.dataName);
        if (null == field) {
            // An element not found in the context falls back to a plain String text box.
            return "String";
        }

        final Class clazz = getSingleFieldTypeImplClass(field);
        // Otherwise the type is derived from the implementation class of the element's type.
        return getTypeByImplClass(clazz);
    }
}
