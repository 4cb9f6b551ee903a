package com.ibm.btt.channel;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.clientserver.ChannelHandler;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.clientserver.DSENoRegisteredDeviceTypeException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.clientserver.RequestHandler;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * BTTChannelDriver is the base implementation of ChannelDriver.
 */
public class BTTChannelDriver implements ChannelDriver, Serializable {

  /* ******************************** constants ************************** */
  public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-555-0100 ";

  /**
   * Serialized drivers stay compatible only while this value is unchanged.
   */
  private static final long serialVersionUID = 4961162360918629757L;

  /* ***************************** Class private ************************** */
  private static final BTTLog log = BTTLogFactory.getLog(BTTChannelDriver.class.getName());

  // Create a DSEChannelContext for the given request and response.
  // Return the created channel context.
  public ChannelContext createChannelContext(ChannelRequest req, ChannelResponse res) {
    // The context keeps a reference to this driver next to the request and response.
    return new DSEChannelContext(req, res, this);
  }

  /* ************************************************************************ *
   * createChannelHandler - This method builds a channel handler for the      * 
   * device type of the given channel context.                                *
   * It first checks whether a channel handler is already registered for the * 
   * device in the HandlerRegistry. If so, nothing more is done.              *
   * Otherwise, it retrieves the settings of the device from the              * 
   * ChannelInitializer and copies all its values to a new channel handler,   * 
   * which is then registered for the device.                                 * 
   * ********************************************************************** */
  public void createChannelHandler(ChannelContext channelContext)
      throws Exception {

    if ( log.doDebug() ) {
      log.entry();
    }

    String device   = channelContext.getDeviceType();
    HandlerRegistry registry = HandlerRegistry.getInstance();
    // A handler is built once per device type and reused from the registry afterwards. Later
    // changes to the settings do not reach a handler that is already registered.
    ChannelHandler  aChannelHandler = registry.getChannelHandler(device);
    // the settings are copied to the handler once and kept in the registry
    if ( aChannelHandler == null ) {
      aChannelHandler = new ChannelHandler();
      KeyedCollection settings = ChannelInitializer.getSettings();
      // The settings must hold a keyed collection named after the device type. Each entry becomes
      // a handler value, and updateChannelHandler instantiates class-name entries.
      KeyedCollection kc       = (KeyedCollection) settings.getElementAt(device);
      Enumeration enumeration  = kc.getElements().keys();
      while (enumeration.hasMoreElements()) {
        String key      = (String) enumeration.nextElement();
        Object value    = kc.getValueAt(key);
        updateChannelHandler(aChannelHandler, key, value);
      }
      // Registration happens only after every entry has been applied. If one entry fails, no
      // partly built handler is left in the registry, and the next request tries again.
      registry.setChannelHandler(device, aChannelHandler);
    }

    if ( log.doDebug() ) {
      log.exit();
    }
  }

  public void parseRequestData(ChannelContext channelContext) throws Exception {

    ChannelRequest channelRequest = channelContext.getChannelRequest();
    channelRequest.parseRequestData(channelContext);
  }

  public void parseRequestHeader(ChannelContext channelContext) throws Exception {

    ChannelRequest channelRequest = channelContext.getChannelRequest();
    channelRequest.parseRequestHeader(channelContext);
  }

  public void preProcessRequest(ChannelContext channelContext) throws
      DSECSSessionNotEstablishedException {

    ChannelRequest channelRequest = channelContext.getChannelRequest();
    channelRequest.preProcessRequest(channelContext);
  }

