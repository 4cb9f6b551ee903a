package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.impl.BaseConverter;
import com.ibm.btt.base.types.impl.BasePropertyDescriptor;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public abstract class AbstractTag extends SimpleTagSupport implements DynamicAttributes, DojoConstants{
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " +
	"Source Materials " +
	"Copyright(C) 2010 - 2017 Acme Widgets Corp. - All Rights Reserved " +
	"Highly Confidential Material - All Rights Reserved " +
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES " +
	"AN UNPUBLISHED WORK OF ACME WIDGETS CORP. " +
	"ALL RIGHTS RESERVED. NO MATERIAL " +
	"FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
	"WITHOUT WRITTEN PERMISSION OF ACME WIDGETS CORP. " +
	"555-555-0100 ";
	
	// If true, keys of the form '%bundle/key' are resolved against the named bundle
	private static boolean nlsFromServer = true;
	static {
		try {
			nlsFromServer =  "true".equals ((String)ChannelInitializer.getSettings().tryGetValueAt ("HTMLClient.nlsFromServer"));
		} catch (Exception e) {}
	}
	/**
	 * Reset by initAttributes, so getUserLocale reads the session again on each render.
	 */
	protected Locale locale = null;

	/**
	 * Insertion order is kept, so attributes are written in the order they were set.
	 */
	protected Map<String, String> attributes = new LinkedHashMap<String, String>();

	protected static BTTLog log = BTTLogFactory.getLog(AbstractTag.class.getName());

	protected String dataName;

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	protected abstract String getTagName();

	public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
		// The namespace is ignored and a repeated local name overwrites the earlier value. A
		// non-String value fails the cast.
		attributes.put(localName, (String) value);
	}

	protected void initAttributes() {
		locale = null;
		
		// Only width and height get size-specific escaping; every value is HTML-escaped again when
		// written.
		String width = attributes.get("width");
		String height = attributes.get("height");
		if (width != null)
			attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(width));
		if (height != null)
			attributes.put("height", StrEscapeUtil.escapeForWidthAndHeight(height));
		String hintValue = attributes.get("hint");
		if (!isEmpty(hintValue)) {
				hintValue = getNLSMesssageAfterParseKey(hintValue);
			// resolve NLS key to message
			attributes.put("hint", hintValue);
		}
		
		String placeHolderValue = attributes.get("placeHolder");
		if (!isEmpty(placeHolderValue)) {				
			placeHolderValue = getNLSMesssageAfterParseKey(placeHolderValue);
			// resolve NLS key to message
			attributes.put("placeHolder", placeHolderValue);
		}
	}

	protected void beforeGenerateTag(StringBuffer buffer) {
	}

	protected void afterGenerateTag(StringBuffer buffer) {
	}

	protected void generateStartTag(StringBuffer buffer, String tagName, Map<String, String> attributes) {
		buffer.append("<").append(tagName);
		generateAttributes(buffer, attributes);
		buffer.append(">");
	}

	protected void generateEndTag(StringBuffer buffer, String tagName) {
		buffer.append("</").append(tagName).append(">");
	}

	/**
	 * Null or blank values are omitted entirely, e.g. title="  " is not written. Values are
	 * escaped; keys are written as given.
	 */
	protected void generateAttributes(StringBuffer buffer, Map<String, String> attributes) {
		Iterator<String> keysIterator = attributes.keySet().iterator();

		while (keysIterator.hasNext()) {
			String key = keysIterator.next();
			String value = (String) attributes.get(key);
			if (null != value && !"".equals (value.trim())) // if value is empty, do not generate it.
				buffer.append(" ").append(key).append("=").append("\"").append(StrEscapeUtil.escapeForHTML(value)).append("\"");
		}
	}
	/** 
	 * NLS will be on server under following scenario
	 * When 'HTMLClient.nlsFromServer' is true;
	 * When the value of label begin with '%';
	 * 
	 * This method is used to parse value which begins with "%".
	 * @param key  key is the value begins with '%', 
	 * such as '%resource.which.is.private.bundlename/those.leys.in.bundle'<br>
	 * and there's no '?' to specify specific locale.
	 * @return the resolved message, or the key itself if none is found
	 */
	protected String getNLSMesssageAfterParseKey(String key){
		// "%app.msgs/greeting" looks up "greeting" in bundle "app.msgs", e.g. "%a/b/c" uses key
		// "b". A '?' after the first character returns the key unchanged. "%/x" returns the key
		// because the bundle name is empty. Without '%', or when nlsFromServer is false, the whole
		// key goes to the page bundle.
		if(isEmpty(key)) return key;
		
		if (nlsFromServer && key.startsWith("%")) {
			if (key.indexOf("?") > 0) {
				return key;
			}
			if (key.contains ("/")) {
				String tmp[] = key.split("/", -1);
				String bundleName = tmp[0].substring(1);
				String keyName = tmp[1];
				if(isEmpty(bundleName))
					return key;
				// The page bundle is still preferred; the named bundle is used only when the page
				// has none.
				String value = getNLSMessage(keyName, bundleName);
				return isEmpty(value) ? key : value;
			}
		}
		return getNLSMessage(key);
	}
	/** 
	 * this method only gets NLS resources for the tag itself, not for the elements it contains
	 * @param key - the nls key
	 * @param bundleName - bundle name, support one bundle only
	 * @return the message, or the key itself if none is found
	 */
	protected String getNLSMessage(String key, String bundleName) {
		// A blank key comes back unchanged, null included. A missing key or bundle yields the key
		// itself.
		if(isEmpty(key)) return key;
		ResourceBundle bundle = getResourceBundle();
		// fall back to the named bundle when the page has none
		if (null==bundle && !isEmpty(bundleName))
		{
			bundle = ResourceBundleUtil.getResourceBundle(bundleName, getUserLocale());
		}
		String value = "";
		if(bundle!=null){
			try{
				value = bundle.getString(key);
			}catch(MissingResourceException e){
				value = key;
			}
		}else {
			value = key;
		}
		return value;
	}
	
	/** 
	 * this method only gets NLS resources for the tag itself, not for the elements it contains 
	 * @param key - the nls key
	 * @return the message, or the key itself if none is found
	 */
	protected String getNLSMessage(String key) {
		if(isEmpty(key)) return key;
		ResourceBundle bundle = (ResourceBundle) getResourceBundle();
		String value = "";
		if(bundle!=null){
			try{
				value = bundle.getString(key);
			}catch(MissingResourceException e){
				value = key;
			}
		}else {
			value = key;
		}
		return value;
	}

	protected void write(String str) throws JspException {
		JspContext jspContext = getJspContext();
		JspWriter out = jspContext.getOut();
		try {
			out.write(str);
		} catch (IOException x) {
			throw new JspException(x);
		}
	}

	
	/**
	 *  Get string value of single field.
	 *  @param dataName the name of field, such as 'id' or 'customer.phones[0]';
	 */
	protected String getStringValue(String dataName) {
		// Returns null when the element or its value is null. Values are formatted with the "html"
		// conversion in the user's locale. Type errors surface as IllegalArgumentException.
		JspContextServices service = getJspContextServices();
		DataElement field = (DataElement) service.getElement(dataName);
		
		if (field == null){
			return null;
		}
		Object value = field.getValue();
		if (value == null) {
			return null;
		}
		try {
			AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor) field.getDescriptor();		
			if (descriptor != null) {
				StringWriter sw = new StringWriter();
				descriptor.formatToWriter(value, "html", sw, getUserLocale(), field.getParameters());
				return sw.toString();
			} else {
				return value.toString();
			}
		} catch (DSETypeException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Get string value of list type field.
	 */
	protected String getStringValue(DataElement field) {
		if (field == null){
			return null;
		}
		Object value = field.getValue();
		if (value == null) {
			return null;
		}
		try {
			AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor) field.getDescriptor();
			if (descriptor != null) {
				StringWriter sw = new StringWriter();
				descriptor.formatToWriter(value, "html", sw, getUserLocale(), field.getParameters());
				return sw.toString();
			} else {
				return value.toString();
			}
		} catch (DSETypeException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected Locale getUserLocale() {
		if(null==locale){
			// The session's "dse_locale" wins over the thread locale. The result is cached in the
			// field until the next initAttributes.
			Locale loc = (Locale) ((DSEJspContextServices) getJspContextServices()).getSessionValue("dse_locale");
			if(loc==null)
				locale = LocaleHolder.getThreadLocale();
			else
				locale = loc;
		}
		return locale;
	}

	protected boolean isEmpty(String str) {
		// Whitespace-only counts as empty.
		return (str == null || "".equals(str.trim()));
	}

	/** Get the ResourceBundle stored under the 'bundle' attribute. **/
	public ResourceBundle getResourceBundle() {
		return (ResourceBundle) getJspContext().findAttribute("bundle");
	}

	/**
	 * Get JspContextServices.
	 */
	public JspContextServices getJspContextServices() {
		// findAttribute searches page, request, session and application scopes. A new services
		// object is stored in page scope and reused by later tags on the page, even if its
		// initialization failed and was only logged.
		JspContextServices service = (JspContextServices) getJspContext().findAttribute("utb");
		if (service == null) {
			DSEJspContextServices utb = new DSEJspContextServices();
			PageContext pageContext = (PageContext) getJspContext();
			try {
				utb.initialize((HttpServletRequest) pageContext.getRequest());
			} catch (DSEException e) {
				if(log.doError())
					log.error("error", e);
			}
			pageContext.setAttribute("utb", utb);
			return utb;
		} else
			return service;
	}

	/**
	 * Get single field's client side type parameters.
	 */
	protected Map getSingleFieldTypeParams(DataElement field) {
		if (field == null) {
			throw new RuntimeException("Input argument dataElement can not be null");
		}

		// Fields without a descriptor have no client-side type parameters and return null.
		if (field.getDescriptor()!= null) {
			return TypeGeneratorUtils.getClientSideAttributes((DataField)field);
		}

		return null;
	}

	/**
	 * Get single field's type by its implementation class.
	 */
	protected String getTypeByImplClass(Class clazz) {
		// Names must match exactly, apart from case. Subclasses, unknown classes and null all map
		// to "String".
		if (clazz == null || "java.lang.String".equalsIgnoreCase(clazz.getName())) {
			return "String";
		} else if ("java.sql.Date".equalsIgnoreCase(clazz.getName())
				|| "java.util.Date".equalsIgnoreCase(clazz.getName())
				|| "javax.xml.datatype.XMLGregorianCalendar".equalsIgnoreCase(clazz.getName())
				|| "java.util.Calendar".equalsIgnoreCase(clazz.getName())) {
			return "Date";
		} else if ("java.lang.Byte".equalsIgnoreCase(clazz.getName())
				|| "java.lang.Short".equalsIgnoreCase(clazz.getName())
				|| "java.lang.Integer".equalsIgnoreCase(clazz.getName())
				|| "java.lang.Long".equalsIgnoreCase(clazz.getName())
				|| "java.lang.Float".equalsIgnoreCase(clazz.getName())
				|| "java.lang.Double".equalsIgnoreCase(clazz.getName())
				|| "java.math.BigDecimal".equalsIgnoreCase(clazz.getName())
				|| "java.math.BigInteger".equalsIgnoreCase(clazz.getName())
				|| "java.lang.Number".equalsIgnoreCase(clazz.getName())) {
			return "Number";
		} else if ("com.ibm.btt.base.types.impl.Currency".equalsIgnoreCase(clazz.getName())) {
			return "Currency";
		} else {
			return "String";
		}
	}

	/**
	 * Get single field's value type.
	 * Only descriptors extending BasePropertyDescriptor are supported.
	 */
	protected Class getSingleFieldTypeImplClass(DataElement field) {
		if (field == null) {
			throw new RuntimeException("Input argument dataElement can not be null");
		}

		PropertyDescription descriptor = field.getDescriptor();
		if (descriptor!= null) {
			// Other descriptor types log a warning and yield null, like a field with no
			// descriptor.
			if (!(descriptor instanceof BasePropertyDescriptor)){
				log.warn("This tag only support the new version BTT type. The instance of PropertyDescription interface should be the subclass of BasePropertyDescriptor.");
				return null;
			}
			// The implementation class comes from the "html" conversion, the same one used to
			// format values.
			BaseConverter c = (BaseConverter)(((BasePropertyDescriptor)descriptor).getConversion("html"));
			return c.getImplClass();			
		}
		return null;
	}
}
