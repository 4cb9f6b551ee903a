/*
 * Builds the map of validator and converter parameters that a data field's type exposes to the
 * client. getClientSideAttributes finds the parameter-bean classes of the descriptor's validator
 * and of its converter for the given conversion type. It merges parameters from the descriptor,
 * the validator or converter, and the field. compareAttributeForClient then copies only the bean
 * fields that pass the Generation policy check and have a non-null merged value. Converter entries
 * go in after validator entries, so a name shared by both takes the converter's value.
 */
package com.ibm.btt.dojo.tag;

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
 * Utils for generate rule definitions for client side
 */
public class TypeGeneratorUtils {
    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2011 - 2017 Example Systems, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS, INC. 555-0100 ";

    /**
     * get the parameter of  validator and converter
     * @param dataField
     * @return
     */
	public static Map<String, Object> getClientSideAttributes(
			DataField dataField) {
		// Defaults to the html conversion type.
		return getClientSideAttributes(dataField, "html");
	}
	
	public static Map<String, Object> getClientSideAttributes(
			DataField dataField, String conversionType) {
		if (dataField == null)
			throw new IllegalArgumentException(
					"Argument dataField can not be null. DataField dataField");

		// These are field-level parameters. Both helper methods merge them last, so they override
		// descriptor and validator or converter values with the same key.
		Hashtable<String, Object> params = dataField.getParameters();
		PropertyDescription descriptor = dataField.getDescriptor();
		if (descriptor == null)
			throw new IllegalArgumentException(
					"Argument type propertyDescriptor can not be null. PropertyDescription descriptor");

		if (conversionType == null || conversionType.equals(""))
			throw new IllegalArgumentException(
					"Argument conversionType can not be null. String conversionType");

		
		HashMap<String, Object> result = new HashMap<String, Object>();
		Validation validate = descriptor.getValidator();
		Conversion conve = descriptor.getConversion(conversionType);
		if(validate != null){
		    Class<?> validatorImplClass = TypeUtils.getInstance().getParamBeanImplClass(
		            descriptor.getValidator().getClass());
		    // A validator without a parameter-bean class returns an empty map at once, so no
		    // converter attributes are gathered either.
		    if (validatorImplClass == null)
		        return new HashMap<String, Object>(); 
		    List<FieldAttribute> validatorFields = TypeUtils.getInstance().getFieldAttributes(validatorImplClass);
		    Hashtable<String, Object> validationParameters = getValidationParameters(params, descriptor);
		    compareAttributeForClient(result,validatorFields,validationParameters,GenerationPolicy.All,GenerationPolicy.Client);
		}
		if(conve != null){
		    Class<?> converterImplClass = TypeUtils.getInstance().getParamBeanImplClass(
		            conve.getClass());
		    // Likewise, a converter without a bean class discards the validator attributes already
		    // collected.
		    if (converterImplClass == null)
		        return new HashMap<String, Object>(); 
		    List<FieldAttribute> converterFields = TypeUtils.getInstance().getFieldAttributes(converterImplClass);
		    Hashtable<String, Object> converterParameters = getConverterParameters(
		            params, descriptor, conversionType);
		    compareAttributeForClient(result,converterFields,converterParameters,GenerationPolicy.All,GenerationPolicy.Client);
		}
		return result;
	}
	private static void compareAttributeForClient(HashMap<String,Object> result,List<FieldAttribute> attributes,Hashtable<String, Object> param,GenerationPolicy...generationPolicys){
	    for(FieldAttribute fa:attributes){
	        Generation anno=fa.getField().getAnnotation(Generation.class);
	        // A field without a Generation annotation passes the check. Otherwise its value must
	        // equal one of the given policies, here All or Client. The short-circuit means
	        // anno.value() is read only when anno is non-null.
	        boolean generationType=anno==null;
	        for(GenerationPolicy policy:generationPolicys){
	            generationType=generationType||anno.value().equals(policy);
	        }
	        if(generationType){
	            String parameterName = fa.getName();
	            // Only names present in the merged parameters with a non-null value are copied. A
	            // null table, which the helpers return when every source is empty, adds nothing.
	            if(parameterName!=null&&param!=null){
	                Object parameter=param.get(parameterName);
	                if(parameter!=null)
	                    result.put(parameterName, parameter);
	            }
	        }
	    }
	}
	
   /**
    * Merges parameters in rising precedence: descriptor, then validator, then field, with each
    * later source overwriting equal keys. The first non-empty source is cloned, so the source
    * tables are not changed. Returns null when all three are empty.
    */
   private static  Hashtable getValidationParameters(Hashtable parameters,PropertyDescription descriptor){
        Hashtable params = null;
        if(descriptor.getParameters().size()>0){
            params = (Hashtable)descriptor.getParameters().clone();
        }
        if(descriptor.getValidator()!=null){
            AbstractValidator validater = (AbstractValidator)descriptor.getValidator();
            if(validater.getParameters().size()>0){
                if(params==null){
                    params= (Hashtable)validater.getParameters().clone();
                }else
                    copyHashtable(params,validater.getParameters());
                
            }
        }
        if(parameters!=null&&parameters.size()>0){
            if(params==null){
                params= (Hashtable)parameters.clone();
            }else
            copyHashtable(params,parameters);
        }
        return params;
    }
    /**
     * Same precedence as getValidationParameters, with the converter for conversionType in place
     * of the validator. Field parameters go through the prefix-stripping copy.
     */
    private static  Hashtable getConverterParameters(Hashtable parameters,PropertyDescription descriptor,String conversionType){
        Hashtable params = null;
        if(descriptor.getParameters().size()>0){
            params = (Hashtable)descriptor.getParameters().clone();
        }
        if(descriptor.getConversion(conversionType)!=null){
            AbstractConverter converter = (AbstractConverter)descriptor.getConversion(conversionType);
            if(converter.getParameters().size()>0){
                if(params==null){
                    params= (Hashtable)converter.getParameters().clone();
                }else
                    copyHashtable(params,converter.getParameters());               
            }
        }
        if(parameters!=null&&parameters.size()>0){
            if(params==null){
                // A fresh table is used instead of a clone because the field keys may be rewritten
                // while copying.
                params= new Hashtable();
            }
            copyHashtable(params,parameters,conversionType);
        }
        return params;
    }
    /**
     * Copies every entry of source into target, overwriting keys already present.
     */
    private static void copyHashtable(Hashtable target,Hashtable source){
        Iterator keyIterator = source.keySet().iterator();
        while(keyIterator.hasNext()){
            Object key = keyIterator.next();
            target.put(key, source.get(key));
        }       
    }
    // copies entries, stripping a leading "<convType>:" prefix from keys
    private static void copyHashtable(Hashtable target,Hashtable source,String convType){
        Iterator keyIterator = source.keySet().iterator();
        while(keyIterator.hasNext()){
            String key = keyIterator.next().toString();
            String nKey = key;
            // With convType html, the key html:pattern becomes pattern while maxLength stays as it
            // is. If both pattern and html:pattern exist, whichever the Hashtable iteration
            // reaches last wins.
            if(key.startsWith(StringUtils.contactString(convType,":"))){
                nKey=key.substring(convType.length()+1);
            }
            
            target.put(nKey, source.get(key));
        }       
    }
}
