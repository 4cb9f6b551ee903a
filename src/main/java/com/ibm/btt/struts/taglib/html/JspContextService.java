package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;

/**
 * The <CODE>JspContextService</CODE> is used when providing access to the
 * DSE processed data from within a JSP page. This is not an exhaustive
 * interface but rather the main methods to be used.
 */

public interface JspContextService {

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";



    /**
     * 
     * This method gets the value for the validation Exception on the passed
     * field.
     * 
     * @param name
     *            the name of the field for which we need the Validation
     *            Exception
     * 
     * @param tag
     *            the type of exception
     * 
     * @return the exception
     */
    public String getFieldValidationError(String name, int tag);
    
    
    public String[] getValidationErrorList() throws DSEInvalidRequestException;
    public String[] getCrossValidationErrorList();

    /**
     * 
     * Returns the value of the named field as a String.
     * 
     * @param name
     *            the name of the field
     * 
     * @return the value as a String
     */
    public String getStringValue(String name);

 
    /**
     * If this field is hidden in the data model then return true.
     * 
     * @param name
     *            the name of the field
     * 
     * @return <code>true</code> if this field is hide from view.
     */
    public boolean isFieldHidden(String name);

    /**
     * If this field is in error, return the value that is in error
     * 
     * @param name
     *            the name of the field
     * 
     * @return the value in error, otherwise null.
     */
    public String getInputDataInError(String name);


    /**
     * If this field is making use of the user interface in the "read-only"
     * model, we can do something with that by supporting that with this method.
     * 
     * @param name
     *            String name of the field
     * 
     * @return <code>true</code> if this field is read only <code>false</code>
     *         if this field is editable.
     */
    public boolean isFieldReadOnly(String name);

    /**
     * Tells whether the field is in error.
     * 
     * @param name
     *            String name of the field.
     * 
     * @return <code>true</code> if this field has been stored as a formatting
     *         error.
     */
    public boolean isFieldInError(String name);


    /**
     * This method will get the value of the DataElement and return it as it is
     * stored in the object.
     * 
     * @param namedKey
     *            String
     * 
     * @return the object value of the element requested by the name
     */
    public Object getValue(String namedKey);

    /**
     * Returns the data element for the given key.
     * 
     * @param namedKey
     *            String the key to use in searching
     * 
     * @return <code>DataElement</code> for the key.
     */
    public DataElement getElement(String namedKey);

}
