package com.ibm.btt.cs.html.remote;

import java.util.HashMap;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;

/**
 * Maps the data a page flow hands to a remote flow, or takes back from it, through the entries of
 * a mapper definition (&lt;map from="..." to="..."/&gt;, or expression="..." instead of from).
 */
public interface RemoteDataMapper {

	/**
	 * Maps the source context; the values are also kept in the result map.
	 */
	public void mapContents(Context from, Context to) throws DSEException;

	/**
	 * The values the last mapping gave, by target name.
	 */
	public HashMap getResultMap();

	/**
	 * Readies the data a remote flow returned (as JSON) for the mapper definition: each source its
	 * entries name and the data lacks is added to it, empty, since JSON leaves out what has no
	 * value.
	 */
	public static void preProcessForExpression(Tag fmtTag, KeyedCollection kc) throws DSEException {
		kc.setDynamic(true);
		for (Object o : fmtTag.getSubTags()) {
			String from = (String) ((Tag) o).getAttrValue("from");
			if (from != null && !from.contains("*") && kc.tryGetElementAt(from) == null) {
				kc.setValueAt(from, null);
			}
			DataElement element = from == null ? null : kc.tryGetElementAt(from);
			if (element instanceof KeyedCollection) {
				((KeyedCollection) element).setDynamic(true);
			}
		}
	}
}
