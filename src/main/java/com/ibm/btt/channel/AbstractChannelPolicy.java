/*
 * Decides whether a request may proceed by checking it against a rule provider chosen per device
 * type. doCheck reads the "ruleService" name from the registry entry for the context's device type
 * and loads that provider. It then calls the subclass's getInputParameter to build the provider's
 * input, runs checkRule, and passes the returned map to the subclass's processResult to get the
 * PolicyResult.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Service;
import com.ibm.btt.channel.ruleprovider.IBTTRuleProvider;
import com.ibm.btt.clientserver.ChannelContext;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractChannelPolicy implements ChannelPolicyHandler {

  public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-555-0100 ";

  /** ************************ class private members ************************ */
  private static final BTTLog log = BTTLogFactory.getLog(AbstractChannelPolicy.class.getName());

  /** ****************************** constants ****************************** */
  public static final String    RULESERVICE = "ruleService";

  public PolicyResult doCheck(ChannelContext ctx) {
    PolicyResult result = null;

    // The rule service name is looked up by the context's device type, so each device type can
    // point to its own rule provider.
    String ruleService = (String) HandlerUtils.findRegistryValue(ctx.getDeviceType(), RULESERVICE);
    
    // A missing, empty or whitespace-only name stops the check with an IllegalArgumentException
    // before any provider is loaded.
    if(ruleService == null || ruleService.trim().length() == 0) {
      String message = Message.getMessage("CHANNEL000", new String[]{RULESERVICE, ctx.getDeviceType()});
      throw new IllegalArgumentException( message );
    }
    if( log.doDebug() ) {
      String message = Message.getMessage("CHANNEL001", new String[]{ruleService});
      log.debug( message );
    }
    try {
      IBTTRuleProvider provider = (IBTTRuleProvider)Service.readObject(ruleService);
      Map<String, Object> map = provider.checkRule(this.getInputParameter(ctx));
      result = processResult(map);
    } catch (IOException e) {
      // doCheck declares no checked exceptions, so an IOException from reading the provider
      // definition is rethrown wrapped in a RuntimeException.
      throw new RuntimeException( e );
    }

    return result;
  }

  protected abstract Map<String, Object> getInputParameter(ChannelContext ctx);
  
  protected abstract PolicyResult processResult( Map<String, Object> arguments );
  
}
