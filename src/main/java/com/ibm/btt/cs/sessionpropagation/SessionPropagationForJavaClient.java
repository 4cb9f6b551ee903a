package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.cs.servlet.CSConstants;

/**
 * This class contains the default session propagation for the Java Client
 * applications from the channel. It will extract session data information from
 * the incoming request and put that information into the system data. If a
 * subsession was not passed in, a subsession of "-1" will be added by default.
 * If a sessionId was not passed in, an exception will be thrown.
 */
public class SessionPropagationForJavaClient implements SessionPropagation
{

  public static final String COPYRIGHT = "Source Materials Copyright(C) 2004 - 2017 Example Vendor Corp. - All Rights Reserved ";

  /* Store the session object from the application */
  private ChannelSession sessionObject;

  private ChannelContext channelContext;

  private BTTSystemData systemData;

  /**
   * Initializes the session propagation information and fills the system
   * data with the sessionId, the subSessionId and the instanceId. The
   * sessionId is required, so an exception is thrown if it is missing. The
   * subSessionId is taken from the request data and defaults to "-1". The
   * instanceId is taken from the existing context of the session, if there
   * is one.
   */
  public BTTSystemData beginSessionPropagation() throws Exception
  {
    // The same BTTSystemData is reused on later calls, so fields not set again keep their earlier
    // values; the instance id, for one, stays when no session context is found.
    if (systemData == null)
      // create new system data and then fill it with data
      systemData = new BTTSystemData();

    // setSession must have been called; an id made only of whitespace is rejected like an empty
    // one.
    String sessionId = sessionObject.getId();
    if (sessionId == null || sessionId.trim().length() == 0)
    {
      throw new DSEObjectNotFoundException(CSConstants.COMPID, "",
          "No session ID existed");
    }

    systemData.setSessionId(sessionId);

    String subSessionId = null;
    // "-1" is used only when the lookup throws DSEObjectNotFoundException; any other exception
    // reaches the caller.
    try
    {
      // setChannelContext must have been called before this.
      KeyedCollection requestData = channelContext.getRequestData();
      subSessionId = (String)requestData
          .getValueAt("data.applicationId");
    }
    catch (DSEObjectNotFoundException e)
    {
      // ignore it
      subSessionId = "-1";
    }

    systemData.setSubsessionId(subSessionId);

    Context sessionCtx = SessionHandler.findCurrentContextForSession(sessionId);
    if (sessionCtx != null)
    {
      systemData.setInstanceId(sessionCtx.getInstanceID());
    }

    return systemData;
  }

  /**
   * begin opens no WorkArea or other resource, so there is nothing to release.
   */
  public void endSessionPropagation()
  {
    // nothing to end for this session propagation
  }

  /**
   * This method will get data needed from ChannelContext.
   * 
   * @param channelContext -
   *          context holding request data.
   */
  public void setChannelContext(ChannelContext channelContext)
  {
    this.channelContext = channelContext;
  }

  /**
   * This method will get the instance of ChannelContext.
   * 
   * @return the context holding request data.
   */
  public ChannelContext getChannelContext()
  {
    return channelContext;
  }

  /**
   * This method will get data needed from ChannelSession.
   * 
   * @param sessionObject -
   *          session holding request data.
   */
  public void setSession(ChannelSession sessionObject)
  {
    this.sessionObject = sessionObject;
  }

  /**
   * This method will get data needed from Context.
   * 
   * @param aContext -
   *          context holding request data.
   */
  public void setContext(Context aContext)
  {
    // no context information is needed for this case
  }

}
