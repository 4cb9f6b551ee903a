/*
 * Gives ChannelRequest implementations two helpers that read per-device-type settings.
 * usingCookies reads the "cookies" value from the channel handler registered for the device type.
 * runInSession reads "runInSession" from the registry and defaults to true. When the result is
 * false, runInSession marks the request by setting "data.applicationId" to "dse_ignore", creating
 * that field under "data" if it is absent.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelHandler;
import com.ibm.btt.clientserver.HandlerRegistry;

import java.text.MessageFormat;

/**
 * Base implementation of a ChannelRequest.
 */
public abstract class BTTChannelRequest
    implements ChannelRequest {

  /* constants */
  public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-555-0100 "; 

  /** class protected member */
  protected static final BTTLog log =
      BTTLogFactory.getLog(BTTChannelRequest.class.getName());

  /**
   * Checks the cookie indicator of the channel handler registered for the
   * device type.
   *
   * @return boolean indicating the usage of cookies
   */
  protected boolean usingCookies(ChannelContext channelContext) {

    boolean cookies = false;
    String deviceType = channelContext.getDeviceType();
    HandlerRegistry instance = HandlerRegistry.getInstance();
    // A channel handler must already be registered for the device type, as the driver does when it
    // creates channel handlers during init.
    ChannelHandler handler = instance.getChannelHandler(deviceType);

    if (handler.getValueAt("cookies") != null) {
      Object cookieValue = handler.getValueAt("cookies");
      // Only a value equal to the string "true" turns cookies on; for example "TRUE" or a Boolean
      // object both give false.
      cookies = "true".equals(cookieValue);
    }
    return cookies;
  }

  public boolean runInSession(ChannelContext channelContext) {

    // With no "runInSession" value configured for the device type, requests run in a session.
    boolean inSession = true;

    String deviceType = channelContext.getDeviceType();
    String runInSessionValue = (String)HandlerUtils.findRegistryValue(deviceType, "runInSession");
    if (runInSessionValue != null) {
      // Boolean.valueOf ignores case, so "TRUE" gives true while "no" or any other text gives
      // false.
      inSession = Boolean.valueOf(runInSessionValue).booleanValue();
    }

    if (!inSession) {
      KeyedCollection requestData = channelContext.getRequestData();
      // A DSEException from setting the value directly is taken to mean the field is missing, so
      // the catch adds a new applicationId field to the "data" collection.
      try {
        // try to set the field if it exists
        requestData.setValueAt("data.applicationId", "dse_ignore");
      }
      catch (DSEException e1) {
        // add the applicationId field
        try {
          KeyedCollection kc = (KeyedCollection)requestData.getElementAt("data");
          DataField newElement = new DataField();
          newElement.setName("applicationId");
          newElement.setValue("dse_ignore");
          if (log.doDebug()) {
        	  log.debug(MessageFormat.format("Create element:{0} and value:{1}", "applicationId","dse_ignore"));
          }
          kc.addElement(newElement);
        }
        catch (DSEException e2) {
          // If "data" is missing or the add fails, the failure is only logged as a warning and
          // false is still returned.
          if (log.doWarn()) {
            log.warn("warn", e2);
          }
        }
      }
    }

    return inSession;
  }

  
}