  /**
   * Based on the User Agent String provided, identify the device type for this
   * request.  This identifies the proper RequestHandler and PresentationHandler
   * to utilise during this flow.
   */
  protected void initDeviceType(ChannelContext channelContext) throws
      DSENoRegisteredDeviceTypeException, DSEObjectNotFoundException {

	if( log.doDebug() )
	  log.entry();

    ChannelRequest request = channelContext.getChannelRequest();

    // Resolution order: an exact key in the devices table, then "contains" entries whose name
    // occurs in the user type, then built-in names, then the user type itself.
    String userType = request.getUserType(channelContext);
    if( log.doDebug() )
	  log.debug(MessageFormat.format("The user type is ''{0}''", userType) );

    String deviceType = null;
    Hashtable extraDevices = null;
    DataField device = null;
    try {
      extraDevices = (Hashtable) ChannelInitializer.getSettings()
          .getValueAt("devices");
      device = (DataField) extraDevices.get(userType);
      if (null != device) {
        deviceType = (String) device.getValue();
      }
    }
    catch (Exception e) {
      // Reached when the exact lookup throws, for example when there is no devices table or the
      // entry is not a DataField. The scan keeps device set to a match and resets it to null for
      // each non-match.
      try {
        Enumeration en = extraDevices.keys();
        while (en.hasMoreElements()) {
          device = (DataField) extraDevices.get(en.nextElement());
          if (device.getDescription().equals("contains") &&
              userType.indexOf(device.getName()) > -1) {
            deviceType = (String) device.getValue();
            break;
          }
          device = null;
        }
        // With no match, deviceType is still null here, so this call throws and the handler below
        // uses the user type. A configured empty value is treated the same way.
        if (deviceType.equals("")) { // If the returned string is an empty
          // value, treat it like a no-hit.
          deviceType = userType;
        }

      }
      catch (Exception e2) {
        deviceType = userType;
      }
    }

    // device is non-null only when a configured entry matched. Without an exact hit, the
    // "contains" scan runs again; when the catch block above already ran, this repeats that scan.
    if (null == device) {
      try {
        boolean found = false;
        Enumeration en = extraDevices.keys();
        // found ends the loop. The continue only re-tests the loop condition.
        while (en.hasMoreElements() && found == false) {
          device = (DataField) extraDevices.get(en.nextElement());
          if (device.getDescription().equals("contains") &&
              userType.indexOf(device.getName()) > -1) {
            deviceType = (String) device.getValue();
            found = true;
            continue;
          }
          device = null;
        }
      }
      catch (Exception e) {
        deviceType = userType;
      }
    }

    // Built-in mapping, used only when no configured entry matched. For example, "Mozilla/5.0 ..."
    // maps to html. userType must be non-null here because indexOf is called on it.
    if (null == device) {
      if ("CSClient".equals(userType)) {
        deviceType = "java";
      }
      else if (userType.indexOf("Mozilla") > -1) {
        deviceType = "html";
      } else if(userType.indexOf("MSIE") > -1) {
        deviceType = "html";
      }
      else if ("xml_client".equals(userType)) {
        deviceType = "xml";
      }
      else if ("ifx".equals(userType)) {
        deviceType = "ifx";
      }
      else {
        deviceType = userType;
      }
    }
    // This covers a matched entry whose value is null.
    if (null == deviceType) {
      deviceType = "html";
    }

    // see if this is a mobile request.  If so, override device type
    Object rawRequest = request.getRequest();
    // A requesttype header of "mobile" overrides everything derived above. The settings check
    // below still applies to it.
    if (rawRequest instanceof HttpServletRequest) {
      String requestType = ((HttpServletRequest)rawRequest).getHeader("requesttype");
      if (null != requestType && requestType.equals("mobile")) {
        deviceType = "mobile";
      }
    }

    // getValueAt is called only for its exception. Any device type without an entry in the channel
    // settings falls back to html.
    try {
      KeyedCollection settings = ChannelInitializer.getSettings();
      settings.getValueAt(deviceType);
    }
    catch (Exception e) {
      if( log.doInfo() ) {
        log.info("Can't find the channel handler for deviceType : " + deviceType + " , using default device type : html ");
      }

      deviceType = "html";
    }

    // html requests whose ajax_channel attribute reads "ajax" switch to the ajax device type.
    if ("html".equals(deviceType)){
    	Object ajaxChannel = request.getAttribute("ajax_channel");
    	if(ajaxChannel != null && "ajax".equals(ajaxChannel.toString())){
    		 deviceType = "ajax";
    	}
    }

    if( log.doDebug() )
      log.debug(MessageFormat.format("The device type is ''{0}''", deviceType) );

    // The registry handler, encoding, policy and request handler chosen later are all keyed by
    // this value.
    channelContext.setDeviceType(deviceType);

    if ( log.doDebug() ) {
      log.exit();
    }
  }

