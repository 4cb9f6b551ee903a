package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.types.Conversion;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * The utility class which is used to unify the source KeyedCollection structure based on the target kc.
 * 
 * 1) If a source element does not exist in the target KeyedCollection, it is added to the target directly.
 * 2) If a source element exists in the target KeyedCollection:
 *    a. a DataField value is converted and set to the target DataField,
 *    b. a KeyedCollection is unified recursively,
 *    c. an IndexedCollection is unified as described in 3).
 *    Source and target elements of different classes cause a DSEInvalidClassException.
 * 3) An empty source IndexedCollection clears the target. If the target is empty or the elements at index 0
 *    have different names, the target elements are replaced with the source elements. If the target has at least
 *    as many elements as the source, the elements are unified by index; otherwise the target is cleared and
 *    refilled with newly created elements that are unified with the source elements.
 */
public class UnifyStructuredAjaxUtils {
	public static final String COPYRIGHT = "SAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE SOFTWARE LTD. 000-000-0000 ";

	private static BTTLog log = BTTLogFactory.getLog(UnifyStructuredAjaxUtils.class.getName());

	public static KeyedCollection convertToUnifyStructuredKColl(JSONObject jo, KeyedCollection target) throws DSEException {
		KeyedCollection cvtKColl = AjaxUtils.convertToKeyedCollection(jo);
		convertToUnifyStructuredKColl(cvtKColl, target , "default");
		return target;
	}
	
	public static IndexedCollection convertToUnifyStructuredIColl(JSONArray ja, IndexedCollection target) throws DSEException {
		IndexedCollection cvtIColl = AjaxUtils.convertToIndexedCollection(ja, target.getName());
		convertToUnifyStructuredIColl(cvtIColl, target , "default");
		return target;
	}

	public static KeyedCollection convertToUnifyStructuredKColl(JSONObject jo, KeyedCollection target, String convType) throws DSEException {
		KeyedCollection cvtKColl = AjaxUtils.convertToKeyedCollection(jo);
		convertToUnifyStructuredKColl(cvtKColl, target , convType);
		return target;
	}
	
	public static IndexedCollection convertToUnifyStructuredIColl(JSONArray ja, IndexedCollection target, String convType) throws DSEException {
		IndexedCollection cvtIColl = AjaxUtils.convertToIndexedCollection(ja, target.getName());
		convertToUnifyStructuredIColl(cvtIColl, target , convType);
		return target;
	}
	
	/**
	 * 
	 * @param cvtKColl source kcoll
	 * @param targetKColl target kcoll
	 * @param convType the type for data conversion
	 */
	private static void convertToUnifyStructuredKColl(KeyedCollection cvtKColl, KeyedCollection targetKColl, String convType) throws DSEObjectNotFoundException, DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException, DSETypeException {
		for (int i = 0; i < cvtKColl.size(); i++) {
			DataElement src = cvtKColl.getElementAt(i);
			DataElement target = targetKColl.tryGetElementAt(src.getName());
			if (null != target) {
				if( !src.getClass().isAssignableFrom(target.getClass())) {
					log.error("Source element and target element have different data structure. The source element is: "+ src +"\n While target element is: " + target);
					throw new DSEInvalidClassException(DSEException.critical,target.getClass().getName(),"UnifyStructuredAjaxUtils.convertToUnifyStructuredKColl","");
				}
			}
			if (null == target) {
				target = src;
				targetKColl.addElement(target);
			}
			else if(src instanceof DataField) {
				convertAndSetDataFieldValue((DataField)src, (DataField)target, convType);
			}else if (src instanceof KeyedCollection) {
				convertToUnifyStructuredKColl((KeyedCollection)src, (KeyedCollection)target, convType);
			} else if (src instanceof IndexedCollection) {
				convertToUnifyStructuredIColl ((IndexedCollection)src, (IndexedCollection)target, convType);
			}
		}
	}
	
