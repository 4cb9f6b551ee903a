package com.ibm.btt.struts.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * A form bean whose properties move to and from the fields of a BTT context of the same names.
 * Only the properties the subclass declares take part, and only names the context (or its chain)
 * holds. A value going to the context is validated by the field's type for the html conversion;
 * the ones that fail are answered as errors on their property, and the field keeps its value.
 */
public class BTTActionForm extends ActionForm {

	/**
	 * Copies the properties that are set (not null) into the context.
	 */
	public ActionErrors populateToContext(Context context, ActionMapping mapping) throws Exception {
		ActionErrors errors = new ActionErrors();
		PropertyDescriptor[] properties = Introspector.getBeanInfo(getClass(), ActionForm.class).getPropertyDescriptors();
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].getReadMethod() != null) {
				Object value = properties[i].getReadMethod().invoke(this);
				if (value != null) {
					copyToContext(context, properties[i].getName(), value, errors);
				}
			}
		}
		return errors;
	}

	/**
	 * Copies the request parameters (a String, or a String[] for a parameter sent several times)
	 * into the context.
	 */
	public ActionErrors populateToContext(Context context, ActionMapping mapping, Map parameters) throws Exception {
		ActionErrors errors = new ActionErrors();
		PropertyDescriptor[] properties = Introspector.getBeanInfo(getClass(), ActionForm.class).getPropertyDescriptors();
		for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry parameter = (Map.Entry) i.next();
			for (int j = 0; j < properties.length; j++) {
				if (properties[j].getName().equals(parameter.getKey())) {
					copyToContext(context, (String) parameter.getKey(), parameter.getValue(), errors);
					break;
				}
			}
		}
		return errors;
	}

	/**
	 * Sets each writable property from the context field of its name, converted to the property's
	 * type.
	 */
	public void populateFromContext(Context context, ActionMapping mapping) throws Exception {
		PropertyDescriptor[] properties = Introspector.getBeanInfo(getClass(), ActionForm.class).getPropertyDescriptors();
		for (int i = 0; i < properties.length; i++) {
			DataElement element = context.tryGetElementAt(properties[i].getName());
			if (properties[i].getWriteMethod() != null && element instanceof DataField) {
				BeanUtils.copyProperty(this, properties[i].getName(), element.getValue());
			}
		}
	}

	private void copyToContext(Context context, String name, Object value, ActionErrors errors) throws Exception {
		DataElement element = context.tryGetElementAt(name);
		if (element == null) {
			return;
		}
		try {
			context.setValueAt(name, element.validate(value, "html"));
		} catch (DSETypeException e) {
			errors.add(name, new ActionMessage(e.getMessage(), false));
		}
	}
}