  /**
   * Update the ChannelHandler with the given key and value.
   */
  protected void updateChannelHandler(ChannelHandler aChannelHandler, String key,
		  Object value)
   throws Exception {
	  if ( log.doDebug() )
	      log.debug(MessageFormat.format("update Channel Handler [key=''{0}'',value=''{1}'']", key, value));
	  
	  // The handler and processor keys hold class names, instantiated through BTTClassLoader with
	  // a no-argument constructor. A class of the wrong type fails the cast with
	  // ClassCastException. Any other key is stored unchanged.
	  if ( "requestHandler".equals(key) ) {
		  Class clazz = BTTClassLoader.loadClass(value.toString());
		  RequestHandler rh = (RequestHandler) clazz.newInstance();
		  aChannelHandler.setRequestHandler(rh);
	  } else if ( "presentationHandler".equals(key) ) {
		  Class clazz = BTTClassLoader.loadClass(value.toString());
          PresentationHandler ph = (PresentationHandler) clazz.newInstance();
          aChannelHandler.setPresentationHandler(ph);
	  } else if ( "processor".equals(key) ) {
	      Class clazz = BTTClassLoader.loadClass(value.toString());
	      MessageProcessor mp = (MessageProcessor) clazz.newInstance();
		  // Stored under its own key, where HandlerUtils registry lookups such as the
		  // channelPolicyHandler and smartCollectorHandler ones in service find it.
		  aChannelHandler.setValueAt(key, mp);
	  } else if ( "channelPolicyHandler".equals(key) ) {
	      Class clazz                   = BTTClassLoader.loadClass(value.toString());
	      ChannelPolicyHandler mp       = (ChannelPolicyHandler) clazz.newInstance();
		  aChannelHandler.setValueAt(key, mp);
	  } else if ( "smartCollectorHandler".equals(key) ) {
	      Class clazz = BTTClassLoader.loadClass(value.toString());
	      SmartCollectorHandler mp = (SmartCollectorHandler) clazz.newInstance();
		  aChannelHandler.setValueAt(key, mp);
	  } else {
		  aChannelHandler.setValueAt(key, value);
	  }
  }

	protected void handleException(ChannelContext channelContext, Exception ex) {
		if (log.doError())
			log.error("error:", ex);

		ChannelResponse response = channelContext.getChannelResponse();
		try {
			try {
				String deviceType = channelContext.getDeviceType();

				// Without a device type there is no presentation handler to ask, so the response
				// reports the error directly. The same happens when the device has no registered
				// presentation handler.
				if (deviceType == null) {
					response.handleServerException(channelContext, ex);
				} else {
					PresentationHandler handler = HandlerUtils.getPresentationHandler(deviceType);
					handler.processException(channelContext, ex);
				}

			} catch (DSENoRegisteredPresentationHandlerException ep) {
				response.handleServerException(channelContext, ep);
			}
		} catch (Exception e) {
			// Failures while reporting are only logged, so this method never throws back into
			// service.
			this.handleException(e);
		}

	}

