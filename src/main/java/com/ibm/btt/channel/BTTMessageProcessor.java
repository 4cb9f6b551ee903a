/*
 * Turns a raw message string into request data for a device type. It reads the device's
 * "dataFormatter" and "requestContext" registry values, creates a context with that name, and
 * unformats the message into it. It then appends each element of that context's keyed collection
 * to the "data" collection of the channel context's request data. The temporary context is pruned
 * in a finally block whether these steps succeed or throw.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;

public class BTTMessageProcessor implements MessageProcessor {

  public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-555-0100 "; 

  /* ***************** class private *************************************** */
  private static final BTTLog log = BTTLogFactory.getLog(BTTMessageProcessor.class.getName());
  
  public void process(ChannelContext aChannelContext, String message) throws Exception {
    String deviceType = aChannelContext.getDeviceType();
    
    String requestFormatterName = (String)HandlerUtils.getRegistryValue(deviceType, "dataFormatter");
    
    String requestContextName = (String)HandlerUtils.getRegistryValue(deviceType, "requestContext");
    Context ctx = ContextFactory.createContext(requestContextName, false);
    try {
      // The formatter is read inside the try, so a failure to load it still reaches the prune in
      // the finally block.
      FormatElement fmt = (FormatElement)FormatElement.readObject(requestFormatterName);
      fmt.unformat(message, ctx);
      
      KeyedCollection requestData = aChannelContext.getRequestData();
      KeyedCollection kColl = (KeyedCollection)requestData.getElementAt("data");
      
      KeyedCollection kc = ctx.getKeyedCollection();
      if( log.doDebug() )
        log.debug("After unformat:"+kc);
      // Elements are appended in index order; an unformat result with no elements leaves the data
      // collection unchanged.
      for(int i=0; i<kc.size(); i++) {
          DataElement ele = kc.getElementAt(i);
          kColl.addElement(ele);
      }
    } finally {
      if( ctx != null )
        ctx.prune();
    }
  }
}
