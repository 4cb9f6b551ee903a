package com.ibm.btt.base;

import java.io.StringReader;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes and reads the data of a context as XML: an element per data element, named after it
 * (the root after the data written, "data" when it has no name, the elements of an indexed
 * collection after their own names); a field's value is the text of its element, an element with
 * child elements is a collection. Reading takes the root's children, whatever the root is named.
 * <pre>
 * &lt;xmlFormat id="web2XmlReplyFmt"/&gt;   (attribute dataName: the element written, default the context's data)
 * </pre>
 */
public class XmlFormat extends StructuredFormat {

	protected String write(DataElement data) {
		StringBuilder text = new StringBuilder();
		write(text, data);
		return text.toString();
	}

	private static void write(StringBuilder text, DataElement element) {
		String name = element.getName() == null ? "data" : element.getName();
		if (element instanceof DataCollection) {
			text.append('<').append(name).append('>');
			for (Enumeration e = ((DataCollection) element).getEnumeration(); e.hasMoreElements();) {
				write(text, (DataElement) e.nextElement());
			}
			text.append("</").append(name).append('>');
		} else if (element.getValue() == null) {
			text.append('<').append(name).append("/>");
		} else {
			text.append('<').append(name).append('>');
			String value = String.valueOf(element.getValue());
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				text.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf(c));
			}
			text.append("</").append(name).append('>');
		}
	}

	protected Object read(String text) throws DSEInvalidRequestException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return read(builder.parse(new InputSource(new StringReader(text))).getDocumentElement());
		} catch (Exception e) {
			throw invalid(String.valueOf(e.getMessage()));
		}
	}

	private static Object read(Element element) {
		Structure structure = null;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				if (structure == null) {
					structure = new Structure(false);
				}
				structure.add(n.getNodeName(), read((Element) n));
			}
		}
		return structure != null ? structure : element.getTextContent();
	}
}
