package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.cs.html.JspContextServices;

import java.util.Enumeration;
import java.util.Map;

/**
 * Text box tag: an input of the String, Number, Currency or Date text box widget, named by its
 * dataName and holding the value of that field formatted for the page, with the client-side
 * parameters of the field's type.
 */
public class DojoTextBoxTag extends AbstractSimpleTag
{
    private String promptMessage;

    private String type;

    public void setPromptMessage(String promptMessage)
    {
        this.promptMessage = promptMessage;
    }

    /**
     * The widget type: String, Number, Currency or Date as given, or else the one the field's
     * type implements, String when the context has no such field.
     */
    public String getType()
    {
        if (!isEmpty(type))
        {
            return type;
        }
        DataElement field = getJspContextServices().getElement(dataName);
        if (field == null)
        {
            return "String";
        }
        return getTypeByImplClass(getSingleFieldTypeImplClass(field));
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    protected void initAttributes()
    {
        super.initAttributes();

        // type parameters first, so that the attributes set below win over a parameter of the
        // same name; the class given on the tag is kept
        String clazz = attributes.get("class");
        JspContextServices service = getJspContextServices();
        DataElement field = service.getElement(dataName);
        if (field != null && field.getDescriptor() != null)
        {
            Map<String, String> typeParams = getSingleFieldTypeParams(field);
            if (typeParams != null)
            {
                attributes.putAll(typeParams);
            }
        }
        if (clazz != null)
        {
            attributes.put("class", clazz);
        }

        setSingleFieldErrorMessage();

        attributes.put("dojoType", "com.ibm.btt.dijit." + getType() + "TextBox");
        attributes.put("name", dataName);

        if (!isEmpty(promptMessage))
        {
            attributes.put("promptMessage", getNLSMesssageAfterParseKey(promptMessage));
        }

        String value = getStringValue(dataName);
        if (value != null)
            attributes.put("value", value);

        // pattern takes precedence over decimalPlaces
        if (attributes.containsKey("pattern") && attributes.containsKey("decimalPlaces"))
        {
            attributes.remove("decimalPlaces");
        }

        // if data element has mandatory set to true, add required="true" to attributes
        if (attributes.containsKey("isMandatory"))
        {
            Boolean isMandatory = Boolean.valueOf(attributes.get("isMandatory"));
            if (attributes.containsKey("required"))
            {
                Boolean required = Boolean.valueOf(attributes.get("required"));
                required = isMandatory || required;
                attributes.put("required", required.toString());
            }
            else
            {
                attributes.put("required", isMandatory.toString());
            }
        }
    }

    @Override
    protected String getTagName()
    {
        return "input";
    }

    /**
     * Sets the "singleFieldErrorMessage" attribute, a JSON array of the field's error messages,
     * if any error is found on this field.
     */
    private void setSingleFieldErrorMessage()
    {
        if (!isEmpty(dataName))
        {
            ErrorInfo errorInfo = getJspContextServices().getErrorInfo(dataName);
            if (errorInfo != null)
            {
                StringBuilder strBuilder = new StringBuilder("[");
                Enumeration enumeration = errorInfo.keys();
                boolean isFirst = true;
                while (enumeration.hasMoreElements())
                {
                    if (!isFirst)
                    {
                        strBuilder.append(",");
                    }
                    String key = (String) enumeration.nextElement();
                    strBuilder.append("\"");
                    strBuilder.append(StrEscapeUtil.escapeForJS(errorInfo.get(key).toString()));
                    strBuilder.append("\"");
                    isFirst = false;
                }
                strBuilder.append("]");

                attributes.put("singleFieldErrorMessage", strBuilder.toString());
            }
        }
    }
}
