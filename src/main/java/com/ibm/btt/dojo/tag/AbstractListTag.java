/*
 * Builds list-style widget tags whose options come from one of two places: a data collection named
 * by dataNameForList, or a JSON document at storeURL. initAttributes sets the name, label field
 * and value field, gathers the field's error messages, and then chooses a source. With a
 * collection, generateStoreDataAttr serializes it into an inline storeData literal. Otherwise,
 * when the jsonFromServer setting is on, the storeURL content is loaded from a local file or over
 * HTTP, normalized through the JavaScript engine, translated, and cached per locale and URL under
 * a static lock. Whenever storeData is produced, storeURL is dropped, so the widget uses the
 * inline data.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.servlet.http.HttpServletRequest;

public abstract class AbstractListTag extends AbstractSimpleTag {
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
	
	/**
	 * Names a context element, either an indexed or a keyed collection, whose contents become the
	 * inline store. When it is blank, the server fetch path may be used instead.
	 */
	protected String dataNameForList;
	
	protected String labelField;
	
	protected String valueField;
	/**
	 * Upper bound in bytes on local store files read by readAllBytes. Larger files are rejected
	 * with a logged IOException.
	 */
	protected static Long MAXFILESIZE = 32768L;
	/**
	 * Shared by all instances so that only one thread at a time checks and loads a missing cache
	 * entry.
	 */
	private static Object locker = new Object();
	private static boolean jsonFromServer = false;
	static {
		try {
			// The setting is read once at class load. Any failure leaves the flag false, which
			// disables the server fetch path.
			jsonFromServer = "true".equals((String) ChannelInitializer.getSettings().tryGetValueAt("HTMLClient.listCacheService.jsonFromServer"));
		} catch (Exception e) {
		}
	}
	protected static ScriptEngine JSE;
	static {
		ScriptEngineManager mgr = new ScriptEngineManager();
		// Shared engine that turns fetched store text, which may be a JavaScript literal rather
		// than strict JSON, into JSON text.
		JSE =  mgr.getEngineByName("javascript");
	}
	// customized label field name
	public String getLabelField() {
		if (!isEmpty(labelField)) {
			return labelField;
		}
		return "label";
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	// customized value field name
	public String getValueField() {
		if (!isEmpty(valueField)) {
			return valueField;
		}
		
		return "value";
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public String getDataNameForList() {
		return dataNameForList;
	}

	public void setDataNameForList(String dataNameForList) {
		this.dataNameForList = dataNameForList;
	}
	
	/**
	 * Whether the list element is label only.
	 */
	protected abstract boolean hasLabelOnly();

	protected String generateStoreDataAttr() {
		if(isEmpty(dataNameForList))
			return "";
		String labelField = getLabelField();
		String valueField = getValueField();
		
		// A value is emitted only when the subclass is not label-only and the two field names
		// differ. For example, labelField "name" with valueField "name" gives label-only output.
		boolean hasValue = (!hasLabelOnly() && !((""+labelField).equals (valueField))); //whether need have value field
		
		// Starts with '{' when values are included and '[' otherwise. For an indexed collection
		// with values, the '{' is later swapped for '['.
		StringBuilder sb = new StringBuilder(128)
			.append(hasValue ? '{' : '[');
		boolean isArray = false;
		try {
			// If the element is missing, the exception is caught below and the result is just the
			// empty brackets.
			DataElement dc = getJspContextServices().getElement(dataNameForList);
			if(dc instanceof IndexedCollection){
				int s = ((IndexedCollection) dc).size();
				for (int i =0; i < s; i++) {
					DataElement de = ((IndexedCollection) dc).getElementAt(i);
					
					// The label is translated through the NLS lookup and then HTML-escaped. The
					// value is only escaped.
					String label = StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(getStringValue(de.getElementAt(labelField))));
					String value = !hasValue ? null : StrEscapeUtil.escapeForHTML(getStringValue(de.getElementAt(valueField)));
					label = (null == label) ? "" : label;
					value = (null == value) ? "" : value;
					if(hasValue) {
						isArray = true; // is array
						// With fields "label"/"value" and an entry Yes/Y, this appends
						// {'label':'Yes','value':'Y'}, including the trailing comma.
						sb.append("{'").append(labelField).append("':'").append(label)
							.append("','").append(valueField).append("':'").append(value).append("'},");
					}else {
						sb.append('\'').append(label).append("',");
					}
				}
			} else if(dc instanceof KeyedCollection){
				// Each DataField child's name becomes the label and its value the value. With
				// values this yields {'A':'1','B':'2'}; label-only yields ['A','B']. Children that
				// are not fields are skipped.
				Enumeration<DataElement> e = ((KeyedCollection) dc).getEnumeration();
				while(e.hasMoreElements()){
					DataElement de = e.nextElement();
					if(!(de instanceof DataField))
						continue;
					String label = StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(de.getName()));
					String value = !hasValue ? null : StrEscapeUtil.escapeForHTML(getStringValue(de));
					label = (null == label) ? "" : label;
					value = (null == value) ? "" : value;
					// fields of a keyed collection are written as 'name':'value' pairs
					sb.append('\'').append(label);
					if(hasValue) 
						sb.append("':'").append(value);
					
					sb.append("',");
				}
			}
		} catch (DSEObjectNotFoundException onf) {
			if(log.doError())
				log.error("error", onf);
		}

		// The buffer always holds at least the opening bracket, so charAt(len-1) is in range even
		// when nothing was appended.
		int len = sb.length();
		if(sb.charAt(len-1)==',') {
			sb.setLength(len-1); // remove the last ','
		}
		
		// isArray is set only for an indexed collection with values, giving [{...},{...}]. An
		// empty indexed collection with values stays as "{}".
		if(isArray) {
			sb.setCharAt(0, '[');
			sb.append(']');
		}else {
			sb.append(hasValue ? '}' : ']');
		}
		return sb.toString();
	}
	
	protected void initAttributes() {
		super.initAttributes();

		attributes.put("name", dataName);
		
		attributes.put("labelField", getLabelField());
		
		attributes.put("valueField", getValueField());
		
		// Removes any user-supplied store attribute, because the store is supplied through
		// storeData or storeURL instead.
		attributes.remove("store");
		
		if (!isEmpty(dataName)) {
			ErrorInfo errorInfo = getJspContextServices().getErrorInfo(dataName);
			
			if (errorInfo != null) {
				// Each error message is followed by a space. For two messages "Required" and "Too
				// long", the result is "Required Too long ".
				StringBuilder strBuilder = new StringBuilder("");
				Enumeration enumeration = errorInfo.keys();

				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					strBuilder.append((Object) errorInfo.get(key)).append(" ");
				}

				attributes.put("singleFieldErrorMessage", strBuilder.toString());
			}
		}
		// An inline collection takes precedence over the server fetch, and storeURL is removed
		// because the data is now inline.
		if (!isEmpty(dataNameForList)) {
			attributes.put("storeDataName", dataNameForList.trim());
			attributes.put("storeData", generateStoreDataAttr());
			attributes.remove("storeURL");
		} else if (jsonFromServer){ // configed to get store data from server
			String urlString = attributes.get("storeURL");
			// The form feed separates the locale from the URL, so the same URL is cached
			// separately for each locale, for example "en_US\f/lists/x.json".
			String localeUrl = getUserLocale().toString() + '\f' + urlString;
			String storeData = null;
			try {
				IListCacheService cache = ListCacheServiceFactory.getCache();
				// The unlocked check serves cache hits without contention. The second check inside
				// the lock stops two threads from loading the same key.
				if(cache.containsKey(localeUrl)) {
					storeData = (String) cache.get(localeUrl);
				}else {
					synchronized(locker) {
						if(cache.containsKey(localeUrl)) { // get after a locker
							storeData = (String) cache.get(localeUrl);
						}else {
							// While the load runs, other requests see the key as present and take
							// what it holds instead of starting a second load.
							cache.put(localeUrl, null);// make a placeholder to put following load later
							
							String content = null;
							HttpServletRequest request = ((HttpServletRequest) ChannelContextContainer.getChannelRequest().getRequest());
							// A URL that starts with neither "http" nor "/" is treated as a path
							// inside the web application. It is resolved with getRealPath and read
							// from disk.
							if (urlString.indexOf("http")!=0 && urlString.indexOf("/")!=0 ) { // local config
								String realPath = request.getSession(false).getServletContext().getRealPath(urlString);
								if(new File(realPath).isFile()) {
									byte[] allbytes = readAllBytes(realPath);
									content = new String(allbytes, "UTF-8").trim();
								}
							} else {
								if(urlString.indexOf("/")==0) { // urlString starts with /
									// A leading "/" is resolved against this server's local address
									// and port, keeping the request scheme.
									urlString = (new URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), urlString)).toString();
								}
								
								// Absolute URLs, and "/" paths rewritten just above, are fetched
								// over HTTP.
								content = HttpGet(urlString).toString();
							}
							if (!isEmpty(content)) {
								try {
									// Wrapping the text as a script assignment and re-serializing
									// it turns {items:[{id:1}]} into {"items":[{"id":1}]}. If
									// evaluation fails, the raw text is kept.
									content = JSE.eval("var a="+ content + "\n;JSON.stringify(a);").toString();
								}catch(Exception e) {
									if(log.doError())
										log.error("error", e);
								}
								
								// Only object-form content goes through key translation; array
								// content is stored unchanged.
								if(content.charAt(0)!='[') { // see liststore.json format is: {items: [{id:1, name1}, {id:2, name2}]}
									JSONObject obj = JSONObject.parse(content);
									content = getNLSMesssageJsonObject(obj).serialize();
								}								
								storeData = (content);
								// The cache is filled only when non-empty content was obtained.
								cache.put(localeUrl, storeData);
							}
						}
					}
				}
			}catch(Exception err) {
				if(log.doError())
					log.error("error", err);
			}
			
			// storeURL is removed only when data was obtained; otherwise the widget keeps fetching
			// from the URL itself.
			if (!isEmpty(storeData)){
				attributes.put("storeData", storeData);
				attributes.remove("storeURL");
			}
		}
	}
	/**
	 * Copies the top-level entries with each key passed through the NLS lookup. Values and nested
	 * keys are left unchanged, and if two keys translate to the same message the later one wins.
	 */
	private JSONObject getNLSMesssageJsonObject(JSONObject obj){
		JSONObject newObject = new JSONObject();

	    Iterator it = obj.keySet().iterator();	    
		while (it.hasNext()) {	 
			String key = (String)it.next();
			Object value = obj.get(key);
			key = getNLSMesssageAfterParseKey(key);
			newObject.put(key, value);
	    }
		
		return newObject;
	}
	
	private byte[] readAllBytes(String filePath) throws IOException {
	    byte[] b = null;
		FileInputStream in = null;
		try {
			File f = new File(filePath);
			// The size is checked before the buffer is allocated, so an oversized file is never
			// loaded into memory.
			Long size = f.length();
			if(size > MAXFILESIZE)
				throw new IOException("file: "+filePath+", size:"+size+"> "+MAXFILESIZE);
			in = new FileInputStream(f);
		    b = new byte[(int) f.length()];

		    in.read(b);
		}catch(IOException e) {
			if(log.doError())
				log.error("error", e);
		}finally {
			if (in != null)
				in.close();
		}
	    return b;
	}
	
	/**
	 * Reads the response as UTF-8 line by line and joins the lines without separators. The reader
	 * is closed and the connection disconnected in the finally block, even when reading fails.
	 */
	private StringBuffer HttpGet(String url) throws Exception{
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", "Mozilla/5.0");
	 
		BufferedReader in = null;
		String inputLine;
		StringBuffer content = new StringBuffer();
		try {
			in = new BufferedReader(
			        new InputStreamReader(con.getInputStream(), "UTF-8"));
			while ((inputLine = in.readLine()) != null) {
				content.append(inputLine);
			}
		} finally {
			if (in != null)
				in.close();
			con.disconnect();
		}
	 
		return content;
	}
}
