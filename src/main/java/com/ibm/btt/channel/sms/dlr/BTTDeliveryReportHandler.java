/*
 * Receives delivery reports for sent SMS messages over HTTP GET or POST and records each one in a
 * delivery store. init reads the element factory file and the element id from servlet init
 * parameters, then loads and checks the configuration. Each request then reads the message ID,
 * gateway status and recipient from request parameters or an XML body, maps the gateway status to
 * a numeric code through the configured map, and hands a new status record to the store. Requests
 * only read the shared configuration.
 */
package com.ibm.btt.channel.sms.dlr;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.sms.SMSHandlerException;
import com.ibm.btt.channel.sms.config.DLRHandlerConfiguration;
import com.ibm.btt.channel.sms.inbound.BTTInboundMessageHandler;
import com.ibm.btt.channel.sms.outbound.OutboundResponseSAXReader;
import com.ibm.btt.element.ElementFactory;
import com.ibm.btt.element.UniversalElementFactory;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * BTTDeliveryReportHandler is the http servlet which handle the SMS outbound
 * message delivery report ( DLR ). Its configuration is read from the element
 * factory file given by the "configFile" init-param, using the element id
 * given by the "dlrConfigID" init-param.
 * 
 * For each request, it obtains the parameter( defined in DLR configuration
 * file ) value from request parameter or the xml body, and then update the
 * corresponding DLR store item status.
 */
public class BTTDeliveryReportHandler extends HttpServlet {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
			+ "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
			+ "OF ACME SOFTWARE LTD. 555-0100 ";

	private static final long serialVersionUID = 7886008877798072365L;
	/**
	 * Set once by init and only read afterwards; execute checks it for null before any use.
	 */
	DLRHandlerConfiguration config;
	private static BTTLog log = BTTLogFactory.getLog(BTTDeliveryReportHandler.class.getName());

