package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.Conversion;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.Validation;
import com.ibm.btt.base.types.impl.annotation.Generation;
import com.ibm.btt.base.types.impl.annotation.GenerationPolicy;
import com.ibm.btt.base.types.impl.utils.FieldAttribute;
import com.ibm.btt.base.types.impl.utils.TypeUtils;
import com.ibm.btt.utils.StringUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This utility class will merge three set of properties used to define a
 * validation specification, excluding the parameters that were excluded from
 * client-side generation using annotations.
 * 
 */
class TypeGeneratorUtils {

	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    /**
     * The method will return a map of the parameters that can be send to the
     * client side related to the type used in the <code>DataElement</code>
     * 
     * @param dataField
     * @return Return a client side attributes. Return an empty collection if no parameter avaiable.
     * @throws IllegalArgumentException if <tt> dataField == null </tt>
     */
    public static Map<String, Object> getClientSideAttributes(final DataField dataField) {
        // Uses the html conversion type.
        return getClientSideAttributes(dataField, "html");
    }

    /**
     * This method will return a map of the parameters that can be send to the
     * client side related to the type used in the <code>DataElement</code>.
     * 
     * @param dataField
     *            A <code>DataElement</code> that contain all infromation to
     *            render it on the client side.
     * @param conversionType
     *            Conversion type to be used when accessing the
     *            <code>Converter</code> used in the <code>PropertyDescription</code>.
     *            associated with the <code>DataElement</code>
     * @return A client side attributes. Return an empty collection if not
     *         parameter avaiable.
     * @throws IllegalArgumentException if <tt> dataField == null </tt>
     */
    public static Map<String, Object> getClientSideAttributes(final DataField dataField,
                                                              final String conversionType) {
        // Validate arguments
        if (dataField == null) {
            throw new IllegalArgumentException(
                                               "Argument dataField can not be null. DataField dataField");
        }

        // retrieve parameters
        final Hashtable<String, Object> params = dataField.getParameters();
        final PropertyDescription descriptor = dataField.getDescriptor();

        if (descriptor == null) {
            throw new IllegalArgumentException(
                                               "Argument type propertyDescriptor can not be null. PropertyDescription descriptor");
        }

        // Check for null.
        if (conversionType == null || conversionType.equals("")) {
            throw new IllegalArgumentException(
                                               "Argument conversionType can not be null. String conversionType");
        }
        // End null check

        // Create a return value.
        final HashMap<String, Object> result = new HashMap<String, Object>();

        // Retrieve validator and converter. Convert and validators can be
        // "null"
        final Validation validate = descriptor.getValidator();
        final Conversion conversion = descriptor.getConversion(conversionType);

        // process validators
        if (validate != null) {
            // Get an implementation class
            final Class<?> validatorImplClass = TypeUtils
                    .getInstance()
                    .getParamBeanImplClass(descriptor.getValidator().getClass());

            // A missing validator bean class returns an empty map, so converter attributes are
            // skipped too.
            if (validatorImplClass == null) {
                // return empty collection
                return new HashMap<String, Object>();
            }

            final List<FieldAttribute> validatorFields = TypeUtils
                    .getInstance().getFieldAttributes(validatorImplClass);

            // filter parameters
            final Hashtable<String, Object> validationParameters = getValidationParameters(params, descriptor);

            // filter fields
            compareAttributeForClient(result, validatorFields,
                                      validationParameters,
                                      GenerationPolicy.All,
                                      GenerationPolicy.Client);

        }

        // process converters
        if (conversion != null) {

            // Get an implementation class
            final Class<?> converterImplClass = TypeUtils
                    .getInstance()
                    .getParamBeanImplClass(conversion.getClass());

            // A missing converter bean class discards any validator attributes already collected
            // and returns an empty map.
            if (converterImplClass == null) {
                // return empty collection
                return new HashMap<String, Object>();
            }

            final List<FieldAttribute> converterFields = TypeUtils
                    .getInstance().getFieldAttributes(converterImplClass);

            // filter parameters
            final Hashtable<String, Object> converterParameters = getConverterParameters(params,
                                                                                         descriptor,
                                                                                         conversionType);

            compareAttributeForClient(result, converterFields,
                                      converterParameters,
                                      GenerationPolicy.All,
                                      GenerationPolicy.Client);
        }
        return result;
    }

