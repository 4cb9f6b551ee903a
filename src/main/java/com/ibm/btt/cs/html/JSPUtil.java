/*
 * Works out per-project remote URLs and a web context root URL for the HTML channel.
 * getRemoteProjectURL reads "remoteProjectURL.<project>" from BTT settings, or a key matching
 * "remoteProjectURL" in any letter case, and adds a trailing slash. It may replace the scheme and
 * host with the value of a resolver class named in settings, then caches the result per project in
 * a static map. The web context root URL is kept in the current HTTP session's entry, with a
 * static field as fallback that the setter also updates.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Settings;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpSession;

public class JSPUtil {
		/**
		 * The FileHeader used to include in each code header.
		 */
		public static final String COPYRIGHT = "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit "
				+ "Source Materials " + "Copyright(C) 2011 - 2017 Examplesoft Corp. - All Rights Reserved "
				+ "Highly Confidential Material - All Rights Reserved "
				+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. "
				+ "ALL RIGHTS RESERVED. "
				+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. "
				+ "555-0100 ";
		
		private static final String REMOTEPROJECTURL="remoteProjectURL";
		private static final String VAR_RESOLVER="VariableResolver";
		private static final String WSVAR_RESOLVER="WebServices.VariableResolver";
		private static BTTLog log ;
		/**
		 * Builds the logger on first use instead of at class load.
		 */
		private static BTTLog getLog(){
			if (log==null){
				log=BTTLogFactory.getLog(JSPUtil.class.getName());
			}
			return log;
		}
		/**
		 * Maps project name to the final URL, guarded by locking the map itself. Nothing here
		 * removes entries, so settings read after the first lookup for a project are not used.
		 */
		static HashMap urlcache=new HashMap();
		
		static String webContextRootUrl ="";
		/**
		 * The session entry's value wins. The static field is returned when there is no session
		 * entry or no key, or when the session lookup throws. The local variable hides the field,
		 * so the fallback names it through the class.
		 */
		public static String getWebContextRootUrl() {
			HttpSession hs = HttpSessionInfoHolder.getHttpSession();
			String webContextRootUrl=null;
			try {
				SessionEntry se = CSSessionHandler.getSession(hs);
				if (se !=null){
					webContextRootUrl = (String) se.get("webContextRootUrl");
					if (webContextRootUrl !=null)
						return webContextRootUrl;
				}
			} catch (BTTSMException e) {
				e.printStackTrace();
			}
			return JSPUtil.webContextRootUrl;
		}
		public static void setWebContextRootUrl(String url) {
			// The static field is shared by all sessions, so this also changes the fallback seen
			// by sessions that have no value of their own.
			webContextRootUrl=url;
			HttpSession hs = HttpSessionInfoHolder.getHttpSession();
			try {
				SessionEntry se = CSSessionHandler.getSession(hs);
				if (se != null)
					se.put("webContextRootUrl", webContextRootUrl);
			} catch (BTTSMException e) {
				e.printStackTrace();
			}
		}
		
		public static String getRemoteProjectURL(String projectname){
		   
			DataElement element =null;
			String cachedValue;
			// The lock covers only the lookup. Two callers that miss at the same time both compute
			// the URL, and the later put wins.
			synchronized (urlcache) {
				cachedValue = (String) urlcache.get(projectname);
			}
			if (cachedValue != null)
				return cachedValue;
			try{
			    element = Settings.getSettings().getElementAt(REMOTEPROJECTURL+"."+projectname);		
			}catch(DSEObjectNotFoundException e){
			    // Fall back to a settings key matching "remoteProjectURL" regardless of case
			    Set s =Settings.getSettings().getElements().keySet();
			    // Only the first key that matches in any letter case is tried. If it has no entry
			    // for the project, the method throws at once instead of trying other keys.
			    for (Iterator iter=s.iterator();iter.hasNext();){
			        String key=iter.next().toString();
			        if (key.equalsIgnoreCase(REMOTEPROJECTURL)){
			            try{
			                element = Settings.getSettings().getElementAt(key+"."+projectname);
			                break;
			                
			            }catch(DSEObjectNotFoundException ee){
			                throw new RuntimeException("Definition Error. Definition of remote project url was not found in btt settings.",ee);
			            }
			        }
			    }
			    if (element == null)
			        throw new RuntimeException("Definition Error. Definition of remote project url was not found in btt settings.",e);
			}
			// An empty value only logs a warning, and the result then becomes "/".
			if ("".equals(element.getValue().toString())){
				getLog().warn("The value of \"remoteProjectURL."+projectname+"\""+
				" was not defined in btt settings. It may casue some runtime failure. Please check the definition in btt settings.");
			}
			String result = element.getValue().toString();
			if (!result.endsWith("/"))
				result +="/";
			String wasVarValue =getWASVariable(projectname);
			if (wasVarValue !=null){
				if (wasVarValue.charAt(wasVarValue.length()-1)!= '/')
					wasVarValue +="/";
				String temp =result.substring(result.indexOf("://") < 0 ? 0 : result.indexOf("://") + 3);
				String servletWebPath = temp.substring(temp.indexOf("/")+1);
				result=wasVarValue+servletWebPath;
				if (getLog().doDebug()){
					getLog().debug("Override URL variable "+ projectname+ " with the Websphere variable value= "+wasVarValue);
				}
			}
			synchronized (urlcache) {
				urlcache.put(projectname, result);
			}
			
			return result; 
		}
		
    /**
     * Resolves a variable through the resolver class configured in the BTT settings.
     * @param varname The variable name.
     * @return The resolved value, or <code>null</code> if it cannot be resolved.
     */
    private static String getWASVariable(String varname) {
        // Any Throwable, including the missing-resolver errors thrown below, is logged and turned
        // into null, so the caller keeps the URL from settings.
        try {
            // The top-level "VariableResolver" is tried first. "WebServices.VariableResolver" is
            // used only when it is absent, and then with a warning.
            DataElement resolver_element = Settings.getSettings().tryGetElementAt(VAR_RESOLVER);
            if (resolver_element == null) {
                resolver_element = Settings.getSettings().tryGetElementAt(WSVAR_RESOLVER);
                if (resolver_element == null) {
                    throw new RuntimeException("Multiproject Variable Resolver must be defined in btt.xml");
                }
                getLog().warn("Variable Resolver defined in \"WebServices.VariableResolver\" of BTT settings is deprecated, it is recommeded to define a higher level \"VariableResolver\" in BTT settings");
            }
            if (resolver_element.getValue() == null) {
                    throw new RuntimeException("Multiproject Variable Resolver must be defined in btt.xml");
            }
            String resolverClassName = (String) resolver_element.getValue();
            Class resolverClass = BTTClassLoader.loadClass(resolverClassName);
            // The resolver class needs a public no-argument constructor and a public
            // resolveVariable(String) method. A new instance is created on every call.
            Method resolverMethod = resolverClass.getMethod("resolveVariable", new Class[] { String.class });
            Object result = resolverMethod.invoke(resolverClass.newInstance(), new Object[] { varname });
            if (result == null) {
                return null;
            } else {
                return result.toString();
            }
        } catch (Throwable t) {
            getLog().error("Error when resoving multiproject variables:", t);
            return null;
        }
    }

    
}