  protected void handleException(Throwable ex) {
	  if ( log.doError() )
		  log.error("Error", ex);
  }
  /***************************************************************************
	 * Setup current channel - This method identifies the device type of the
	 * request and creates the channel handler for that device.
	 **************************************************************************/
  public void init(ChannelContext aChannelCtxt) throws Exception {

   initDeviceType( aChannelCtxt );
   createChannelHandler( aChannelCtxt );
  }
  /***************************************************************************
   * service(ChannelContext) - Process a single request.
   * In this method, first channel is initialized, the encoding is changed
   * according to the device, the request header and data are parsed and the
   * channel policy is processed.
   * The RequestHandler is obtained through HandlerUtils. All the request
   * processing takes place in the RequestHandler.
   **************************************************************************/
  public void service(ChannelContext channelContext) {

	if ( log.doDebug() )
      log.entry();

    ChannelRequest  request  = channelContext.getChannelRequest();
    ChannelResponse response = channelContext.getChannelResponse();

    try {
      // check if BTT environment is already initialized or not
      String initMsg = getBTTInitializedMsg();
      // A missing or failed BTT initialization is reported with a null channel context and stops
      // the request. The finally block still runs.
      if (initMsg != null) {
        BTTInitException ie = new BTTInitException(initMsg);
        response.handleServerException(null, ie);
        return;
      }
    	
      init( channelContext );
      // set up the context into thread container for future use
      ChannelContextContainer.setContext(channelContext);
      String deviceType = channelContext.getDeviceType();
      String encoding = (String)HandlerUtils.findRegistryValue(deviceType, "encoding");
      // The encoding is set on both request and response before the header and data are parsed, so
      // parsing sees the device's encoding.
      if (encoding != null) {
          if (log.doDebug())
              log.debug(MessageFormat.format("Change the encoding of request and response to [{0}]", encoding));
          request.setCharacterEncoding(encoding);
          response.setCharacterEncoding(encoding);
      }
      // parse the request: 1. HEADER data values and 2. main request data
      parseRequestHeader(channelContext);
      parseRequestData(channelContext);
      preProcessRequest(channelContext);
      
      // process the policy made for this channel
      Object policy = HandlerUtils.findRegistryValue(deviceType, "channelPolicyHandler");
      // A policy is optional. A rejection stops the request with ChannelPolicyException before any
      // request handler runs, and a value of the wrong type is a configuration error.
      if( policy != null ) {
    	  if( policy instanceof ChannelPolicyHandler )  {
    		  PolicyResult data = ((ChannelPolicyHandler)policy).doCheck( channelContext );
    		  if( !data.isAccept() ) {
    			  throw new ChannelPolicyException( data.getMessages() );
    		  }
    	  } else {
			  String message = Message.getMessage("CHANNEL004", new String[]{policy.getClass().getCanonicalName()});
    		  throw new IllegalArgumentException( message );
    	  }
      }
      
      // process smart collector for the channel
      Object smartDataCollector = HandlerUtils.findRegistryValue(deviceType, "smartCollectorHandler");
      if (smartDataCollector != null) {
          if (smartDataCollector instanceof SmartCollectorHandler) {
              ((SmartCollectorHandler) smartDataCollector).collectData(channelContext);
          } else {
              String message = Message.getMessage("CHANNEL004", new String[] { smartDataCollector.getClass().getCanonicalName() });
              throw new IllegalArgumentException(message);
          }
      }



      RequestHandler  requestHandler  = HandlerUtils.getRequestHandler(deviceType);

      // processSessionRequest runs when getCreateSessionValue is true; otherwise processRequest
      // handles the request.
      boolean createSession = HandlerUtils.getCreateSessionValue(channelContext);
      // either a new session is created or an existing session is taken over
      if (createSession) {
        if ( log.doDebug() ) {
          log.debug("Creating new session");
        }
        requestHandler.processSessionRequest(channelContext);
      }
      else {
        requestHandler.processRequest(channelContext);
      }
    } catch (Exception e) {
      // Exceptions are logged and then reported through the presentation handler. Errors and other
      // Throwables are wrapped in DSECSRemoteOperationException so they take the same reporting
      // path.
      this.handleException(e);
      handleException(channelContext, e);
    } catch (Throwable error) {
      DSECSRemoteOperationException dseEx = new DSECSRemoteOperationException( error.toString(),  error );
      handleException(channelContext, dseEx);
    } finally {
      // clean the context using ThreadLocal
      ChannelContextContainer.cleanUp();
    }

    if ( log.doDebug() ) {
      log.exit();
    }
  }
  
  /**
   * Check the BTT Environment initialization status.
   * 
   * @return message if BTT Environment initialization has issues.
   */
  private   String getBTTInitializedMsg() {

    // Only UNINITIALIZED and INITIALIZED_WITH_ERROR block requests. Any other status yields null
    // and lets the request proceed.
    InitManager.Status initStatus = InitManager.getInitializedStatus();
    String initMsg    = null;
    if (initStatus == InitManager.Status.UNINITIALIZED) {
      initMsg = "BTT environment has not been initialized. Please check and make sure you have started the BTT environment first. ";
    }
    if (initStatus == InitManager.Status.INITIALIZED_WITH_ERROR) {
      initMsg = "BTT environment initialization with errors, please check the backend console logs for details.";
    }    
    return initMsg;
  }
}
