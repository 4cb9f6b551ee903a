/*
 * Checks the formats and mappers read from the settings' definitions: reply contexts written as
 * XML and JSON, request text read into contexts, malformed text refused, and mapper formats that
 * copy fields, star-map names and copy indexed collections. Test contexts are built from inline
 * kColl XML, and the formats are read by id after the settings reset.
 */
package com.ibm.btt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.config.InitManager;

public class FormatTest {

	@BeforeClass
	public static void settings() {
		InitManager.reset("btt.xml");
	}

	private static Tag tag(String xml) throws Exception {
		return new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRoot();
	}

	/**
	 * Builds a context around a standalone kColl, so each test controls exactly which names the
	 * context defines.
	 */
	private static Context context(String kColl) throws Exception {
		Context context = ContextFactory.createContext();
		context.setKeyedCollection((KeyedCollection) DataExternalizer.getInstance().convertTagToObject(tag(kColl)));
		return context;
	}

	private static DataMapperFormat mapper(String xml) throws Exception {
		return (DataMapperFormat) FormatElement.getExternalizer().convertTagToObject(tag(xml));
	}

	@Test
	public void aReplyContextIsWrittenAsXmlAndAsJson() throws Exception {
		// The result value holds escaped markup; XML output keeps it escaped while JSON carries
		// the raw "<a>1 & 2</a>". sessionId has no value, so it is written as <sessionId/> and as
		// null, and the two rows both carry the defined value 7.
		Context reply = context("<kColl id='reply'><field id='status' value='OK'/><field id='result' value='&lt;a&gt;1 &amp; 2&lt;/a&gt;'/>"
				+ "<field id='sessionId'/><iColl id='rows' size='2'><field id='row' value='7'/></iColl></kColl>");
		FormatElement xml = (FormatElement) FormatElement.readObject("web2XmlReplyFmt");
		assertEquals("<reply><status>OK</status><result>&lt;a&gt;1 &amp; 2&lt;/a&gt;</result><sessionId/><rows><row>7</row><row>7</row></rows></reply>",
				xml.format(reply));
		FormatElement json = (FormatElement) FormatElement.readObject("bttJsonFmt");
		assertEquals("{\"status\":\"OK\",\"result\":\"<a>1 & 2</a>\",\"sessionId\":null,\"rows\":[\"7\",\"7\"]}", json.format(reply));
	}

	@Test
	public void anXmlRequestIsReadIntoADynamicRequestContext() throws Exception {
		// The request context is dynamic and empty, so unformat has to create action, data and
		// account.id as it reads them.
		Context request = context("<kColl id='request' dynamic='true'/>");
		FormatElement fmt = (FormatElement) FormatElement.readObject("web2XmlRequestFmt");
		// The CDATA body arrives as a plain string in data, which a second format then parses into
		// echoCtx.
		fmt.unformat("<request><action>echoOp</action><data><![CDATA[<echoData><input>hi</input></echoData>]]></data>"
				+ "<account><id>42</id></account></request>", request);
		assertEquals("echoOp", request.getValueAt("action"));
		assertEquals("42", request.getValueAt("account.id"));
		Context echo = ContextFactory.createContext("echoCtx", false);
		((FormatElement) FormatElement.readObject("web2XmlDataFmt")).unformat((String) request.getValueAt("data"), echo);
		assertEquals("hi", echo.getValueAt("input"));
	}

	@Test
	public void aJsonRequestFillsTheDefinedDataAndIgnoresOtherNames() throws Exception {
		Context op = context("<kColl id='op'><field id='input'/><iColl id='rows'><kColl id='row'><field id='amount'/></kColl></iColl></kColl>");
		FormatElement fmt = (FormatElement) FormatElement.readObject("web2JsonDataFmt");
		// The context is not dynamic, so unknown is dropped rather than created, and JSON numbers
		// arrive as Number values: 5 as an integer, 2.5 as a decimal.
		fmt.unformat("{\"input\":\"hi\",\"unknown\":1,\"rows\":[{\"amount\":5},{\"amount\":2.5}]}", op);
		assertEquals("hi", op.getValueAt("input"));
		assertEquals(5, ((Number) op.getValueAt("rows.0.amount")).intValue());
		assertEquals(2.5, ((Number) op.getValueAt("rows.1.amount")).doubleValue(), 0);
		assertNull(op.tryGetElementAt("unknown"));
	}

