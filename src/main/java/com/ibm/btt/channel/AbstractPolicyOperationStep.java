/*
 * Runs a rule check as an operation step. It reads the provider's service id from the step's
 * "refRuleService" parameter and gets that service. It sends the provider the input map built by
 * the subclass's getInputParameter, then returns the subclass's processResult reading of the
 * provider's map as the step's int outcome.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.OperationStep;
import com.ibm.btt.channel.ruleprovider.IBTTRuleProvider;

import java.util.Map;

public abstract class AbstractPolicyOperationStep extends OperationStep {
  
  public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-555-0100 ";

  /** ************************** Class private members ********************** */
  private static final BTTLog log = BTTLogFactory.getLog(AbstractPolicyOperationStep.class.getName());
  
  /** ****************************** Constants ******************************* */
  public static final String REFRULESERVICE = "refRuleService";
  
  @Override
  public int execute() throws Exception {
    if (log.doDebug()) {
      log.entry();
    }
    // The provider id comes from this step's own parameters, not from the per-device registry that
    // the channel policy uses.
    String refServiceId = (String)this.getParams().getValueAt(REFRULESERVICE);
    if( log.doDebug() ) {
      String message = Message.getMessage("CHANNEL002", new String[]{refServiceId});
      log.debug(message);
    }
    IBTTRuleProvider provider = (IBTTRuleProvider)this.getService(refServiceId);
    Map<String, Object> inputParameters = getInputParameter();
    
    Map<String, Object> resultObject = provider.checkRule(inputParameters);
    
    // The value from processResult is returned unchanged and, with debug on, logged as text first.
    int processedResult = processResult( resultObject );

    if( log.doDebug() ) {
      String message = Message.getMessage("CHANNEL003", new String[]{String.valueOf(processedResult)});
      log.debug( message );
      // exit is logged only under debug, matching the guarded entry call at the start.
      log.exit();
    }
    
    return processedResult;
  }

  protected abstract Map<String, Object> getInputParameter();
  protected abstract int processResult( Map<String, Object> result );
}
