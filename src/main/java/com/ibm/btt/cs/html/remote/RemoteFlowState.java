/*
 * Reads a remote-flow state definition from its tag and works out the URL that the remote flow
 * request is sent to. initializeFrom first lets the parent class read the tag, then scans the
 * tag's attributes for consequentiality, final page, context keeping and request URL, and then
 * scans its sub tags for format references and an inline context. A request URL that starts with
 * "$" names a variable. It is read from the static urlcache when present; otherwise it is built
 * from the remoteProjectURL settings entry, optionally moved onto the base returned by a
 * configured multi-project variable resolver, and cached by variable name for all later states.
 * getWASVariable loads that resolver by reflection and turns every failure into null, so the
 * settings-based URL is then kept.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.cs.html.JSPUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Subclass of HtmlState that implements remote flow.
 */
public class RemoteFlowState extends DSEHtmlState {

   public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";
   public static final String REQ_URL = "reqURL";
   private static final String VAR_RESOLVER = "VariableResolver";

	/*project settings in btt.xml override remote Request URL */
	protected String reqURL = null; ///optional

   /**
    * Created lazily on first use by getLog and shared by all instances; it is named after JSPUtil,
    * not after this class.
    */
   private static BTTLog log = null;
   private static BTTLog getLog() {
     if (log==null)
	    log=BTTLogFactory.getLog(JSPUtil.class.getName());
	  return log;	
   }
	
    private static final String WSVAR_RESOLVER = "WebServices.VariableResolver";
	public String getReqURL() {
		return reqURL;
	}

	public void setReqURL(String reqURL) {
		this.reqURL = reqURL;
	}
   
   /**
    * Maps a variable name (without the "$") to its fully resolved request URL; shared by every
    * state and guarded by synchronizing on the map itself, and nothing here removes entries, so a
    * name is resolved once per class load.
    */
   static HashMap urlcache=new HashMap();

