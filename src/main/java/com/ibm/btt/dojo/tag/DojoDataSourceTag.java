/*
 * Emits a div carrying a data-dojo-type for a client-side data source and a data-dojo-props string
 * that configures it. generateProps builds that string from four parts in a fixed order: state
 * from the channel parameters, data as JSON, and then the optional operation and url. The data
 * comes from the data attribute verbatim when set; otherwise it is the whole context, or only the
 * listed elements when fieldSet names keys. Every tag field starts as an empty string, so an
 * attribute the page omits counts as empty in the isEmpty checks.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.StringWriter;
import java.util.Locale;

public class DojoDataSourceTag extends AbstractSimpleTag
{
    public static final String COPYRIGHT =
    "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2010 - 2017 Northwind Labs - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF NORTHWIND LABS ALL RIGHTS RESERVED. NO" +
    " MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS 555-010-0199 ";
    
    /** the tag attribute - id */
    private String id = "";
    
    /** the tag attribute - data */
    private String data = "";

    /** the tag attribute - fieldSet */
    private String fieldSet = "";

    /** the tag attribute - operation */
    private String operation = "";

    /** the tag attribute - url */
    private String url = "";

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getFieldSet()
    {
        return fieldSet;
    }

    public void setFieldSet(String fieldSet)
    {
        this.fieldSet = fieldSet;
    }

    protected void initAttributes()
    {
        super.initAttributes();
        attributes.put("id", id);
        attributes.put(DATA_DOJO_TYPE, getDojoType());
        attributes.put(DATA_DOJO_PROPS, generateProps());
    }
    
    /**
     * Each helper appends its part followed by a comma. State and data are always appended, so
     * props is never empty when its last character is checked. For example,
     * "state:{...},data:{...},url:'u'," becomes "state:{...},data:{...},url:'u'".
     */
    protected String generateProps() {
        JspContextServices cs = getJspContextServices();

        StringBuffer props = new StringBuffer();
        _setState(props, (DSEJspContextServices)cs);
        _setData(props, cs);
        _setOperation(props);
        _setURL(props);

        int len = props.length();
        if (props.charAt(len -1) == ',')
            props.setLength(len - 1);

        return props.toString();
    }

    protected void _setState(StringBuffer props, DSEJspContextServices cs) {
        props.append("state:").append(ChannelParameterHelper.getParameters(cs, null, null, null)).append(',');
    }

    protected void _setData(StringBuffer props, JspContextServices cs) {

        String data = EMPTYSTRING;

        // An explicit data attribute takes precedence and is inserted with no conversion, so it
        // must already be a valid literal for the props string.
        if(!isEmpty(this.data)) {

            data = this.data;

        } else {

            if (isEmpty(this.fieldSet)) {

                Locale loc = getUserLocale();

                // Without fieldSet the entire context is converted, formatted for html in the
                // user's locale.
                data = AjaxUtils.convertToJson(cs.getContext(), loc, "html", true);

            } else {

                Locale loc = getUserLocale();

                JSONObject jd = new JSONObject();
                // Keys are split on commas and used untrimmed, so "a, b" looks up " b" with its
                // leading space.
                for (String key : fieldSet.split(","))
                {
                    Object dataValue = null;

                    DataElement element = cs.getContext().tryGetElementAt(key);

                    // A key with no element is still written, with a null value, so the JSON
                    // always holds every listed key.
                    if(element == null)
                    {
                        dataValue = null;

                    } else if (element instanceof IndexedCollection) {

                        // Collections become nested JSON: indexed ones as arrays, keyed ones as
                        // objects.
                        dataValue = AjaxUtils.convertToArray((IndexedCollection)element,loc,"html",true);

                    } else if (element instanceof KeyedCollection) {

                        dataValue = AjaxUtils.convertToJson((KeyedCollection) element, loc, "html", true);

                    } else {
                        
                        DataField dataField = (DataField)element;

                        dataValue = element.getValue();

                        AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor)dataField.getDescriptor();

                        // Formatting applies only when a descriptor and a locale exist and the
                        // value is non-null and neither Boolean nor Number. Such a value becomes
                        // its html text using the field's parameters, and a type error surfaces as
                        // IllegalArgumentException.
                        if (descriptor != null && loc != null &&
                                dataValue != null &&
                                ! (dataValue instanceof Boolean) && ! (dataValue instanceof Number)) {

                            StringWriter writer = new StringWriter();

                            try {
                                descriptor.formatToWriter(element.getValue(), "html", writer, loc, ((DataField)element).getParameters());
                            } catch (DSETypeException e) {
                                throw new IllegalArgumentException(e);
                            }
                            dataValue = writer.toString();
                        }

                        // Single quotes in each array element become double quotes; for example,
                        // {"it's"} becomes a JSONArray holding "it"s".
                        if (dataValue instanceof String[]) {
                            // in data element, we support string[] array, but json does not support string[] directly
                            String[] strArray = (String[])dataValue;
                            JSONArray jsonArray = new JSONArray(strArray.length);
                            for(String str : strArray) {
                                //replace single quotes with double quotes for Dojo
                                if (str != null && str.indexOf("'") >= 0) {
                                    str = str.replace('\'','"');
                                }
                                jsonArray.add(str);
                            }
                            dataValue = jsonArray;
                        }
                        
                        // Any value that is not a Number, Boolean or String is reduced to its
                        // toString text, and this also applies to the JSONArray built just above.
                        if (dataValue != null && !(dataValue instanceof Number) && !(dataValue instanceof Boolean) && !(dataValue instanceof String)) {
                            dataValue = dataValue.toString();
                        }
                        //replace single quotes with double quotes for Dojo
                        if (dataValue != null && (dataValue instanceof String)) {
                            // For plain strings, quote replacement is narrower: it happens only
                            // for a field named page whose value does not contain "javascript".
                            if (((String)dataValue).indexOf("'") >= 0 && dataField.getName().equals("page") && ((String)dataValue).indexOf("javascript") < 0) {
                                dataValue = ((String)dataValue).replace('\'','"');
                            }
                        }
                    }

                    jd.put(key, dataValue);
                }

                data = JsonConversionUtils.convertJSONObjectToString(jd);
            }

        }
        // The data part is left unquoted because it is either a JSON literal or the caller's own
        // text.
        props.append("data:").append(data).append(',');
    }

    protected void _setOperation(StringBuffer props) {
        // Operation and url are placed between single quotes exactly as given, with no escaping,
        // and are left out entirely when empty.
        if (!isEmpty(this.operation))
            props.append("operation:'").append(this.operation).append("',");
    }

    protected void _setURL(StringBuffer props) {
        if (!isEmpty(this.url))
            props.append("url:'").append(this.url).append("',");
    }

    /**
     * Subclasses can override this to render a different widget type with the same props.
     */
    protected String getDojoType() {
        return DOJO_TYPE;
    }

    protected String getTagName()
    {
        return DIV;
    }

    private static final String DIV = "div";
    private static final String DATA_DOJO_TYPE = "data-dojo-type";
    private static final String DATA_DOJO_PROPS = "data-dojo-props";
    private static final String DOJO_TYPE = "com.ibm.btt.store.DataSource";
}
