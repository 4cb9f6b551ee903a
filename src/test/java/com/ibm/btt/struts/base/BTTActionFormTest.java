/*
 * Checks that a BTT Struts form copies its properties into a context field by field, reporting a
 * value the field refuses as an error under that property. The web app is booted before each test
 * through WebApp.url.
 */
package com.ibm.btt.struts.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.apache.struts.action.ActionErrors;
import org.junit.Before;
import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataExternalizer;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.test.WebApp;

public class BTTActionFormTest {

	public static class AmountForm extends BTTActionForm {
		private String name;
		private String amount;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}

	@Before
	public void loadSettings() throws Exception {
		// The returned URL is unused; the call is made only to start the server once.
		WebApp.url("/");
	}

	@Test
	public void aValueItsFieldRefusesIsAnErrorOfItsPropertyAndTheFieldKeepsItsValue() throws Exception {
		Context context = ContextFactory.createContext();
		// amount is a Number with maximum 100, so 150 is refused; name has no type and takes any
		// text.
		String data = "<kColl id='data'><field id='name'/><field id='amount' refType='Number' maximum='100'/></kColl>";
		context.setKeyedCollection((KeyedCollection) DataExternalizer.getInstance().convertTagToObject(
				new TagInputStream(new ByteArrayInputStream(data.getBytes("UTF-8"))).getRoot()));
		AmountForm form = new AmountForm();
		form.setName("Ann");
		form.setAmount("150");
		ActionErrors errors = form.populateToContext(context, null);
		// There is exactly one error, keyed by the property amount. The refused value is not
		// stored, so amount stays null, while name is still copied.
		assertEquals(1, errors.size());
		assertEquals(1, errors.size("amount"));
		assertNull(context.getValueAt("amount"));
		assertEquals("Ann", context.getValueAt("name"));
	}
}
