/*
 * Looks up a resource bundle by trying less and less specific locales, and accepts a result only
 * when it really matches the request. This rejects the JDK's fallback to the default locale or to
 * a parent bundle.
 */
package com.ibm.btt.dojo.tag;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleUtil {

    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Systems, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS, INC. 555-0100 ";

	 /**
	  * Get resourcebundle properties with dismatch locale
	  * @param bundleName
	  * @param locale
	  * @return
	  */
	 public static ResourceBundle getResourceBundle(String bundleName,Locale locale) {
	        
	        ResourceBundle bundle = null;
	        try {
	            bundle = ResourceBundle.getBundle(bundleName, locale);
	            if (null != bundle) {
	                Locale v_locale = bundle.getLocale();
	                // A request for fr_CA that is served by an fr or default-locale bundle fails
	                // this check and falls through to the language-only attempt.
	                if(v_locale.getLanguage().equals(locale.getLanguage()) 
	                        && v_locale.getCountry().equals(locale.getCountry())){
	                    return bundle;
	                }
	             }
	        } catch (Exception e) {
	        }
	        try{
	            // A null locale makes both this and the first attempt throw, and the exceptions
	            // are ignored, so only the root bundle is tried.
	            bundle = ResourceBundle.getBundle(bundleName, new Locale(locale.getLanguage(),""));
	            if (null != bundle) {
	               // Any bundle with the requested language is accepted here, whatever its
	               // country.
	               if(locale.getLanguage().equals(bundle.getLocale().getLanguage())) {

	                   return bundle;
	               }
	            }
	        }catch(Exception e){       
	        }
	        try{
	        	// The last resort is the base bundle. A lookup failure here returns null instead
	        	// of throwing.
	        	bundle = ResourceBundle.getBundle(bundleName, Locale.ROOT);
	        	if (null == bundle) return null; 
	        }catch(Exception e){
	        	return null;
	        }       
	    
	        return bundle; 
	 }

    
}
