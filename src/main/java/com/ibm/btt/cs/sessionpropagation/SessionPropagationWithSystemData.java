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
 * Like the Java client propagation, but the subsession id can come from an application Context
 * instead of the request data.
 */
public class SessionPropagationWithSystemData implements SessionPropagation
{

  public static final String COPYRIGHT = "Source Materials Copyright(C) 2004 - 2017 Example Vendor Corp. - All Rights Reserved ";

  /* Store the session object from the incoming request */
  private ChannelSession sessionObject;

  /* Store the context values from the incoming request */
  private Context context;

  private ChannelContext channelContext;

  private BTTSystemData systemData;

  /**
   * Initializes the session propagation information and fills the system
   * data with the sessionId, the subSessionId and the instanceId. The
   * sessionId is required, so an exception is thrown if it is missing. The
   * subSessionId is taken from the Context if one is set, otherwise from the
   * request data, and defaults to "-1". The instanceId is taken from the
   * existing context of the session, if there is one.
   */
  public BTTSystemData beginSessionPropagation() throws Exception
  {
    // Reused on later calls; the instance id is only overwritten when a session context is found.
    if (systemData == null)
      // create new system data and then fill it with data
      systemData = new BTTSystemData();

    // setSession must be called first; a null, empty or all-whitespace id throws
    // DSEObjectNotFoundException.
    String sessionId = sessionObject.getId();
    if (sessionId == null || sessionId.trim().length() == 0)
    {
      throw new DSEObjectNotFoundException(CSConstants.COMPID, "",
          "No session ID existed");
    }

    systemData.setSessionId(sessionId);

    String subSessionId = null;
    try
    {
      Context ctx = context;
      // A set Context takes priority; the request data is then not read at all, and a Context
      // without the key yields "-1".
      if (context == null)
      {
        // Without a Context, setChannelContext must have been called.
        ChannelContext channelCtx = channelContext;
        KeyedCollection requestData = channelCtx.getRequestData();
        subSessionId = (String)requestData
            .getValueAt("data.applicationId");
      }
      else
      {
        KeyedCollection kc = ctx.getKeyedCollection();
        subSessionId = (String)kc
            .getValueAt("data.applicationId");
      }
    }
    catch (DSEObjectNotFoundException e)
    {
      // ignore it
      subSessionId = "-1";
    }

    systemData.setSubsessionId(subSessionId);

    // The instance id is copied only from an existing session context; none is created here.
    Context sessionCtx = SessionHandler.findCurrentContextForSession(sessionId);
    if (sessionCtx != null)
    {
      systemData.setInstanceId(sessionCtx.getInstanceID());
    }

    return systemData;
  }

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
    // Passing null makes the subsession lookup use the channel request data again.
    this.context = aContext;
  }

  /**
   * This method will get the instance of Context.
   * 
   * @return the instance of Context.
   */
  public Context getContext()
  {
    return context;
  }
}
