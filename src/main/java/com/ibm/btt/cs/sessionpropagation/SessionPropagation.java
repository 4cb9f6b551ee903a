package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;

/**
 * Contract for filling BTTSystemData from a channel session. The implementations here read the
 * session and channel context inside beginSessionPropagation, so the setters are called first, and
 * endSessionPropagation after it.
 */
public interface SessionPropagation
{
  public static final String COPYRIGHT = "Source Materials Copyright(C) 2004 - 2017 Example Vendor Corp. - All Rights Reserved ";

  /**
   * The logic needed to initialize session propagation information and create
   * the system data.
   * 
   * @return - an instance of system data.
   */
  public abstract BTTSystemData beginSessionPropagation() throws Exception;

  /**
   * Custom logic needed to end the session propagation, for example to
   * complete a work area.
   */
  public abstract void endSessionPropagation() throws Exception;

  /**
   * This is needed to get the sessionobject information that will be needed in
   * getting information for the system data
   */
  public abstract void setSession(ChannelSession sessionObject);

  /**
   * This is needed to get the Context information that will be needed in
   * getting information for the system data
   */
  public abstract void setContext(Context aContext);

  /**
   * This is needed to get the ChannelContext information that will be needed in
   * getting information for the system data
   */
  public abstract void setChannelContext(ChannelContext channelContext);
}
