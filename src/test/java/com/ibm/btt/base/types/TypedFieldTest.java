/*
 * Checks the typed fields of data definitions: values formatted for the html conversion in a given
 * locale, field parameters that override their type, and validation of locale text against limits.
 * Two tests feed row values to an HtmlIndexedCollection and check the error codes it keeps and
 * that a refused value adds no rows. The @Before call runs before each test, and the fields are
 * read from inline kColl XML.
 */
package com.ibm.btt.base.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import com.ibm.btt.automaton.html.HtmlIndexedCollection;
import com.ibm.btt.base.DataExternalizer;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.base.Vector;
import com.ibm.btt.test.WebApp;

public class TypedFieldTest {

	@Before
	public void loadSettings() throws Exception {
		WebApp.url("/");
	}

	private static Object read(String xml) throws Exception {
		TagInputStream tis = new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return DataExternalizer.getInstance().convertTagToObject(tis.getRoot());
	}

	/**
	 * Formats through the field's own descriptor for the html conversion, passing the field's
	 * parameters so field-level settings apply.
	 */
	private static String html(KeyedCollection data, String name, Object value, Locale locale) throws Exception {
		DataField field = (DataField) data.getElementAt(name);
		StringWriter sw = new StringWriter();
		((AbstractPropertyDescriptor) field.getDescriptor()).formatToWriter(value, "html", sw, locale, field.getParameters());
		return sw.toString();
	}

	@Test
	public void typedFieldsAreFormattedForHtmlInTheLocale() throws Exception {
		KeyedCollection data = (KeyedCollection) read("<kColl id='data'><field id='amount' refType='Number'/>"
				+ "<field id='price' refType='Currency' currency='EUR'/><field id='day' refType='Date'/></kColl>");
		// German formatting groups thousands with a dot and uses a comma for decimals: 1234.5
		// gives "1.234,5".
		assertEquals("1.234,5", html(data, "amount", new BigDecimal("1234.5"), Locale.GERMANY));
		String price = html(data, "price", "1234.5", Locale.GERMANY);
		// Only the start and the end are checked, so the characters between amount and euro sign
		// are left open.
		assertTrue(price, price.startsWith("1.234,50") && price.endsWith("€"));
		// The ISO text 2024-01-31 comes out in day.month.year order.
		assertEquals("31.01.2024", html(data, "day", "2024-01-31", Locale.GERMANY));
	}

	@Test
	public void fieldParametersOverrideTheTypeAndHtmlPrefixedOnesOnlyTheHtmlConversion() throws Exception {
		KeyedCollection data = (KeyedCollection) read("<kColl id='data'><field id='amount' refType='Number' maximum='100'>"
				+ "<param id='html:pattern' value='0.00'/><param id='xml:pattern' value='0'/></field></kColl>");
		// The html:pattern parameter applies to the html conversion and xml:pattern does not, so 5
		// becomes "5,00".
		assertEquals("5,00", html(data, "amount", 5, Locale.GERMANY));
		DataField amount = (DataField) data.getElementAt("amount");
		AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor) amount.getDescriptor();
		// "99,50" parses to 99.50, which is within maximum 100; "100,01" is above it and fails
		// with code maximum.
		assertEquals(new BigDecimal("99.50"), descriptor.validate("99,50", "html", Locale.GERMANY, amount.getParameters()));
		try {
			descriptor.validate("100,01", "html", Locale.GERMANY, amount.getParameters());
			fail();
		} catch (DSETypeException e) {
			assertEquals("maximum", e.getCode());
		}
	}

	@Test
	public void anIndexedCollectionRefusesInvalidRowValuesAndKeepsAllTheirErrors() throws Exception {
		HtmlIndexedCollection rows = (HtmlIndexedCollection) read("<com.ibm.btt.automaton.html.HtmlIndexedCollection id='rows'>"
				+ "<kColl id='row'><field id='amount' refType='Number' maximum='100'/></kColl>"
				+ "</com.ibm.btt.automaton.html.HtmlIndexedCollection>");
		Vector input = new Vector();
		// Input names are row index then field, so row 0 gets "12abc", an invalid format, and row
		// 1 gets "150", above the maximum; validation must report both codes, not only the first.
		input.addElement(new DataField("0.amount", "12abc"));
		input.addElement(new DataField("1.amount", "150"));
		try {
			rows.validate(input);
			fail();
		} catch (DSETypeException e) {
			assertNotNull(rows.getErrorInfo().get("invalidFormat"));
			assertNotNull(rows.getErrorInfo().get("maximum"));
		}
	}

	@Test
	public void aRefusedRowValueLeavesNoEmptyRowsBehind() throws Exception {
		HtmlIndexedCollection rows = (HtmlIndexedCollection) read("<com.ibm.btt.automaton.html.HtmlIndexedCollection id='rows'>"
				+ "<kColl id='row'><field id='amount' refType='Number' maximum='100'/></kColl>"
				+ "</com.ibm.btt.automaton.html.HtmlIndexedCollection>");
		try {
			// Row 2 of an empty collection is refused, and the size stays 0, so no rows 0 to 2 are
			// left behind.
			rows.validate(new DataField("2.amount", "150"));
			fail();
		} catch (DSETypeException e) {
			assertEquals(0, rows.size());
		}
	}
}
