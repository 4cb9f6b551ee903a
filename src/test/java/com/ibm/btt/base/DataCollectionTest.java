/*
 * Reads keyed collections from inline XML with the data externalizer and checks dotted-path access
 * on them. Paths mix names and row indexes, as in rows.1.amount, and reads, writes, row additions
 * and removals all go through the same path form.
 */
package com.ibm.btt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class DataCollectionTest {

	private static KeyedCollection read(String xml) throws Exception {
		TagInputStream tis = new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return (KeyedCollection) DataExternalizer.getInstance().convertTagToObject(tis.getRoot());
	}

	@Test
	public void dottedPathsReachNestedFieldsAndIndexedRows() throws Exception {
		KeyedCollection kc = read("<kColl id='root'><kColl id='data'><field id='dse_sessionId' value='S1'/></kColl>"
				+ "<iColl id='rows' size='2'><kColl id='row'><field id='amount' value='0'/></kColl></iColl></kColl>");
		assertEquals("S1", kc.getValueAt("data.dse_sessionId"));
		kc.setValueAt("rows.1.amount", "12");
		assertEquals("12", kc.getValueAt("rows.1.amount"));
		assertEquals("0", kc.getValueAt("rows.0.amount"));
		IndexedCollection rows = (IndexedCollection) kc.getElementAt("rows");
		// createElement(true) builds a new row from the iColl's row definition, so the added row 2
		// carries the defined amount "0".
		rows.addElement(rows.createElement(true));
		assertEquals("0", kc.getValueAt("rows.2.amount"));
		// Removing row 0 shifts the later rows down: size 3 becomes 2 and the old row 1, with
		// "12", is now row 0.
		kc.removeElementAt("rows.0");
		assertEquals(2, rows.size());
		assertEquals("12", kc.getValueAt("rows.0.amount"));
		// The map of qualified names holds the same element objects that path lookup returns.
		assertSame(kc.getElementAt("data.dse_sessionId"), kc.calculeNestedQualifiedElements().get("data.dse_sessionId"));
	}

	@Test
	public void missingElementsAreNotFoundUnlessTheCollectionIsDynamic() throws Exception {
		KeyedCollection kc = read("<kColl id='root'><kColl id='data'/></kColl>");
		assertNull(kc.tryGetValueAt("data.missing"));
		try {
			kc.getValueAt("data.missing");
			fail();
		} catch (DSEObjectNotFoundException expected) {
		}
		try {
			kc.setValueAt("data.missing", "x");
			fail();
		} catch (DSEObjectNotFoundException expected) {
		}
		// Only after this does setValueAt create the missing created collection and its value
		// field instead of throwing.
		kc.setDynamic(true);
		kc.setValueAt("data.created.value", "x");
		assertEquals("x", kc.getValueAt("data.created.value"));
	}
}
