package com.ibm.btt.cs.html.remote;

import java.util.HashMap;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataMapperExpressionConverterFormat;
import com.ibm.btt.base.Tag;
import com.ibm.btt.utils.ExpressionEval;

/**
 * The mapper of the data a page flow hands to a remote flow (a remote state's input mapper): its
 * entries are those of an expression mapper, and an entry with a condition attribute (an
 * expression on the source context) maps only when the condition holds. The values go to the
 * result map, by target name, from which the request to the remote application is built; the
 * target context is left as it is.
 */
public class ConditionalRemoteDataMapperFormat extends DataMapperExpressionConverterFormat implements RemoteDataMapper {

	private final HashMap<String, Object> resultMap = new HashMap<String, Object>();

	/**
	 * @param mapperTag the definition of the mapper
	 * @param filter the elements not to map, or null
	 */
	public ConditionalRemoteDataMapperFormat(Tag mapperTag, ElementMappingFilter filter) throws DSEException {
		try {
			initializeFrom(mapperTag);
		} catch (Exception e) {
			throw new DSEException("The remote data mapper cannot be read from its definition", e);
		}
		setElementFilter(filter);
	}

	public void mapContents(Context from, Context to) throws DSEInvalidArgumentException, DSEInvalidClassException,
			DSEInvalidRequestException {
		resultMap.clear();
		super.mapContents(from, to);
	}

	protected void mapEntry(Tag entry, String fromPath, String toPath, Context from, Context to) throws DSEInvalidArgumentException,
			DSEInvalidClassException, DSEInvalidRequestException {
		String condition = (String) entry.getAttrValue("condition");
		ExpressionEval eval = new ExpressionEval();
		if (condition != null && !Boolean.TRUE.equals(eval.eval(condition, from))) {
			return;
		}
		String expression = (String) entry.getAttrValue("expression");
		Object value;
		if (expression != null) {
			value = eval.eval(expression, from);
		} else {
			DataElement source = fromPath == null ? null : from.tryGetElementAt(fromPath);
			if (source == null || skip(source, null)) {
				return;
			}
			value = source.getValue();
		}
		resultMap.put(toPath, value);
	}

	public HashMap getResultMap() {
		return resultMap;
	}
}
