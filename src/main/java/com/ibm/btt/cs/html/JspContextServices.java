package com.ibm.btt.cs.html;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.Vector;

/**
 * <p>
 * This interface groups methods to be
 * used by HTML templates to render data
 * obtained from the context. 
 * Rather than using this interface
 * directly, HTML templates should use it
 * through the implicit object called
 * <code>ctx</code>, available in all HTML
 * templates.
 * </p>
 * 
 */
public interface JspContextServices {
	/**
	 * The FileHeader used to include in each code header.
	 */
	public static final String COPYRIGHT = "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit "
			+ "Source Materials " + "Copyright(C) 2006 - 2017 Examplesoft Corp. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. "
			+ "ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. "
			+ "555-0100 ";

	/**
	 * This method can be used to add an element
	 * to a transition context, which will be
	 * used to render fields.
	 * @param transitionName The name of
	 * the transition context to which the
	 * field should be added.
	 * @param dataAlias The alias as
	 * it will be used in the template.
	 * @throws DSEException If any
	 * chained exception is created.
	 */
	public void addDataElementToTransitionContext(String transitionName,
			String dataAlias) throws DSEException;
	/**
	 * This method can be used to create 
	 * a transition context, which will be
	 * used to render field elements from.
	 * @param transitionName The name of
	 * the transition context to be created.
	 * @param aliases Parameter names as
	 * they will be used in the template.
	 * If parameter names coincide with
	 * field names, no need to declare
	 * an alias.
	 * @throws DSEException If any
	 * chained exception is created.
	 */
	public void createTransitionContext(String transitionName, Vector aliases)
			throws DSEException;
	/**
	 * The base web path is the path to be used in
	 * all links to different pages of the web
	 * application.
	 * @return The relative path,
	 * as configured in the BTT Settings file.
	 */
	public String getBaseWebPath();
	/**
	 * Retrieves the top-level context of the
	 * current transaflow conversation.
	 * @return The underlying framework
	 * level object ({@link com.ibm.btt.base.Context})
	 * to be used within the HTML template.
	 */
	public Context getContext();
	/**
	 * This method can be used to obtain
	 * the cross field validation error
	 * messages that have occurred during 
	 * the validation of data that has been 
	 * sent to the framework.
	 * @return The set of error messages
	 * that would occur in the top error
	 * messages area of a web client (invalid
	 * data for fields can also be found
	 * near the invalid fields).
	 */
	public String[] getCrossValidationErrorList();
	/**
	 * Retrieves a framework field element
	 * with the indicated name.
	 * @param name The field name.
	 * @return The field element.
	 */
	public DataElement getElement(String name);
	/**
	 * Retrieves a framework level error object.
	 * @param fieldName The field name.
	 * @return The framework level object holding
	 * a field validation error.
	 */
	public ErrorInfo getErrorInfo(String fieldName);
	/**
	 * This method returns the
	 * real HTML corresponding to 
	 * the given page (useful for
	 * producing output in an 
	 * ad-hoc manner).
	 * @param pageName The page name.
	 * @return The HTML text for 
	 * such page, to be included
	 * within the HTML output of
	 * the current page.
	 */
	public String getErrorPageHtml(String pageName);
	/**
	 * This method can be used to
	 * retrieve a framework level
	 * exception produced somewhere
	 * while rendering a web page.
	 * @return The underlying exception
	 * thrown during rendering.
	 */
	public DSEException getException();
	/**
	 * This method can be used to
	 * retrieve a string representing
	 * a message that has been thrown inside a
	 * framework level exception, so it can be 
	 * used to show an error message in the 
	 * corresponding web client.
	 * @return The error message thrown within
	 * the exception (if any).
	 */
	public String getExceptionMessage();
	/**
	 * This method can be used
	 * to retrieve the text of the
	 * symbol to be displayed when
	 * a certain data input field has
	 * an error (after validation).
	 * @param fieldName The field name.
	 * @return The text of the symbol
	 * (or whatever HTML text) around
	 * error input fields in a web client.
	 */
	public String getFieldErrorMarker(String fieldName);
	/**
	 * This method can be used
	 * to retrieve the textual
	 * label used for tagging a certain
	 * field within the client
	 * GUI.
	 * @param fieldName The field name.
	 * @return The caption of the
	 * field.
	 */
	public String getFieldLabel(String fieldName);

