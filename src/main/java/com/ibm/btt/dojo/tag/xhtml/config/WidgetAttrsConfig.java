/*
 * Turns a Dojo widget's JSON attributes into the attributes a BTT-backed widget needs, and gives
 * subclasses helpers that read field type, formatted value, locale and NLS text from the JSP
 * context. Subclasses implement evaluateWidgetAttributes for each widget kind and can call
 * evaluateListWidgetAttributes, which rewrites the passed JSONObject in place.
 * getSingleFieldTypeImplClass finds the implementation class behind a field's "html" conversion,
 * and getTypeByImplClass reduces that class to one of four client type names. getStringValue
 * relies on getUserLocale to format a value for the locale kept in the session under "dse_locale".
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.impl.BaseConverter;
import com.ibm.btt.base.types.impl.BasePropertyDescriptor;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.dojo.tag.AbstractTag;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.btt.dojo.tag.xhtml.XHTMLDojoConstants;
import com.ibm.json.java.JSONObject;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class WidgetAttrsConfig implements XHTMLDojoConstants {
	
	/**
	 * Shared by all subclasses; it is named after AbstractTag rather than this class, so its
	 * output goes to that category.
	 */
	protected static BTTLog   log = BTTLogFactory
    .getLog(AbstractTag.class.getName());
	
	public WidgetAttrsConfig(){
		
	}
	
	/**
	 * Whitespace-only text counts as empty, so "  " is treated like null.
	 */
	protected boolean isEmpty(String str){
		if(null == str || "".equals(str.trim())){
			return true;
		}else{
			return false;
		}
	}
	
	public abstract JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tag);	
	
	/**
	 * Mutates and returns the same widget object. "dataName" becomes the form "name" and is also
	 * the key for BTT field errors. "dataNameForList" is consumed and replaced by a trimmed
	 * "storeDataName", and "store" is dropped in every case.
	 */
	protected JSONObject evaluateListWidgetAttributes(JSONObject widget, DojoConfigTag tag){
		//This is for binding dojo widget and btt single/multi field
		String dataName = (String)widget.get("dataName");
		if(!isEmpty(dataName)){
			widget.put("name", dataName);
		}			
		//attache single field error message from BTT to dojo 
		if(!isEmpty(dataName)){
			ErrorInfo errorInfo = tag.getJspContextServices().getErrorInfo(dataName);                     
            if (errorInfo != null) {            	
            	StringBuilder strBuilder = new StringBuilder("");
            	// Each message is followed by a space, so entries "Required" and "Too long" give
            	// "Required Too long " in the order keys() yields them.
            	for(Enumeration enumeration=errorInfo.keys(); enumeration.hasMoreElements();){
            		String key = (String)enumeration.nextElement();
            		strBuilder.append(errorInfo.get(key)).append(" ");
            	}
                widget.put("singleFieldErrorMessage", strBuilder.toString());
            }
		}			
		//handle the store for dojo data stores; list data already in the BTT context takes priority over a url
		widget.remove("store");
		String dataNameForList = (String)widget.get("dataNameForList");
		widget.remove("dataNameForList");
		if(!isEmpty(dataNameForList)){
			//attache dojo data already in the BTT Session
			widget.put("storeDataName", dataNameForList.trim());
			//remove url reference in case it has been added
			widget.remove("storeURL");
		}
		return widget;
	}
	
	/**
	 * Throws on null. A field without a descriptor yields null instead of an attribute map;
	 * otherwise the element is cast to DataField, so it must be one.
	 */
	protected Map getSingleFieldTypeParams(DataElement dataElement){
		 if( dataElement == null){
    		throw new RuntimeException("Input argument dataElement can not be null");
    	}
    	if(dataElement.getDescriptor()!=null){
    		return TypeGeneratorUtils.getClientSideAttributes((DataField)dataElement);
    	}
    	return null;		
	}
	
	/**
	 * Matching uses the fully qualified class name and ignores case. For example, Integer or
	 * BigDecimal give "Number" and java.sql.Date gives "Date". Null and any unlisted class fall
	 * back to "String", including primitive classes such as int, whose name is "int".
	 */
	protected String getTypeByImplClass(Class implClass){
		if(implClass == null || "java.lang.String".equalsIgnoreCase(implClass.getName())){
			return "String";
		} else if("java.sql.Date".equalsIgnoreCase(implClass.getName())
           	|| "java.util.Date".equalsIgnoreCase(implClass.getName())
           	|| "javax.xml.datatype.XMLGregorianCalendar".equalsIgnoreCase(implClass.getName())
           	|| "java.util.Calendar".equalsIgnoreCase(implClass.getName())) {
           	return "Date";
		} else if ("java.lang.Byte".equalsIgnoreCase(implClass.getName())
           	|| "java.lang.Short".equalsIgnoreCase(implClass.getName())
           	|| "java.lang.Integer".equalsIgnoreCase(implClass.getName())
           	|| "java.lang.Long".equalsIgnoreCase(implClass.getName())
           	|| "java.lang.Float".equalsIgnoreCase(implClass.getName())
           	|| "java.lang.Double".equalsIgnoreCase(implClass.getName())
           	|| "java.math.BigDecimal".equalsIgnoreCase(implClass.getName())
           	|| "java.math.BigInteger".equalsIgnoreCase(implClass.getName()) 
           	|| "java.lang.Number".equalsIgnoreCase(implClass.getName())) {
			return "Number";
		} else if("com.ibm.btt.base.types.impl.Currency".equalsIgnoreCase(implClass.getName())){
			return "Currency";
		}else{
			return "String";
		}    
	}

	/**
	 * Returns null when there is no descriptor, or when the descriptor is not a
	 * BasePropertyDescriptor; the second case also prints a notice to standard output. Otherwise
	 * the "html" conversion must be a BaseConverter, and its implementation class is returned.
	 */
	protected Class getSingleFieldTypeImplClass(DataElement dataElement){
		 if( dataElement == null){
    		throw new RuntimeException("Input argument dataElement can not be null");
    	}
		PropertyDescription fieldDescriptor = dataElement.getDescriptor();
		if(fieldDescriptor != null){
			if(!(fieldDescriptor instanceof BasePropertyDescriptor)){
				System.out.println("This tag only support the new version BTT type. " +
						"The instance of PropertyDescription interface " +
						"should be the subclass of BasePropertyDescriptor.");
				return null;
			}else{
				return ((BaseConverter)fieldDescriptor.getConversion("html")).getImplClass();
			}
		}
		return null;		
	}
	
	/**
	 * Falls back to the key itself when there is no bundle, the key is blank, or the bundle lacks
	 * it, so a missing translation shows the raw key instead of failing. A null key returns null.
	 */
	protected String getNLSMessage(ResourceBundle rb, String nlsKey){
		String resultStr = "";
		if(rb == null || isEmpty(nlsKey)){
			resultStr = nlsKey;
		}else{
			try{
				resultStr = rb.getString(nlsKey);
			}catch(MissingResourceException e){
				resultStr = nlsKey;        	
			}
		}
		return resultStr;
	}
	
	/**
	 * Returns null when the element is absent or holds null, and plain toString() when it has no
	 * descriptor. Otherwise the descriptor formats the value through its "html" conversion, using
	 * the session locale and the element's own parameters. A formatting failure is rethrown as an
	 * unchecked IllegalArgumentException.
	 */
	protected String getStringValue(JspContextServices jspContextServices, String dataId) {    
		String value = null;
        DataElement elt = jspContextServices.getElement(dataId);        
        if (elt == null) {
            return value;   
        } else {  
            Object dataObject = elt.getValue();
            if (dataObject == null) {
                return value;
            }
  
            try {
            	AbstractPropertyDescriptor descr = (AbstractPropertyDescriptor)elt.getDescriptor();
                if (descr == null) {
                    return dataObject.toString();
                }

                StringWriter sw = new StringWriter();   
                descr.formatToWriter(dataObject, "html", sw,
                    getUserLocale(jspContextServices),
					elt.getParameters());   
                return sw.toString();
            }
            catch (DSETypeException e) {
                throw new IllegalArgumentException(e);
            }                
        }
           
	}
	
	/**
	 * The cast requires a DSEJspContextServices. With no "dse_locale" in the session, the JVM
	 * default locale is used.
	 */
	protected Locale getUserLocale(JspContextServices jspContextServices) {
        DSEJspContextServices dsejspcs = (DSEJspContextServices) jspContextServices;
        Locale loc = (Locale) dsejspcs.getSessionValue("dse_locale");
        if (loc == null) {
            loc = Locale.getDefault();
        }
        return loc;
	}
}