	/**
	 * Both truncated texts, JSON and XML, must raise DSEInvalidRequestException rather than leave
	 * a partly filled context.
	 */
	@Test
	public void malformedRequestTextIsRefused() throws Exception {
		Context request = context("<kColl id='request' dynamic='true'/>");
		try {
			((FormatElement) FormatElement.readObject("web2JsonRequestFmt")).unformat("{\"action\":", request);
			fail();
		} catch (DSEInvalidRequestException expected) {
		}
		try {
			((FormatElement) FormatElement.readObject("web2XmlRequestFmt")).unformat("<request><action>", request);
			fail();
		} catch (DSEInvalidRequestException expected) {
		}
	}

	@Test
	public void aMapperCopiesNamedEntriesAndStarMapsTheNamesTheTargetHas() throws Exception {
		Context from = context("<kColl id='f'><kColl id='customer'><field id='name' value='Ann'/><field id='age' value='40'/></kColl>"
				+ "<field id='branch' value='B1'/><field id='extra' value='x'/></kColl>");
		Context to = context("<kColl id='t'><field id='clientName'/><field id='branch'/>"
				+ "<kColl id='customer'><field id='age'/></kColl></kColl>");
		// The explicit map fills clientName; the '*' map copies only names the target already has,
		// branch and customer.age, so extra and customer.name are never created.
		mapper("<mapperFormat id='m'><map from='customer.name' to='clientName'/><map from='*' to='*'/></mapperFormat>").mapContents(from, to);
		assertEquals("Ann", to.getValueAt("clientName"));
		assertEquals("B1", to.getValueAt("branch"));
		assertEquals("40", to.getValueAt("customer.age"));
		assertNull(to.tryGetElementAt("extra"));
		assertNull(to.tryGetElementAt("customer.name"));
	}

	@Test
	public void anIndexedCollectionIsCopiedElementByElement() throws Exception {
		// Three rows start with amount "1", then row 2 is set to "3".
		Context from = context("<kColl id='f'><iColl id='list' size='3'><kColl id='row'><field id='amount' value='1'/></kColl></iColl></kColl>");
		from.setValueAt("list.2.amount", "3");
		Context to = context("<kColl id='t'><iColl id='rows' size='5'><kColl id='row'><field id='amount'/></kColl></iColl>"
				+ "<iColl id='amts'><kColl id='a'><field id='amt'/></kColl></iColl></kColl>");
		// Mapping list to rows shrinks the target from 5 rows to 3 and copies row by row;
		// list.*.amount to amts.*.amt grows the empty amts to 3 rows, one amt per source row.
		mapper("<mapperFormat id='m'><map from='list' to='rows'/><map from='list.*.amount' to='amts.*.amt'/></mapperFormat>").mapContents(from, to);
		assertEquals(3, ((IndexedCollection) to.getElementAt("rows")).size());
		assertEquals("3", to.getValueAt("rows.2.amount"));
		assertEquals(3, ((IndexedCollection) to.getElementAt("amts")).size());
		assertEquals("1", to.getValueAt("amts.0.amt"));
		assertEquals("3", to.getValueAt("amts.2.amt"));
	}

	@Test
	public void theExpressionConverterSkipsWhatItsFilterRefusesAndWritesExpressionValues() throws Exception {
		Context from = context("<kColl id='remoteKc'><field id='dse_processorId' value='P9'/><field id='amount' value='1500'/></kColl>");
		Context to = context("<kColl id='t'><field id='dse_processorId' value='P1'/><field id='amount'/><field id='big'/></kColl>");
		DataMapperExpressionConverterFormat fmt = (DataMapperExpressionConverterFormat) mapper("<expressionMapperFormat id='m'>"
				+ "<map from='*' to='*'/><map expression='amount &gt; 1000' to='big'/></expressionMapperFormat>");
		// A filter answer of true skips the pair, so dse_processorId keeps "P1" while amount is
		// copied.
		fmt.setElementFilter(new DataMapperExpressionConverterFormat.ElementMappingFilter() {
			public boolean filter(DataElement from, DataElement to) {
				return from != null && from.getName().startsWith("dse_");
			}
		});
		fmt.mapContents(from, to);
		assertEquals("P1", to.getValueAt("dse_processorId"));
		assertEquals("1500", to.getValueAt("amount"));
		// The expression mapping writes the expression's Boolean result; "1500" is above 1000, so
		// big becomes TRUE.
		assertEquals(Boolean.TRUE, to.getValueAt("big"));
	}
}
