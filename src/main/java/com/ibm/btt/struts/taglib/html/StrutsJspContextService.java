package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.struts.base.BTTRequestProcessorUtil;
import com.ibm.btt.struts.session.SessionWrap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;

/**
 * The data of a Struts request for the JSP tags: the request's action context, else the flow
 * context of its process, and the Struts errors of the request (the request attribute
 * org.apache.struts.action.ERROR), whose texts come from the module's message resources.
 */
public class StrutsJspContextService implements JspContextService {

	private HttpServletRequest request;

	private Context context;

	/**
	 * The service of the page (its attribute "utb"), made for the page's request when the page
	 * has none yet.
	 */
	public static JspContextService getInstance(PageContext pageContext) throws DSEObjectNotFoundException {
		Object utb = pageContext.getAttribute("utb");
		if (utb instanceof JspContextService) {
			return (JspContextService) utb;
		}
		StrutsJspContextService service = new StrutsJspContextService();
		service.initialize((HttpServletRequest) pageContext.getRequest());
		pageContext.setAttribute("utb", service);
		return service;
	}

	/**
	 * DSEObjectNotFoundException when the request has neither an action context nor a flow
	 * context.
	 */
	public void initialize(HttpServletRequest request) throws DSEObjectNotFoundException {
		this.request = request;
		context = (Context) request.getAttribute("actionContext");
		if (context == null) {
			context = (Context) SessionWrap.getValue(request,
					"com.ibm.btt.struts.BTTFLOWCONTEXT." + BTTRequestProcessorUtil.getProcessId(request));
		}
		if (context == null) {
			throw new DSEObjectNotFoundException("The request has no BTT context");
		}
	}

	/**
	 * The value in its html form (as the field's type formats it), or null when the context has
	 * no element of that name or the element no value.
	 */
	public String getStringValue(String name) {
		DataElement element = context.tryGetElementAt(name);
		if (element == null || element.getValue() == null) {
			return null;
		}
		if (element.getDescriptor() instanceof AbstractPropertyDescriptor) {
			StringWriter writer = new StringWriter();
			try {
				((AbstractPropertyDescriptor) element.getDescriptor()).formatToWriter(element.getValue(), "html", writer,
						RequestUtils.getUserLocale(request, null), element.getParameters());
				return writer.toString();
			} catch (DSETypeException e) {
				// a value its type cannot format is shown as it is
				return element.getValue().toString();
			}
		}
		return element.getValue().toString();
	}

	public Object getValue(String namedKey) {
		return context.tryGetValueAt(namedKey);
	}

	public DataElement getElement(String namedKey) {
		return context.tryGetElementAt(namedKey);
	}

	public boolean isFieldHidden(String name) {
		return false;
	}

	public boolean isFieldReadOnly(String name) {
		return DSEJspContextServices.isParameterTrue(getElement(name), "readOnly");
	}

	public boolean isFieldInError(String name) {
		ActionMessages errors = getErrors();
		return errors != null && errors.size(name) > 0;
	}

	/**
	 * What the user sent for a field in error, or null.
	 */
	public String getInputDataInError(String name) {
		return isFieldInError(name) ? request.getParameter(name) : null;
	}

	/**
	 * The text of the field's error of that index, or null.
	 */
	public String getFieldValidationError(String name, int tag) {
		ActionMessages errors = getErrors();
		if (errors == null) {
			return null;
		}
		Iterator i = errors.get(name);
		for (int n = 0; i.hasNext(); n++) {
			ActionMessage error = (ActionMessage) i.next();
			if (n == tag) {
				return text(error);
			}
		}
		return null;
	}

	/**
	 * The texts of all the errors.
	 */
	public String[] getValidationErrorList() throws DSEInvalidRequestException {
		ActionMessages errors = getErrors();
		return errors == null ? new String[0] : texts(errors.get());
	}

	/**
	 * The texts of the errors that are not of one field (the global ones).
	 */
	public String[] getCrossValidationErrorList() {
		ActionMessages errors = getErrors();
		return errors == null ? new String[0] : texts(errors.get(ActionMessages.GLOBAL_MESSAGE));
	}

	private ActionMessages getErrors() {
		return (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
	}

	private String[] texts(Iterator errors) {
		List texts = new ArrayList();
		while (errors.hasNext()) {
			texts.add(text((ActionMessage) errors.next()));
		}
		return (String[]) texts.toArray(new String[texts.size()]);
	}

	private String text(ActionMessage error) {
		MessageResources resources = (MessageResources) request.getAttribute(Globals.MESSAGES_KEY);
		if (!error.isResource() || resources == null) {
			return error.getKey();
		}
		String text = resources.getMessage(RequestUtils.getUserLocale(request, null), error.getKey(), error.getValues());
		return text == null ? error.getKey() : text;
	}
}
