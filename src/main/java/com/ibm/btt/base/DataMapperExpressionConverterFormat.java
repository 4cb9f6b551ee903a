package com.ibm.btt.base;

import com.ibm.btt.utils.ExpressionEval;

/**
 * A data mapper that also converts values through expressions, and skips the elements its
 * filter answers true for. An entry with an expression attribute writes the value of the
 * expression, evaluated on the source context, to its target:
 * <pre>
 * &lt;expressionMapperFormat id="m"&gt;
 *   &lt;map from="*" to="*"/&gt;
 *   &lt;map expression="amount &amp;gt; 1000" to="needsApproval"/&gt;
 * &lt;/expressionMapperFormat&gt;
 * </pre>
 */
public class DataMapperExpressionConverterFormat extends DataMapperFormat {

	/**
	 * Answers true for a pair of elements that is not to be mapped.
	 */
	public interface ElementMappingFilter {
		boolean filter(DataElement from, DataElement to);
	}

	private ElementMappingFilter elementFilter;

	public void setElementFilter(ElementMappingFilter elementFilter) {
		this.elementFilter = elementFilter;
	}

	protected boolean skip(DataElement from, DataElement to) {
		return elementFilter != null && elementFilter.filter(from, to);
	}

	protected void mapEntry(Tag entry, String fromPath, String toPath, Context from, Context to)
			throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
		String expression = (String) entry.getAttrValue("expression");
		if (expression == null) {
			super.mapEntry(entry, fromPath, toPath, from, to);
			return;
		}
		Object value = new ExpressionEval().eval(expression, from);
		if (skip(null, to.tryGetElementAt(toPath))) {
			return;
		}
		try {
			to.setValueAt(toPath, value);
		} catch (DSEObjectNotFoundException e) {
			throw new DSEInvalidRequestException(DSEException.harmless, "DSE0061", "The mapper " + getName() + " finds no " + toPath + " in " + to, e);
		}
	}
}