    private static void compareAttributeForClient(HashMap<String, Object> result,
                                                  List<FieldAttribute> attributes,
                                                  Hashtable<String, Object> param,
                                                  GenerationPolicy... generationPolicys) {

        for (FieldAttribute fa : attributes) {
            // get attributes
            final Generation anno = fa.getField()
                    .getAnnotation(Generation.class);

            // fields without @Generation are always generated
            boolean generationType = (anno == null);
            for (GenerationPolicy policy : generationPolicys) {
                // Short-circuit: when anno is null, generationType is already true, so
                // anno.value() is never reached for unannotated fields. Annotated fields pass only
                // with policy All or Client.
                generationType = generationType || anno.value().equals(policy);
            }

            // copy the parameter when it is generated for the client
            if (generationType) {
                final String parameterName = fa.getName();
                // Merged parameters are null when no source had any, and then nothing is copied.
                // Only fields with a non-null merged value reach the result.
                if (parameterName != null && param != null) {
                    final Object parameter = param.get(parameterName);
                    if (parameter != null) {
                        // Converter attributes are added after validator ones, so a converter
                        // parameter with the same name wins.
                        result.put(parameterName, parameter);
                    }
                }
            }
        }

    }

    /**
     * This method will process validation parameters.
     */
    private static Hashtable<String, Object> getValidationParameters(final Hashtable<String, Object> parameters,
                                                                     final PropertyDescription descriptor) {
        Hashtable<String, Object> params = null;
        if (descriptor.getParameters().size() > 0) {
            // Cloned so copyHashtable below writes into a private table instead of the
            // descriptor's own parameters.
            params = (Hashtable<String, Object>) descriptor.getParameters().clone();
        }

        if (descriptor.getValidator() != null) {
            // The validator must extend AbstractValidator.
            final AbstractValidator validater = (AbstractValidator) descriptor.getValidator();
            if (validater.getParameters().size() > 0) {
                if (params == null) {
                    params = (Hashtable<String, Object>) validater.getParameters().clone();
                } else {
                    // Later sources override earlier ones: descriptor first, then validator, then
                    // data field parameters.
                    copyHashtable(params, validater.getParameters());
                }
            }
        }

        // Data field parameters are copied with keys unchanged here, unlike on the converter path.
        if (parameters != null && parameters.size() > 0) {
            if (params == null) {
                params = (Hashtable<String, Object>) parameters.clone();
            } else {
                copyHashtable(params, parameters);
            }
        }

        // Returns null when the descriptor, validator and data field have no parameters.
        return params;
    }

    /**
     * This method will process both the type parameter and the
     * <code>DataElement</code> parameters to decide which parameter will be
     * transmitted to the client.
     * 
     * @param parameters
     * @param descriptor
     * @param conversionType
     */
    private static Hashtable<String, Object> getConverterParameters(final Hashtable<String, Object> parameters,
                                                                    final PropertyDescription descriptor,
                                                                    final String conversionType) {

        Hashtable<String, Object> params = null;
        if (descriptor.getParameters().size() > 0) {
            params = (Hashtable<String, Object>) descriptor.getParameters().clone();
        }

        if (descriptor.getConversion(conversionType) != null) {

            final AbstractConverter converter = (AbstractConverter) descriptor.getConversion(conversionType);
            if (converter.getParameters().size() > 0) {
                if (params == null) {
                    params = (Hashtable<String, Object>) converter.getParameters().clone();
                } else {
                    copyHashtable(params, converter.getParameters());
                }
            }
        }

        if (parameters != null && parameters.size() > 0) {
            if (params == null) {
                // A fresh table rather than a clone, because keys are rewritten while copying.
                params = new Hashtable<String, Object>();
            }

            // Data field parameters come last and override descriptor and converter values for the
            // same key.
            copyHashtable(params, parameters, conversionType);
        }

        return params;
    }

    /**
     * Copies all entries of source into target.
     */
    private static void copyHashtable(final Hashtable target,
                                      final Hashtable source) {

        final Iterator keyIterator = source.keySet().iterator();
        while (keyIterator.hasNext()) {
            final Object key = keyIterator.next();

            target.put(key, source.get(key));
        }
    }

    /**
     * Copies all entries of source into target, dropping the conversion type
     * prefix from the keys.
     */
    private static void copyHashtable(final Hashtable target,
                                      final Hashtable source, final String convType) {

        final Iterator keyIterator = source.keySet().iterator();
        while (keyIterator.hasNext()) {
            // Keys are stored as strings after this copy.
            final String key = keyIterator.next().toString();
            String nKey = key;
            // check for use of conversionType, if present
            // the conversionType prefix should be dropped.
            if (key.startsWith(StringUtils.contactString(new Object[]{convType,
                    ":"}))) {
                // Strips the "convType:" prefix, e.g. with html, "html:pattern" becomes "pattern",
                // while "xml:pattern" is kept whole. If both "html:pattern" and "pattern" are
                // present they collide, and whichever iteration reaches last wins.
                nKey = key.substring(convType.length() + 1);
            }

            target.put(nKey, source.get(key));
        }
    }

}
