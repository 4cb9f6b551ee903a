/*
 * Prepares a tree widget's attributes from the context. evaluateWidgetAttributes maps dataName to
 * name, loads the collection named by dataNameForTreeContent as JSON into storeData, and sets
 * value from the element named by dataName. It then removes the two data name keys.
 * getStoreDataFromContext reads the fields assigned at the start of evaluateWidgetAttributes, so
 * it only works after they are set.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.btt.utils.StringUtils;
import com.ibm.json.java.JSONObject;

import java.util.Locale;

/**
 * Initialize the parameters for tree
 */
public class TreeAttrs extends WidgetAttrsConfig {
    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    private JSONObject attributes = null;

    private JspContextServices utb = null;

    private DojoConfigTag.ConfigUtil configUtil = null;

    /**
     * Trimmed before use, so " accounts " is stored and looked up as accounts.
     */
    private String dataNameForTreeContent = null;

    private String dataName = null;

    @Override
    public JSONObject evaluateWidgetAttributes(final JSONObject widget,
                                               final DojoConfigTag configTag) {
        attributes = widget;
        utb = configTag.getJspContextServices();
        configUtil = configTag.getConfigUtil();

        dataNameForTreeContent = (String) attributes
                .get("dataNameForTreeContent");

        dataName = (String) attributes.get("dataName");
        if (!isEmpty(dataName)) {
            attributes.put("name", dataName);
        }

        // A missing or empty dataNameForTreeContent adds no storeData or storeDataName.
        if (!isEmpty(dataNameForTreeContent)) {
            dataNameForTreeContent = dataNameForTreeContent.trim();
            attributes.put("storeDataName", dataNameForTreeContent);
            attributes.put("storeData", getStoreDataFromContext());
        }

        // Put the value as initial value
        final DataElement elem = utb.getElement(dataName);
        // A missing element or a null value gives an empty string, so value is always present in
        // the result.
        if (null != elem && elem.getValue() != null) {
            attributes.put("value", elem.getValue().toString());
        } else {
            attributes.put("value", "");
        }

        // drop the data name attributes
        attributes.remove("dataName");
        // The data name keys are removed only after name, storeDataName and value were derived
        // from them, so the returned widget carries only the derived attributes.
        attributes.remove("dataNameForTreeContent");

        return attributes;
    }

    private String getStoreDataFromContext() {
        final DataElement elem = utb.getElement(dataNameForTreeContent);
        if (null == elem) {
            // An unknown content name is an error rather than an empty tree.
            throw new DSERuntimeException("DataName :'"
                    + dataNameForTreeContent + "' not found in context ");
        }

        // An element that is not a keyed collection only logs a warning and yields an empty object
        // under its name, e.g. {"accounts":{}}.
        if (!(elem instanceof KeyedCollection)) {
            BTTLog log = BTTLogFactory.getLog(this.getClass().getName());
            log.warn("The context element '" + dataNameForTreeContent
                    + "' is not an kColl, it is a "
                    + elem.getClass().getName() + ".");
            return StringUtils.contactString(new Object[]{"{\"", dataNameForTreeContent,
                                             "\":{}}"});
        }

        final Locale loc = configUtil.getUserLocale();
        // The collection is converted to ordered JSON using the user's locale and the html
        // conversion, then wrapped as {"accounts":{...}} with the trimmed name as its only key.
        return StringUtils.contactString(new Object[]{"{\"",
                                         dataNameForTreeContent,
                                         "\":",
                                         JsonConversionUtils
                                                 .convertJSONObjectToString(AjaxUtils
                                                 .convertToOrderedJson((KeyedCollection) elem,
                                                                       loc,
                                                                       "html")),
                                         "}"});

    }

}
