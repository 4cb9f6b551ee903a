/*
 * Checks that UnifyStructuredAjaxUtils merges request JSON into a keyed collection built from XML,
 * converting values through each field's declared type and adding data the XML does not declare.
 */
package com.ibm.btt.cs.ajax;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;

import org.junit.Test;

import com.ibm.btt.base.DataExternalizer;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.test.WebApp;
import com.ibm.json.java.JSONObject;

public class UnifyStructuredAjaxUtilsTest {

	@Test
	public void requestJsonIsMergedIntoTheDataThroughTheTypesOfItsFields() throws Exception {
		// Called only so the web app is running and its types are loaded.
		WebApp.url("/");
		// amount is declared with the type Number and customer as a nested collection; rows is not
		// declared.
		String xml = "<kColl id='data'><field id='amount' refType='Number'/><kColl id='customer'><field id='name'/></kColl></kColl>";
		KeyedCollection data = (KeyedCollection) DataExternalizer.getInstance()
				.convertTagToObject(new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRoot());
		UnifyStructuredAjaxUtils.convertToUnifyStructuredKColl(
				JSONObject.parse("{amount:'12', customer:{name:'Ann'}, rows:[{id:'a'},{id:'b'}]}"), data, "html");
		// compareTo ignores the scale, so 12 and 12.00 count as equal.
		assertEquals(0, new BigDecimal(12).compareTo((BigDecimal) data.getValueAt("amount")));
		assertEquals("Ann", data.getValueAt("customer.name"));
		// The undeclared array rows is added as an indexed list: the second row's id is b.
		assertEquals("b", data.getValueAt("rows.1.id"));
	}
}
