package com.ibm.btt.base;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A definition file read into a tree of tags: each XML element a Tag with its attributes and
 * sub-tags.
 */
public class TagInputStream {

	private final Tag root;

	public TagInputStream(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			root = read(in, url.toString());
		} finally {
			in.close();
		}
	}

	public TagInputStream(InputStream in) throws IOException {
		root = read(in, "stream");
	}

	private static Tag read(InputStream in, String source) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			return toTag(factory.newDocumentBuilder().parse(in).getDocumentElement());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot read the definitions of " + source + ": " + e.getMessage(), e);
		}
	}

	private static Tag toTag(Element element) {
		Tag tag = new Tag(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			tag.getAttrList().addElement(new TagAttribute(attribute.getNodeName(), attribute.getNodeValue()));
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				tag.addSubTag(toTag((Element) child));
			}
		}
		return tag;
	}

	/**
	 * The root tag of the file.
	 */
	public Tag getRoot() {
		return root;
	}

	/**
	 * The first tag of the file whose id is that id, or null.
	 */
	public Tag tagWithId(String id) {
		return root.tagWithId(id);
	}
}