   /**
    * overrides the base class to set the final page
    */
   public Object initializeFrom(Tag aTag) throws IOException, DSEException {
      // The parent reads the tag first; the lines after it then reset ignore-return-type and
      // consequentiality, so what the parent set for those two is overwritten.
      super.initializeFrom(aTag);
      Tag nextSubTag;
      Hashtable inputMappers = new Hashtable();
      setIgnoreReturnType(false);
      // Stays "conseq_undef" unless a conseq attribute is present; any conseq value other than
      // "true" or "false" aborts initialization with a DSEException.
      setConsequentiality("conseq_undef");

      String name = null;
      String value = null;
      TagAttribute attribute = null;
      Enumeration e = aTag.getAttrList().elements();
      

      //get a list of all the attributes
      while (e.hasMoreElements()) {
         attribute = (TagAttribute)e.nextElement();
         name  = attribute.getName();
         value = (String)attribute.getValue();
         //if conseq exists - put optional is not allowed
         if (name.equals("conseq")) {
            if (value.equals("true"))
               setConsequentiality("conseq_true");
            else if (value.equals("false"))
               setConsequentiality("conseq_false");
            else
               throw new DSEException(DSEException.harmless, null, 
                   MessageFormat.format("Undefined value specified for conseq attribute in tag definition: {0}", value));
         }
         //process final page
         if (name.equals("finalPage"))
            setFinalPage(value);
    
         // Only the exact value "true" turns context keeping on; any other value leaves the
         // inherited setting alone.
         if (name.equals("keepCtxt") && value.equals("true")) {
            setKeepContext(true);
         }
         
		 if (name.equals(REQ_URL)) {
			reqURL = value; 
			// A URL without a leading "$" is used verbatim; with one, the rest of the string is a
			// variable name, e.g. "$acct" looks up "acct".
			if (reqURL.startsWith("$")) {
			       String varName=reqURL.substring(1);
			       String cachedValue;
			       // Only the get and the put are synchronized, so two threads missing at once may
			       // both resolve the name; the later put wins, with the same result for the same
			       // settings.
			       synchronized (urlcache) {
			           cachedValue=(String)urlcache.get(varName);
			       }
			       if (cachedValue!=null) {
			           reqURL=cachedValue;
			       }
			       else {
				       String bttVarValue=(String)Settings.getSettings().tryGetValueAt("remoteProjectURL."+varName);
				       if (bttVarValue!=null) {
				          if (!bttVarValue.endsWith("/"))
								bttVarValue=bttVarValue+"/";
				          bttVarValue=bttVarValue+"RemoteFlowReqServlet";

						   if (getLog().doDebug())
                                getLog().debug("The remote Request URL variable $"+varName+ " from btt.xml is : "+bttVarValue);
						   reqURL=bttVarValue;
						   
						   //Try to get variable configure in Multi-Project Resolver
						   String wasVarValue=getWASVariable(varName);
						   if (wasVarValue!=null){
								   if (wasVarValue.charAt(wasVarValue.length()-1)!='/') 
									   wasVarValue=wasVarValue+"/";
								   // get servlet web path
								   String temp=bttVarValue.substring(bttVarValue.indexOf("//")+2);
								   String servletWebPath=temp.substring(temp.indexOf("/")+1);
							   reqURL=wasVarValue + servletWebPath;
							   if (getLog().doDebug())
                              getLog().debug("Override the remote Request URL with WAS variable $"+varName+ ", value= " + wasVarValue);
						   }
						   // The cached value is the final URL, resolver override included, so
						   // later states with the same variable skip both the settings lookup and
						   // the resolver.
						   synchronized (urlcache) {
							   urlcache.put(varName,reqURL);
						   }
				       }
				       else {
					       // A "$" variable with no remoteProjectURL entry fails the whole state
					       // definition; nothing is cached for it, so the next state using it
					       // fails again.
					       throw new DSEInvalidArgumentException( "Remote flow state's request URL variable :" + varName + "  is not defined in btt.xml");
				       }
			       }
			}
		 }
      }

      //lets look at the sub tags for refFormat or context
      TagAttribute refname = null;
      Tag format = null;
      try {
         int nTags = aTag.getSubTags().size();
         for (int i = 0; i < nTags; i++) {
            nextSubTag = (Tag)aTag.getSubTags().elementAt(i);
            if (nextSubTag.getName() != null) {
               if (nextSubTag.getName().equals("refFormat")) {
	              
                  // Only the first child of a refFormat tag is taken as the format; its name
                  // attribute picks which slot it fills, and unknown names are ignored.
                  format = nextSubTag.getSubTag(0);
                  Enumeration attributes = nextSubTag.getAttrList().elements();
                  while (attributes.hasMoreElements()) {
                     attribute = (TagAttribute)attributes.nextElement();
                     if (attribute.getName().equals("name")) {
                        if (attribute.getValue().equals("inputMapFmt"))
                           setInputFormatTag(format);
                        else if (attribute.getValue().equals("outputMapFmt"))
                           setOutputFormatTag(format);
                        else if (attribute.getValue().equals("interStateFmt"))
                           setInterStateFormatTag(format);
                     }
                  }
               }
               else if (nextSubTag.getName().equals("context")) {
                     // The inline context is turned into a Context object through the context
                     // externalizer, and the raw tag is kept alongside it.
                     setContext((Context)ContextFactory.getExternalizer().convertTagToObject(nextSubTag));
                     setContextTag(nextSubTag);
               }
            }
         }
      }
      catch (Exception e1) {
         // Any failure while reading sub tags surfaces as an IOException with the original
         // exception as its cause; DSEExceptions from the attribute scan above are thrown
         // unwrapped.
         throw (IOException)new IOException(e1.toString()).initCause(e1);
      }
      return this;
   }
   
   
	 //Get Multi-Project variable
	private static String getWASVariable(String varname){
		// Stays null on every failure path, including a missing resolver, so callers fall back to
		// the URL built from settings.
		String resolvedValue=null;
     	try{
     	 DataElement resolver_element;
       	 resolver_element = (DataElement) Settings.getSettings().tryGetElementAt(VAR_RESOLVER);

         // The top-level VariableResolver entry is preferred; the WebServices.VariableResolver
         // entry is still accepted but logged as deprecated.
         if (resolver_element == null) {
			resolver_element = Settings.getSettings().tryGetElementAt(WSVAR_RESOLVER);
   			if (resolver_element == null) {
             	// This RuntimeException and the one below are caught by the Throwable handler at
             	// the end, so they are only logged and never reach initializeFrom.
             	throw new RuntimeException("Multiproject Variable Resolver must be defined in btt.xml");
             }
			else{
					getLog().warn("Variable Resolver defined in \"WebServices.VariableResolver\" of BTT settings is deprecated, it is recommeded to define a higher level \"VariableResolver\" in BTT settings");
               }
         }
		 if (resolver_element.getValue()!=null){
	         String resolverClassName = (String) resolver_element.getValue();
			 Class resolverClass = BTTClassLoader.loadClass(resolverClassName);
			 Method resolverMethod = resolverClass.getMethod("resolveVariable", new Class[]{String.class});
			 // The resolver class needs a public no-argument constructor and a public
			 // resolveVariable(String) method; a new instance is created for every call, and a
			 // non-null result is converted with toString.
			 Object result=resolverMethod.invoke(resolverClass.newInstance(), new Object[]{varname});
			 if (result == null){
				 resolvedValue= null;
			 }
			 else{
				 resolvedValue=result.toString();
			 };
     	 }
     	 else
     	   throw new RuntimeException("Multiproject Variable Resolver must be defined in btt.xml");
       }
	   catch (Throwable rte) {
			getLog().error("Error when resoving multiproject variables:", rte);
      }
		 return resolvedValue;
	}
   
   
}