	/**
	 * init function of servlet
	 */
	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);

		try {

			String configFile = null;
			String dlrConfigID = null;

			configFile = servletConfig.getInitParameter("configFile");
			if (configFile == null)
				throw new SMSHandlerException(
						"configFile paramter must be set as servlet init-param of BTTDeliveryReportHandler");

			if (log.doDebug())
				log.debug(StringUtils.contactString(new Object[] { "BTTDeliveryReportHandler init, config file :",
						configFile, ", dlrConfigID:", servletConfig.getInitParameter("dlrConfigID") }));

			// The factory is built before the element id is checked, so a bad file is reported
			// even when the id is also missing.
			ElementFactory factory = new UniversalElementFactory(configFile);

			dlrConfigID = servletConfig.getInitParameter("dlrConfigID");
			if (dlrConfigID == null)
				throw new SMSHandlerException(
						"dlrConfigID paramter must be set as servlet init-param of BTTDeliveryReportHandler");

			// A configuration element of another type makes this cast throw, and that exception is
			// wrapped below like any other.
			this.config = (DLRHandlerConfiguration) factory.getElement(dlrConfigID);

			validateConfig();

		} catch (Exception e) {
			// SMSHandlerException is unchecked, since validateConfig throws it without a throws
			// clause. Every failure here, including the missing-parameter errors raised above, is
			// wrapped once more and surfaces as the cause of this message.
			throw new SMSHandlerException(" BTTDeliveryReportHandler init with exception", e);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)

			throws ServletException, IOException {
		// GET and POST share one path, so a gateway may send reports either way.
		execute(request, response);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)

			throws ServletException, IOException {
		execute(request, response);
	}

	protected void execute(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		if (log.doDebug())
			log.debug(StringUtils.contactString(new Object[] {
					"BTTDeliveryReportHandler incoming request, content type:", request.getContentType(),
					" , encoding:", request.getCharacterEncoding(), " request content:",
					request.getParameterMap() }));

		String messageID = null;
		String gwStatus = null;
		String toNumber = null;

		if (this.config == null)
			throw new SMSHandlerException(" DLR configuration must be set !");

		if (this.config.getXmlHttp()) {
			/* xml body: read the DLR fields with a SAX reader */
			Map<String, String> outputMap = new HashMap<String, String>();
			try {
				// a parser of its own for each request: parsers are not thread-safe
				SAXParserFactory sf = SAXParserFactory.newInstance();
				// the body comes from outside, so external entities are not resolved
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// This feature name belongs to the Xerces parser. If a parser does not recognise
				// any of these features, setFeature throws, and the error is wrapped below as a
				// parse error.
				sf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser saxp = sf.newSAXParser();

				// The reader fills outputMap. The lookups that follow use the configured parameter
				// names as keys, so a field absent from the body leaves its value null.
				OutboundResponseSAXReader reader = new OutboundResponseSAXReader(outputMap, this.config);

				saxp.parse(request.getInputStream(), reader);

				messageID = outputMap.get(this.config.getParameterNames().getMessageIDParamName());
				gwStatus = outputMap.get(this.config.getParameterNames().getStatusParamName());
				toNumber = outputMap.get(this.config.getParameterNames().getToParamName());

			} catch (Exception e) {
				throw new SMSHandlerException("Error while parsing request XML content", e);
			}

		} else {

			// getParameter returns null for an absent parameter, so both branches leave a missing
			// field as null for the check below. toNumber is never checked and may stay null.
			messageID = request.getParameter(this.config.getParameterNames().getMessageIDParamName());
			gwStatus = request.getParameter(this.config.getParameterNames().getStatusParamName());
			toNumber = request.getParameter(this.config.getParameterNames().getToParamName());
		}

		if (log.doDebug())
			log.debug(StringUtils.contactString(new Object[] {
					"BTTDeliveryReportHandler request parsing result: messageID=", messageID,
					" , gwStatus=", gwStatus, " , toNumber=", toNumber }));

		validateData(messageID, gwStatus);

		DLRStatus dlrStatus = new DLRStatus();

		// The map's keys are gateway status strings and its values are numeric strings. For
		// example, a gateway status "5" mapped to "2" gives code 2. A status with no entry, or a
		// value such as "two" that parseInt rejects, fails the request.
		String standardStatus = (String) this.config.getStatusCodeConverter().get(gwStatus);

		if (standardStatus == null)
			throw new SMSHandlerException(
					" Can not convert gateway DLR status code to BTT standard DLR status code!");

		int code = 0;

		try {
			code = Integer.parseInt(standardStatus);
		} catch (Exception e) {

			throw new SMSHandlerException(
					" Can not convert gateway DLR status code to BTT standard DLR status code!", e);
		}

		// Each report gets a new record that keeps both the converted code and the raw gateway
		// status.
		dlrStatus.setMessageID(messageID);
		dlrStatus.setStatus(code);
		dlrStatus.setGwCode(gwStatus);
		dlrStatus.setToNumber(toNumber);

		// DLRMemoryStore, for example, puts the record under its message ID, replacing any earlier
		// record for that message.
		this.config.getDlrStore().updateDLRItem(dlrStatus);

		if (log.doDebug())
			log.debug(StringUtils.contactString(new Object[] {
					"BTTDeliveryReportHandler DLR Store update successfully: messageID=", messageID,
					" , Standard Status=", Integer.valueOf(code),
					" , toNumber=", toNumber }));

	}

	/**
	 * validate the DLR handler configuration data
	 */
	private void validateConfig() {

		String pname = null;

		// Checks run in a fixed order and only the first missing field is reported. The second
		// group runs only when the first passes, so parameterNames is known to be non-null there.
		if (this.config.getParameterNames() == null)
			pname = "parameterNames";
		else if (this.config.getDlrStore() == null)
			pname = "dlrStore";
		else if (this.config.getStatusCodeConverter() == null)
			pname = "statusCodeConverter";

		if (pname != null)
			throw new SMSHandlerException(" Mandatory field: [" + pname
					+ "] of BTTDeliveryReportHandler configuration must be set!");

		pname = null;

		if (this.config.getParameterNames().getStatusParamName() == null)
			pname = "statusParamName";
		else if (this.config.getParameterNames().getMessageIDParamName() == null)
			pname = "messageIDParamName";

		if (pname != null)
			throw new SMSHandlerException(" Mandatory parameter name: [" + pname
					+ "] of BTTDeliveryReportHandler configuration must be set!");

	}

	/**
	 * validate the DLR data, if messageID or status is missed, report error.
	 * 
	 * @param messageID
	 * @param gwStatus
	 * @throws SMSHandlerException
	 */
	private void validateData(String messageID, String gwStatus) throws SMSHandlerException {

		String pname = null;

		if (messageID == null)
			pname = "messageID";
		else if (gwStatus == null)
			pname = "status";

		// The field name doubles as the prefix of the configuration name in the message: a null
		// gateway status gives pname "status", and the text then points to statusParamName.
		// messageID is checked first, so at most one missing field is reported.
		if (pname != null)
			throw new SMSHandlerException(
					" BTTDeliveryReportHandler can not obtain the value for field: [" + pname
							+ "].  Please check if the DLR configuration of corresponding : ["
							+ pname + "ParamName] is matched with the DLR request data");

	}
}