	/**
	 * change the target indexed collection structure to make it same as the src indexedcollection
	 * @param src The passed indexedcollection;
	 * @param target the indexedcollection to be changed
	 * @param convType the type for data conversion
	 */
	private static void convertToUnifyStructuredIColl(IndexedCollection src, IndexedCollection target, String convType) throws DSEObjectNotFoundException, DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException, DSETypeException {
		if (null != src && src.size() == 0) {
			target.removeAll();//Remove all as if the source IndexedCollection is cleared, 
			//the target IndexCollection should be cleared too
		}
		if (null != src && src.size() > 0) {
			if (target == null || target.size() <= 0) {
				target.removeAll();//Copy all of the elements and data from source to the target IndexedCollection
				target.getElements().addAll(src.getElements());
				return;
			}
			
			DataElement srcDe = (DataElement)src.getElementAt(0);
			DataElement targetDe = (DataElement)target.getElementAt(0);
			if (!srcDe.getName().equals(targetDe.getName())) {
				if (log.doInfo()) {
					log.info("Target IndexedCollection["+ target +"] have different definition from the source IndexedCollection["+ src+"] ");
				}
				target.removeAll(); //Copy all of the elements and data from source to the target IndexedCollection
				target.getElements().addAll(src.getElements());
				return;
			}
			
			if (target.size() >= src.size()) {
				for (int i = 0 ; i< src.size(); i++) {
					srcDe = (DataElement)src.getElementAt(i);
					targetDe = (DataElement)target.getElementAt(i);
					if (srcDe instanceof KeyedCollection) {
						convertToUnifyStructuredKColl((KeyedCollection)srcDe, (KeyedCollection)targetDe, convType);
					} else if (srcDe instanceof IndexedCollection) {
						convertToUnifyStructuredIColl((IndexedCollection)srcDe, (IndexedCollection)targetDe, convType);
					} else {
						convertAndSetDataFieldValue((DataField)srcDe, (DataField)targetDe, convType);
					}
				}
			} else if (target.size() < src.size()) {
				target.removeAll();
				for (int i = 0 ; i < src.size(); i++) {
					srcDe = (DataElement)src.getElementAt(i);
					targetDe = target.createElement(false);
					if (srcDe instanceof KeyedCollection) {
						convertToUnifyStructuredKColl((KeyedCollection)srcDe, (KeyedCollection)targetDe, convType);
					} else if (srcDe instanceof IndexedCollection) {
						convertToUnifyStructuredIColl((IndexedCollection)srcDe, (IndexedCollection)targetDe, convType);
					} else {
						convertAndSetDataFieldValue((DataField)srcDe, (DataField)targetDe, convType);
					}
					target.addElement(targetDe);
				}
			}
		}
	}
	
	/**
	 * The src data will be converted to the data needed by dest, and set it to the dest.
	 * This function is used to avoid type errors, e.g. when the src holds "1234" as a String but dest expects a number,
	 * the value is converted with the dest descriptor's conversion instead of being set directly.
	 * @param src source DataField
	 * @param dest destination DataField
	 * @param convType the type for data conversion
	 * @throws DSETypeException if the conversion fails
	 */
	private static void convertAndSetDataFieldValue(DataField src, DataField dest, String convType) throws DSETypeException {		
		if (null == src || null == dest) return ;
		if (null == (dest).getDescriptor()) {
			(dest).setValidValue((src).getValue());
		}else {
			String cType = convType;
			Conversion cvt = (dest).getDescriptor().getConversion(cType);
			if (null == cvt || ! cvt.supportsConversionType(cType)) {
				cType = "default";
				cvt =  dest.getDescriptor().getConversion(cType);
			}
			if (null != cvt) {
				Object val = cvt.convertFrom(src.getValue(), cType, (dest).getDescriptor(), true, LocaleHolder.getThreadLocale());
				(dest).setValidValue(val);
			} else {
				(dest).setValidValue((src).getValue());
			}						
		}
	}

}
