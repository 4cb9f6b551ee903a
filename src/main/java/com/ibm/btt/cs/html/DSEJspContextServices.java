package com.ibm.btt.cs.html;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlStateInfo;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.dojo.tag.StrEscapeUtil;

/**
 * The services of a page of the HTML channel (page attribute utb): the data of the request's
 * operation context (request attribute dse_operCtx, set by the request handler; a page shown
 * without one sees the session context), its errors, and the fields a page posts back to go on.
 * The values the page posts back are dse_sessionId, dse_applicationId, dse_pageId (the session's
 * page id), dse_operationName, dse_processorId and dse_processorState (those the context has).
 */
public class DSEJspContextServices implements JspContextServices {

	private HttpServletRequest request;
	private Context context;
	private String sessionId;
	private String applicationSessionId = HtmlConstants.IGNORE;
	private String errorPrefix = "<font color=\"red\">";
	private String errorSuffix = "</font>";
	private String errorMarker = "*";

	/**
	 * Takes the context and the session of the request.
	 */
	public void initialize(HttpServletRequest aRequest) throws DSEException {
		request = aRequest;
		context = (Context) request.getAttribute(HtmlConstants.OPERATIONCONTEXT);
		if (context != null) {
			sessionId = (String) context.tryGetValueAt(HtmlConstants.SESSIONID);
			Object applicationId = context.tryGetValueAt(HtmlConstants.APPLICATIONID);
			if (applicationId != null) {
				applicationSessionId = applicationId.toString();
			}
		}
		if (sessionId == null) {
			HttpSession session = request.getSession(false);
			sessionId = session == null ? null : session.getId();
		}
		if (context == null) {
			context = getSessionContext();
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The session context, or null when the request has no session.
	 */
	public Context getSessionContext() {
		try {
			return SessionHandler.findCurrentContextForSession(sessionId);
		} catch (DSEException e) {
			return null;
		}
	}

	/**
	 * The id of the application session the page runs in, "-1" for none.
	 */
	public String getApplicationSessionId() {
		return applicationSessionId;
	}

	/**
	 * The context of the application session, or null.
	 */
	public Context getApplicationSessionContext() {
		try {
			return SessionHandler.getCurrentContextForSession(sessionId, applicationSessionId);
		} catch (DSEException e) {
			return null;
		}
	}

	/**
	 * The value of the session context of that name, or null; the locale (dse_locale) is a
	 * Locale.
	 */
	public Object getSessionValue(String name) {
		Context sessionContext = getSessionContext();
		Object value = sessionContext == null ? null : sessionContext.tryGetValueAt(name);
		if (HtmlConstants.LOCALE.equals(name) && value != null && !(value instanceof Locale)) {
			String[] parts = value.toString().split("[_-]");
			value = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		}
		return value;
	}

	public String getSessionId() {
		return sessionId;
	}

	public DataElement getElement(String name) {
		return context == null ? null : context.tryGetElementAt(name);
	}

	/**
	 * The value of that name in the context; dse_procInfoTable is the information of the
	 * session's flows by processor id.
	 */
	public Object getValue(String name) {
		if (HtmlConstants.PROCINFOTABLE.equals(name)) {
			try {
				return HtmlProcessorManager.getProcessorInfoTable(sessionId);
			} catch (DSEException e) {
				return null;
			}
		}
		return context == null ? null : context.tryGetValueAt(name);
	}

	/**
	 * The value formatted by the field's type for a page in the session's locale; "" when there
	 * is none.
	 */
	public String getStringValue(String name) {
		DataElement element = getElement(name);
		Object value = element == null ? null : element.getValue();
		if (value == null) {
			return "";
		}
		if (element instanceof DataField && element.getDescriptor() instanceof AbstractPropertyDescriptor && !(value instanceof String)) {
			StringWriter writer = new StringWriter();
			try {
				((AbstractPropertyDescriptor) element.getDescriptor()).formatToWriter(value, "html", writer, getLocale(),
						element.getParameters());
				return writer.toString();
			} catch (DSEException e) {
				return value.toString();
			}
		}
		return value.toString();
	}

	private Locale getLocale() {
		Object locale = getSessionValue(HtmlConstants.LOCALE);
		return locale instanceof Locale ? (Locale) locale : Locale.getDefault();
	}

	public String getLocaleId() {
		return getLocale().toString();
	}

	public ErrorInfo getErrorInfo(String fieldName) {
		DataElement element = getElement(fieldName);
		return element == null ? null : element.getErrorInfo();
	}

	public boolean isFieldInError(String fieldName) {
		return getErrorInfo(fieldName) != null;
	}

	public String[] getFieldValidationErrorList(String fieldName) {
		ErrorInfo errors = getErrorInfo(fieldName);
		return errors == null ? new String[0] : errors.values().toArray(new String[errors.size()]);
	}

	public String getFieldValidationError(String fieldName, int index) {
		String[] errors = getFieldValidationErrorList(fieldName);
		return index >= 0 && index < errors.length ? errors[index] : "";
	}

	public String getFieldValidationErrorDecorated(String fieldName, int index) {
		String error = getFieldValidationError(fieldName, index);
		return error.length() == 0 ? "" : errorPrefix + StrEscapeUtil.escapeForHTML(error) + errorSuffix;
	}

	public String getFieldErrorMarker(String fieldName) {
		return isFieldInError(fieldName) ? errorMarker : "";
	}

	/**
	 * The text the field was refused with, "" when it is not in error.
	 */
	public String getInputDataInError(String fieldName) {
		ErrorInfo errors = getErrorInfo(fieldName);
		Object input = errors == null ? null : errors.getInputObject();
		return input == null ? "" : input.toString();
	}

	/**
	 * The description of the field in its definition, or its name.
	 */
	public String getFieldLabel(String fieldName) {
		DataElement element = getElement(fieldName);
		return element == null || element.getDescription().length() == 0 ? fieldName : element.getDescription();
	}

	/**
	 * The messages of the fields of the context's data that a value was refused for.
	 */
	public String[] getValidationErrorList() {
		List<String> messages = new ArrayList<String>();
		if (context != null) {
			try {
				addErrors(context.getKeyedCollection(), messages);
			} catch (DSEException e) {
				// a context without data has no errors
			}
		}
		return messages.toArray(new String[messages.size()]);
	}

	private static void addErrors(DataElement element, List<String> messages) {
		if (element.getErrorInfo() != null) {
			messages.addAll((Collection<String>) element.getErrorInfo().values());
		}
		if (element instanceof DataCollection) {
			for (Enumeration e = ((DataCollection) element).getEnumeration(); e.hasMoreElements();) {
				addErrors((DataElement) e.nextElement(), messages);
			}
		}
	}

	public String[] getJspFormatErrorList() {
		return getValidationErrorList();
	}

	/**
	 * The messages of the cross validation (dse_errorMessages).
	 */
	public String[] getCrossValidationErrorList() {
		Object messages = getValue(HtmlConstants.ERRORMESSAGES);
		return messages instanceof String[] ? (String[]) messages : new String[0];
	}

	public boolean isThereAnyError() {
		return getValidationErrorList().length > 0 || getCrossValidationErrorList().length > 0;
	}

	public boolean isFieldHidden(String fieldName) {
		return isParameterTrue(getElement(fieldName), "hidden");
	}

	public boolean isFieldMandatory(String fieldName) {
		return isParameterTrue(getElement(fieldName), "mandatory");
	}

	public boolean isFieldReadOnly(String fieldName) {
		return isParameterTrue(getElement(fieldName), "readOnly");
	}

	/**
	 * Whether the field's parameter is "true" (false for no field); the Struts tags' service asks it too.
	 */
	public static boolean isParameterTrue(DataElement element, String parameter) {
		return element != null && "true".equals(element.getParameters().get(parameter));
	}

	/**
	 * The exception the request ended with (request attribute dse_exception), or null.
	 */
	public DSEException getException() {
		Object exception = request.getAttribute(HtmlConstants.EXCEPTION);
		if (exception instanceof DSEException) {
			return (DSEException) exception;
		}
		return exception instanceof Throwable ? new DSEException(exception.toString(), (Throwable) exception) : null;
	}

	public String getExceptionMessage() {
		Object exception = request.getAttribute(HtmlConstants.EXCEPTION);
		return exception instanceof Throwable && ((Throwable) exception).getMessage() != null ? ((Throwable) exception).getMessage() : "";
	}

	/**
	 * The HTML of the page (of the JSP base path) as it renders now, or "" when it cannot be
	 * rendered here (outside a request of the channel).
	 */
	public String getErrorPageHtml(String pageName) {
		if (ChannelContextContainer.getChannelResponse() == null) {
			return "";
		}
		try {
			DSEServletResponse buffer = new DSEServletResponse((HttpServletResponse) ChannelContextContainer.getChannelResponse().getResponse());
			request.getRequestDispatcher(getJspBasePath() + pageName).include(request, buffer);
			return buffer.getContent();
		} catch (Exception e) {
			return "";
		}
	}

	private String getJspBasePath() {
		Object basePath = getSessionValue(HtmlConstants.JSPBASEPATH);
		if (basePath == null) {
			basePath = ChannelInitializer.getSettings().tryGetValueAt(HtmlConstants.SETTINGSFILEPATHKEY);
		}
		return basePath == null ? "/" : basePath.toString();
	}

	/**
	 * The path of the pages of the application, as the browser reaches it.
	 */
	public String getBaseWebPath() {
		return request.getContextPath() + getJspBasePath();
	}

	public String getRequiredHtmlFields() {
		return getRequiredHtmlFields(null, null);
	}

	/**
	 * The hidden fields of a form that goes on from this page, with the event (transition) when
	 * one is given.
	 */
	public String getRequiredHtmlFields(String pageName, String transitionName) {
		StringBuffer fields = new StringBuffer();
		for (String[] field : requiredFields(transitionName)) {
			fields.append("<input type=\"hidden\" name=\"").append(field[0]).append("\" value=\"")
					.append(StrEscapeUtil.escapeForHTML(field[1])).append("\"/>");
		}
		return fields.toString();
	}

	public String getRequiredHtmlFieldsForGETMethod() {
		return getRequiredHtmlFieldsForGETMethod(null, null);
	}

	/**
	 * The parameters of a link that goes on from this page, with the event (transition) when one
	 * is given.
	 */
	public String getRequiredHtmlFieldsForGETMethod(String pageName, String transitionName) {
		StringBuffer parameters = new StringBuffer();
		for (String[] field : requiredFields(transitionName)) {
			parameters.append(parameters.length() == 0 ? "" : "&").append(field[0]).append("=").append(encode(field[1]));
		}
		return parameters.toString();
	}

	private List<String[]> requiredFields(String transitionName) {
		List<String[]> fields = new ArrayList<String[]>();
		addRequired(fields, HtmlConstants.SESSIONID, sessionId);
		addRequired(fields, HtmlConstants.APPLICATIONID, applicationSessionId);
		Context sessionContext = getSessionContext();
		addRequired(fields, HtmlConstants.PAGEID, sessionContext == null ? null : sessionContext.tryGetValueAt(HtmlConstants.PAGEID));
		String[] names = { HtmlConstants.OPERATIONNAME, HtmlConstants.PROCESSORID, HtmlConstants.PROCESSORSTATE };
		for (String name : names) {
			addRequired(fields, name, getValue(name));
		}
		addRequired(fields, HtmlConstants.NEXTEVENTNAME, transitionName);
		return fields;
	}

	private static void addRequired(List<String[]> fields, String name, Object value) {
		if (value != null) {
			fields.add(new String[] { name, value.toString() });
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * A link to the request servlet of the application that goes on from this page with that
	 * event, and the parameters given ("name=value" joined by &amp;).
	 */
	public String getLinkToPage(String pageName, String transitionName, String parameterListText) {
		String link = request.getContextPath() + "/Request?" + getRequiredHtmlFieldsForGETMethod(pageName, transitionName);
		return parameterListText == null || parameterListText.length() == 0 ? link : link + "&" + parameterListText;
	}

	public String getSessionIdHtmlField() {
		return "<input type=\"hidden\" name=\"" + HtmlConstants.SESSIONID + "\" value=\""
				+ StrEscapeUtil.escapeForHTML(sessionId == null ? "" : sessionId) + "\"/>";
	}

	public String getSessionIdParameter() {
		return HtmlConstants.SESSIONID + "=" + encode(sessionId == null ? "" : sessionId);
	}

	public void setErrorDecorationPrefix(String prefix) {
		errorPrefix = prefix;
	}

	public void setErrorDecorationSuffix(String suffix) {
		errorSuffix = suffix;
	}

	public void setErrorMarker(String marker) {
		errorMarker = marker;
	}

	/**
	 * The information of the state the page's flow is in, kept with the flow for its next
	 * request.
	 */
	private HtmlStateInfo getStateInfo() throws DSEObjectNotFoundException {
		Hashtable infos = (Hashtable) getValue(HtmlConstants.PROCINFOTABLE);
		Object processorId = getValue(HtmlConstants.PROCESSORID);
		HtmlProcessorInfo info = infos == null || processorId == null ? null : (HtmlProcessorInfo) infos.get(processorId);
		if (info == null || info.getCurrentStateInfo() == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, HtmlConstants.PROCESSORID, "The page belongs to no flow that goes on");
		}
		return info.getCurrentStateInfo();
	}

	public void addDataElementToTransitionContext(String transitionName, String dataAlias) throws DSEException {
		getStateInfo().addDataElementToTransitionContext(transitionName, dataAlias);
	}

	public void createTransitionContext(String transitionName, Vector aliases) throws DSEException {
		getStateInfo().createTransitionContext(transitionName, aliases);
	}

	public void removeDataElementFromTransitionContext(String transitionName, String dataAlias) throws DSEException {
		getStateInfo().removeDataElementFromTransitionContext(transitionName, dataAlias);
	}

	public void setTransitionParameter(String transitionName, String parameterName, String newValue) throws DSEObjectNotFoundException {
		getStateInfo().setTransitionParameter(transitionName, parameterName, newValue);
	}
}
