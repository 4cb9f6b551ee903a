package com.ibm.btt.channel.sms;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This SMSHandlerMessageCatalog is used to get messages from a properties file.<br>
 * <p>
 *  Catalogs are cached per bundle name and locale.
 *  </p>
 */


public class SMSHandlerMessageCatalog {
	
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";
	
	private ResourceBundle _bundle = null;
	
	/**
	 * The key is the bundle name, "#" and the locale, so "SMSHandler" under an English US locale
	 * gives "SMSHandler#en_US".
	 */
	private static HashMap<String,SMSHandlerMessageCatalog> bouldleCache =new HashMap<String, SMSHandlerMessageCatalog>();
	/**
	 * Uses the default locale as it stands when called; a catalog is built and cached only on a
	 * miss.
	 */
	public static SMSHandlerMessageCatalog getBTTMessageCatalog(String boudleName)
	{
		SMSHandlerMessageCatalog mc = getFromBouldleCache(boudleName);
		if(mc == null)
			mc = new SMSHandlerMessageCatalog(boudleName);
		return mc;
	}

	public static SMSHandlerMessageCatalog getBTTMessageCatalog(String boudleName, Locale locale)
	{
		SMSHandlerMessageCatalog mc = getFromBouldleCache(boudleName,locale);
		if(mc == null)
			mc = new SMSHandlerMessageCatalog(boudleName, locale);
		return mc;
	}
	/**
	*  Default Constructor for the class
	* 
	 * @param boudleName       the boudleName. 
	 *
	*/
	public SMSHandlerMessageCatalog(String boudleName)
	{
		// getBundle throws MissingResourceException when no bundle is found, and in that case
		// nothing is cached.
		this._bundle  = ResourceBundle.getBundle(boudleName,Locale.getDefault());
		putToBouldleCache(boudleName,this);
	}
	
	/**
    *  Constructor for the class
    * 
     * @param boudleName       the boudleName. 
    
     * @param locale           locale
     * 
   */
	public SMSHandlerMessageCatalog(String boudleName, Locale locale) 
	{
        this._bundle      = ResourceBundle.getBundle(boudleName, locale);
        // Public constructors replace any existing cache entry with the same key, so the last
        // catalog built wins.
        putToBouldleCache(boudleName,this,locale);
        
	}

	/**
	    *  Get the messages from defined properties file with requested key.
	    * 
	     * @param messageKey       the messageKey. 
	
	     * 
	   */
    public String getMessage(String messageKey)
    {
        // An unknown key throws MissingResourceException rather than returning null.
        return this._bundle.getString( messageKey);
    }

    /**
     *  Format the messages with requested message key and the argument.
     * @param messageKey         the messageKey.
     * @param arg0       the arg0.
     * @return the formatted string
     */
    public String formatMessage(String messageKey, Object arg0)
    {
        // Load the message pattern
        MessageFormat messageFormat = new MessageFormat(
            this.getMessage(messageKey));

        // Format the message with the arguments
        Object[] args = new Object[ 1];
        args[ 0]      = arg0;
        // The pattern is parsed on every call; "{0} of {1}" with 1 and 3 gives "1 of 3". A single
        // quote in a pattern starts a quoted section, so write '' for a literal quote.
        return messageFormat.format(args);
    }

    /**
     *  Format the messages with requested message key and the argument.
     * @param messageKey          the messageKey.
     * @param arg0       the arg0
     * @param arg1        the arg1.
     * @return the formatted string.
     */
    public String formatMessage(String messageKey, Object arg0, Object arg1)
    {
        // Load the message pattern
        MessageFormat messageFormat = new MessageFormat(
            this.getMessage(messageKey));

        // Format the message with the arguments
        Object[] args = new Object[ 2];
        args[ 0]      = arg0;
        args[ 1]      = arg1;
        return messageFormat.format(args);
    }

    /**
     *  Format the messages with requested message key and arguments.
     * @param messageKey           the messageKey.
     * @param arg0        the arg0. 
     * @param arg1        the arg1.
     * @param arg2        the arg2.
     * @return the formatted string.
     */
    public String formatMessage(String messageKey, Object arg0, Object arg1, Object arg2)
    {
        // Load the message pattern
        MessageFormat messageFormat = new MessageFormat(
            this.getMessage(messageKey));

        // Format the message with the arguments
        Object[] args = new Object[ 3];
        args[ 0]      = arg0;
        args[ 1]      = arg1;
        args[ 2]      = arg2;
        return messageFormat.format(args);
    }

	
    /**
     * 
     * @param messageKey 
	 *            the error type key
	 * @param strs
	 *            varArgs message arguments
	 */
	public String formatMessages(String messageKey, Object... strs)
	{
		 MessageFormat messageFormat = new MessageFormat(
		            this.getMessage(messageKey));

		 // strs maps to {0}, {1} and so on; a placeholder with no matching argument is printed as
		 // written, e.g. "{2}" when only two values are passed.
		 return messageFormat.format(strs);
	}


	private static SMSHandlerMessageCatalog getFromBouldleCache(String boudleName)
	{
		// Reads the default locale at lookup time, so changing it afterwards points at a different
		// key.
		String key = boudleName+"#"+Locale.getDefault();
		synchronized (bouldleCache) {
			return bouldleCache.get(key);
		}
				
	}
	private static SMSHandlerMessageCatalog getFromBouldleCache(String boudleName, Locale locale)
	{
		String key = boudleName+"#"+locale;
		synchronized (bouldleCache) {
			return bouldleCache.get(key);
		}
		
	}
	private void putToBouldleCache(String boudleName,SMSHandlerMessageCatalog catalog, Locale locale)
	{
		String key = boudleName+"#"+locale;
		synchronized (bouldleCache) {
			bouldleCache.put(key, catalog);
		}
	}
	
	private void putToBouldleCache(String boudleName,SMSHandlerMessageCatalog catalog)
	{
		String key = boudleName+"#"+Locale.getDefault();
		synchronized (bouldleCache) {
			bouldleCache.put(key, catalog);
		}
	}
	

}
