package com.ibm.btt.base;

/**
 * A data mapper that also converts values through expressions, and skips the elements its
 * filter answers true for.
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

	public ElementMappingFilter getElementFilter() {
		return elementFilter;
	}
}
