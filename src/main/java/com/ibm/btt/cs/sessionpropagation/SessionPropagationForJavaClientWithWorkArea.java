package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.websphere.workarea.NoWorkArea;
import com.ibm.websphere.workarea.NotOriginator;
import com.ibm.websphere.workarea.PropertyModeType;
import com.ibm.websphere.workarea.PropertyReadOnly;
import com.ibm.websphere.workarea.UserWorkArea;

import java.io.Serializable;
import java.util.Properties;

import javax.naming.InitialContext;

/**
 * This class contains the session propagation for the Java Client
 * applications from the channel using a WorkArea. It will extract session data
 * information from the incoming request, put that information into the system
 * data and store the system data in the WorkArea. If a subsession was not
 * passed in, a subsession of "-1" will be added by default. If a sessionId was
 * not passed in, an exception will be thrown.
 */
public class SessionPropagationForJavaClientWithWorkArea implements
    SessionPropagation
{

  public static final String COPYRIGHT = "Source Materials Copyright(C) 2004 - 2017 Example Vendor Corp. - All Rights Reserved ";

  /**
   * Settings keys for the naming provider location and the JNDI name of the UserWorkArea; both are
   * read in initializeWorkArea.
   */
  public static final String WORKAREA_LOCATION = "WorkArea.location";

  public static final String WORKAREA_JNDI = "WorkArea.jndiName";

  /* Store the session object from the application */
  private ChannelSession sessionObject;

  private ChannelContext channelContext;

  private BTTSystemData systemData;

  /**
   * Looked up once and reused; begun on each begin call and cleared only after a successful
   * complete.
   */
  private UserWorkArea workArea;

  private static final BTTLog log = BTTLogFactory
      .getLog(SessionPropagationForJavaClientWithWorkArea.class.getName());

  /**
   * Begins the WorkArea, fills the system data with the sessionId, the
   * subSessionId and the instanceId and stores it in the WorkArea. The
   * sessionId is required, so an exception is thrown if it is missing. The
   * subSessionId is taken from the request data and defaults to "-1". The
   * instanceId is taken from the existing context of the session, if there
   * is one.
   */
  public BTTSystemData beginSessionPropagation() throws Exception
  {
    if (systemData == null)
      // create new system data and then fill it with data
      systemData = new BTTSystemData();

    // begin workarea here
    beginWorkArea();

    // The WorkArea is already begun here, so if the id check throws, it stays open until
    // endSessionPropagation or completeWorkArea is called.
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
      // Returns the field set by setChannelContext, which must be set before this call.
      ChannelContext context = getChannelContext();

      KeyedCollection requestData = context.getRequestData();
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

    // Stored under "systemData" in normal mode; the value is cast to Serializable, and a failed
    // cast is rethrown as DSEInvalidRequestException.
    setWorkAreaValueAt("systemData", systemData);

    return systemData;
  }

  /**
   * Does nothing when no WorkArea was looked up.
   */
  public void endSessionPropagation()
  {
    completeWorkArea();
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

  /**
   * Completes the started WorkArea.
   */
  public void completeWorkArea()
  {
    // Returns quietly when no WorkArea has been looked up.
    if (workArea == null)
      return;

    try
    {
      // workArea is cleared only after complete succeeds; on failure the error is swallowed and
      // the object kept, so the next begin reuses it.
      workArea.complete();
      workArea = null;
    }
    catch (Exception e)
    {
      // a failure to complete the WorkArea is ignored
    }
  }

  /**
   * Begins a WorkArea.
   */
  public void beginWorkArea() throws Exception
  {
    // "blank" is the name passed to begin.
    beginWorkArea("blank");
  }

  /**
   * Calls WorkArea.begin with the specified argument. If the workArea object
   * hasn't been instantiated, then this method will call the initializeWorkArea
   * method to do that.
   * 
   * @param workAreaName
   *          the name of the WorkArea to begin.
   */
  public void beginWorkArea(String workAreaName) throws Exception
  {
    // The JNDI lookup happens only on the first call; later calls begin on the same UserWorkArea.
    if (workArea != null)
    {
      workArea.begin(workAreaName);
    }
    else
    {
      initializeWorkArea();
      workArea.begin(workAreaName);
    }
  }

  /**
   * Every failure, including NoWorkArea, NotOriginator, PropertyReadOnly and a value that is not
   * Serializable, reaches the caller as DSEInvalidRequestException with the original as cause.
   */
  public void setWorkAreaValueAt(String key, Object value,
      PropertyModeType mode) throws DSEInvalidRequestException
  {
    try
    {
      // Looks the WorkArea up lazily, but does not begin it.
      if (workArea == null)
      {
        initializeWorkArea();
      }
      workArea.set(key, (Serializable)value, mode);
    }
    catch (NoWorkArea e)
    {
      throw new DSEInvalidRequestException(CSConstants.COMPID, "", e
          .getMessage(), e);
    }
    catch (NotOriginator e)
    {
      throw new DSEInvalidRequestException(CSConstants.COMPID, "", e
          .getMessage(), e);
    }
    catch (PropertyReadOnly e)
    {
      throw new DSEInvalidRequestException(CSConstants.COMPID, "", e
          .getMessage(), e);
    }
    catch (Exception e)
    {
      throw new DSEInvalidRequestException(CSConstants.COMPID, "", e
          .getMessage(), e);
    }
  }

  /**
   * Calls setWorkAreaValueAt(String, Object, PropertyModeType) with
   * PropertyModeType.normal
   */
  public void setWorkAreaValueAt(String key, Object value)
      throws DSEInvalidRequestException
  {
    setWorkAreaValueAt(key, value, PropertyModeType.normal);
  }

  /**
   * Calls WorkArea.get() with the specified argument, and returns the result.
   */
  public Object getWorkAreaValueAt(String key) throws Exception
  {
    // Unlike the setter, this never looks up the WorkArea; calling it before any begin or set
    // throws.
    if (workArea == null)
    {
      throw new Exception("The WorkArea is not initialized yet");
    }
    return workArea.get(key);
  }

  private void initializeWorkArea() throws Exception
  {
    Properties props = new Properties();
    String workAreaLocation = null;
    String workAreaJNDIName = null;

    try
    {
      // If either key is missing, the catch replaces both values with the defaults, even one that
      // was already read.
      KeyedCollection settings = Settings.getSettings();
      workAreaLocation = (String)settings.getValueAt(WORKAREA_LOCATION);
      workAreaJNDIName = (String)settings.getValueAt(WORKAREA_JNDI);
    }
    catch (DSEObjectNotFoundException e)
    {
      // Default naming location and JNDI name, logged at info level when used.
      workAreaLocation = "iiop://localhost:2809/";
      workAreaJNDIName = "java:comp/websphere/UserWorkArea";
      if (log.doInfo())
      {
        log.info(WORKAREA_LOCATION + " and " + WORKAREA_JNDI
            + " not configured,using default value:[" + workAreaLocation
            + "] and [" + workAreaJNDIName + "]");
      }
    }

    props.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,
        "com.ibm.websphere.naming.WsnInitialContextFactory");
    props.put(javax.naming.Context.PROVIDER_URL, workAreaLocation);

    // A new InitialContext is built for each lookup; the result is cast to UserWorkArea, so any
    // other bound object fails with ClassCastException.
    InitialContext initalContext = new InitialContext(props);
    workArea = (UserWorkArea)initalContext.lookup(workAreaJNDIName);
  }

}