	/**
	 * This method can be used to
	 * retrieve the i-th error message
	 * associated to a certain field.
	 * @param fieldName The field name.
	 * @param index Specifies which
	 * field error message should be
	 * chosen (with respect to others).
	 * @return The i-th validation error
	 * message for the field, as a plain
	 * string.
	 */
	public String getFieldValidationError(String fieldName, int index);
	/**
	 * This method can be used to retrieve
	 * the i-th error message associated to
	 * a certain field, decorated with the proper
	 * error symbol or strong text used
	 * to give more prominence to validation
	 * errors (tipically an experience
	 * of using red characters is achieved).
	 * @param fieldName The field name.
	 * @param index Which message should be
	 * chosen (with respect to others).
	 * @return The i-th validation error
	 * message for the field, as a string
	 * tagged properly as HTML code.
	 */
	public String getFieldValidationErrorDecorated(String fieldName, int index);
	/**
	 * This method can be used to obtain
	 * all the error messages associated
	 * with a certain field.
	 * @param fieldName The field name.
	 * @return The set of error messages
	 * associated to the field.
	 */
	public String[] getFieldValidationErrorList(String fieldName);
	/**
	 * This method can be used to get the
	 * value of the field as wrong data 
	 * (that is,data that has been inserted
	 * wrongly by the user so that the 
	 * framework cannot understand it while
	 * validating), as it was input in custom
	 * code (DSE code) that performed additional
	 * validations.
	 * @param fieldName The field name.
	 * @return The string that
	 * could not be translated to
	 * a proper value for the field.
	 */
	public String getInputDataInError(String fieldName);
	/**
	 * This method can be used to obtain
	 * the set of error messages produced
	 * during input conversion and
	 * format validation.
	 * @return The set of validation
	 * error messages associated
	 * to input data fields.
	 */
	public String[] getJspFormatErrorList();
	/**
	 * This method returns an hyperlink
	 * that can be inserted to display
	 * another page, as a plain string.
	 * @param pageName The application
	 * page which is the target of the link.
	 * @param transitionName The transition
	 * to be performed when the link is 
	 * clicked.
	 * @param parameterListText This is
	 * a list of <code>field=value</code>
	 * items that should be passed to 
	 * the hyperlink as parameters,
	 * separated by ampersand signs (<code>&amp;</code>).
	 * @return A string
	 * representing the plain
	 * text hyperlink.
	 */
	public String getLinkToPage(String pageName, String transitionName,
			String parameterListText);
	/**
	 * This method retrieves the locale id
	 * for the current transaflow 
	 * conversation.
	 * @return The locale id.
	 */
	public String getLocaleId();
	/**
	 * This method can be used to obtain
	 * an HTML fragment containing the 
	 * definition of the JSP form fields
	 * that should be always included to 
	 * transfer context reference to
	 * the different pages of the web
	 * application (tipically, hidden
	 * inputs of the page with the 
	 * zone id parameters).
	 * @return The HTML code ready to
	 * be included between the 
	 * '&lt;form&gt;' and '&lt;/form&gt;'
	 * tags, as another field.
	 */
	public String getRequiredHtmlFields();
	/**
	 * This method can be used to obtain
	 * a the required fields for a form which
	 * are needed for the given transition 
	 * parameters.
	 * This method can be used when the GET
	 * method is used, so that no fields or
	 * data can be hidden even in the main
	 * form and everything is rendered as 
	 * fields.
	 * @param pageName The page name.
	 * @param transitionName The transition
	 * to be performed when the link that 
	 * is the result of the form is to
	 * be clicked.
	 * @return The HTML source code that
	 * allows to include the required field,
	 * to be added in other form if needed
	 * (like in an auto submit form, where
	 * not manually-entered data by the
	 * user is to be submitted).
	 */
	public String getRequiredHtmlFields(String pageName, String transitionName);
	/**
	 * This method can be used to obtain
	 * an HTML fragment containing the 
	 * definition of several parameters that
	 * should be always added to the URL
	 * of the link that will be shown as
	 * the result of the form (using
	 * the GET method).
	 * @return The HTML code ready to
	 * be used as another parameter 
	 * within the <code>a href</code> tag
	 * of the link that is the result
	 * of firing this form.
	 */
	public String getRequiredHtmlFieldsForGETMethod();
	/**
	 * This method can be used to obtain
	 * a the required fields for a form,
	 * for the given transition parameters.
	 * This method can be used when the GET
	 * method is used and there are custom
	 * parameters to be added to the link,
	 * that aren't required fields.
	 * @param pageName The page name.
	 * @param transitionName The transition
	 * to be performed when the link that 
	 * is the result of the form is to
	 * be clicked.
	 * @return The HTML source code that
	 * allows to include a required field,
	 * to be added in other tag of the page
	 * so that all the fields are passed as
	 * a result of an auto submit form.
	 */
	public String getRequiredHtmlFieldsForGETMethod(String pageName,
			String transitionName);
	/**
	 * This method can be used to obtain
	 * the current session id of the
	 * HTTP session being dealt with.
	 * @return The session id.
	 */
	public String getSessionId();
	/**
	 * This method retrieves an HTML hidden field
	 * declared to be rendered as another input field
	 * for transport of the session id between
	 * client and server.
	 * @return The HTML input field ready to be included
	 * in a form.
	 */
	public String getSessionIdHtmlField();
	/**
	 * This method retrieves an HTML parameter declared to
	 * be rendered as another URL parameter for transport
	 * of the session id between client and server.
	 * @return The HTML parameter ready to be included in
	 * a link.
	 */
	public String getSessionIdParameter();
	/**
	 * This method can be used to print
	 * the value of the element with the
	 * given name as a string to be rendered
	 * in the HTML template directly.
	 * @param name The field name.
	 * @return The value of the field with
	 * the given name, converted to a string.
	 */
	public String getStringValue(String name);
	/**
	 * This method can be used to 
	 * retrieve error messages occurred
	 * while validating the raw input
	 * data sent by the user.
	 * @return The set of validation
	 * error messages produced for invalid
	 * data, as plain strings.
	 */
	public String[] getValidationErrorList();
	/**
	 * Retrieves the framework-level
	 * object held in a JSP context,
	 * for a certain field with the
	 * indicated name.
	 * @param name The field name.
	 * @return The value object,
	 * as in the corresponding
	 * object for the field, held
	 * in the framework's tree based
	 * collection of fields.
	 */
	public Object getValue(String name);
	/**
	 * This method can be used to
	 * recognize if a certain field
	 * has been marked as hidden
	 * for the current page.
	 * @param fieldName The field name.
	 * @return <code>true</code> if
	 * the field is hidden, <code>false</code>
	 * if it is not.
	 */
	public boolean isFieldHidden(String fieldName);
	/**
	 * This method can be used to recognize
	 * if a certain data field was wrong
	 * in the input data sent by the user.
	 * @param fieldName The field name.
	 * @return <code>true</code> if
	 * the field was wrongly typed by
	 * the user in the last update from 
	 * the client, <code>false</code>
	 * if the value for the field is 
	 * perfectly correct.
	 */
	public boolean isFieldInError(String fieldName);
	/**
	 * This method can be used to
	 * recognize if a certain field
	 * has been marked as mandatory
	 * for the current page.
	 * @param fieldName The field name.
	 * @return <code>true</code> if
	 * the field is mandatory, <code>false</code>
	 * if it is not.
	 */
	public boolean isFieldMandatory(String fieldName);
	/**
	 * This method can be used to
	 * recognize if a certain field
	 * has been marked as being read only
	 * for the current page.
	 * @param fieldName The field name.
	 * @return <code>true</code> if
	 * the field is read only, <code>false</code>
	 * if it is not.
	 */
	public boolean isFieldReadOnly(String fieldName);
	/**
	 * This method can be used to check if 
	 * any errors have ocurred in the 
	 * validation of data provided by the user.
	 * @return <code>true</code> if there 
	 * happened to be any errors in the
	 * fields when performing simple 
	 * validations.
	 */
	public boolean isThereAnyError();
	/**
	 * This method can be used to remove
	 * an (already set) element from
	 * a transition context, which will be
	 * used to render fields.
	 * @param transitionName The name of
	 * the transition context from which the
	 * field should be removed.
	 * @param dataAlias The alias as
	 * it will be used in the template.
	 * @throws DSEException If any
	 * chained exception is created.
	 */
	public void removeDataElementFromTransitionContext(String transitionName,
			String dataAlias) throws DSEException;
	/**
	 * This method can be used to indicate
	 * what constant text should be put at 
	 * the head of the error messages being
	 * presented to the user.
	 * @param prefix The error prefix that
	 * substitutes the current one (if any).
	 */
	public void setErrorDecorationPrefix(String prefix);
	/**
	 * This method can be used to indicate
	 * what constant text should be put at 
	 * the tail of the error messages being
	 * presented to the user.
	 * @param suffix The error suffix that
	 * substitutes the current one (if any).
	 */
	public void setErrorDecorationSuffix(String suffix);
	/**
	 * This method can be used to indicate
	 * the html code (text, etc.) to be used
	 * to close to fields that require the
	 * user to input a correct value.
	 * @param marker The HTML code that
	 * will substitute the current one
	 * (if any).
	 */
	public void setErrorMarker(String marker);
	/**
	 * This method can be used to
	 * set the value of a parameter
	 * to be added to an existed
	 * transition.
	 * @param transitionName The name
	 * of the transition to which the 
	 * parameter will be added.
	 * @param parameterName The parameter
	 * to be set (if the parameteris already
	 * set, its value will be modified).
	 * @param newValue The new value for
	 * the parameter.
	 * @throws DSEObjectNotFoundException If
	 * the transition cannot be found.
	 */
	public void setTransitionParameter(String transitionName,
			String parameterName, String newValue)
			throws DSEObjectNotFoundException;
}
