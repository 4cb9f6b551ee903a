/*
 * Checks ICollUtil.validate on lists of Number fields built from an iColl definition. A list given
 * as the value is checked element by element and is returned when every element passes. A refused
 * value addressed to a row past the end leaves the list at its size. The helper amounts builds
 * each list, calling WebApp.url before the externalizer reads the definition.
 */
package com.ibm.btt.cs.html.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.ibm.btt.base.DataExternalizer;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.test.WebApp;

public class ICollUtilTest {

	@Test
	public void anIndexedCollectionGivenAsTheValueIsValidatedElementByElement() throws Exception {
		IndexedCollection icoll = amounts(2);
		icoll.getElementAt(0).setValue("12");
		// 12abc is not a number, so the whole call must throw even though the first element is
		// valid.
		icoll.getElementAt(1).setValue("12abc");
		try {
			ICollUtil.validate(new IndexedCollection("target"), icoll);
			fail();
		} catch (DSETypeException expected) {
		}
		icoll.getElementAt(1).setValue("13");
		// With both elements numeric, the validated result equals the list passed in.
		assertEquals(icoll, ICollUtil.validate(new IndexedCollection("target"), icoll));
	}

	@Test
	public void anInvalidValueForARowBeyondTheEndAddsNoRows() throws Exception {
		IndexedCollection icoll = amounts(1);
		int size = icoll.size();
		try {
			// Row 3 lies past the only row (index 0) of a list of size 1, and the refused value
			// must not grow the list to reach it.
			ICollUtil.validate(icoll, new DataField("3.amount", "12abc"));
			fail();
		} catch (DSETypeException expected) {
		}
		assertEquals(size, icoll.size());
	}

	/** A list of the given number of Number fields named amount, read from its definition. */
	private static IndexedCollection amounts(int size) throws Exception {
		WebApp.url("/");
		// The size attribute sets how many rows the list starts with, and each row holds one field
		// amount of type Number.
		String xml = "<iColl id='amounts' size='" + size + "'><field id='amount' refType='Number'/></iColl>";
		return (IndexedCollection) DataExternalizer.getInstance()
				.convertTagToObject(new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRoot());
	}
}
