package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.cs.html.JspContextServices;

import java.util.Enumeration;
import java.util.Map;

/**
 * Text Area Tag
 *
 */
public class DojoTextAreaTag extends AbstractSimpleTag
{
    public final static String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

    private String promptMessage;

    public String getPromptMessage()
    {
        return promptMessage;
    }

    public void setPromptMessage(String promptMessage)
    {
        this.promptMessage = promptMessage;
    }

    @Override
    protected void initAttributes()
    {
        super.initAttributes();

        attributes.put("dojoType", "com.ibm.btt.dijit.TextArea");
        attributes.put("name", dataName);

        // set promptMessage value, if supplied
        if (!isEmpty(promptMessage))
        {
            attributes.put("promptMessage", getNLSMesssageAfterParseKey(promptMessage));
        }

        // set initial textarea value from dataName
        String value = getStringValue(dataName);
        if (value != null)
            attributes.put("value", value);

        // determine if there is a field type associated with this field
        JspContextServices service = getJspContextServices();
        DataElement field = service.getElement(dataName);
        if (field != null && field.getDescriptor() != null)
        {
            Map<String, String> type = getSingleFieldTypeParams(field);

            if (type != null)
            {
                attributes.putAll(type);
            }
        }
        
        // set error message attribute
        setSingleFieldErrorMessage();
        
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
        return "div";
    }

    /**
     * Sets the "singleFieldErrorMessage" attribute if any error is found on this field.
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
        		// Loop through all the error messages stored in the field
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
