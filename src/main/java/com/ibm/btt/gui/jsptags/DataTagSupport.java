package com.ibm.btt.gui.jsptags;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * What the tags of the HTML channel (DSETagSupport) and of the Struts pages (StrutsTagSupport)
 * share: the name of the data, its style class or font, free attributes (custom), the buffer a
 * tag builds its HTML in and the page's writer.
 */
public class DataTagSupport extends TagSupport {

	protected StringBuffer buffer = new StringBuffer();

	protected JspWriter out;

	protected String dataName = "";

	protected String styleName = "";

	/**
	 * Attributes written as they are into the element the tag writes.
	 */
	protected String custom = "";

	protected String fontColor = "";

	protected String fontSize = "";

	protected String fontFace = "";

	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
		out = pageContext.getOut();
	}

	/**
	 * Opens a font element with the font attributes that are set, if any is.
	 */
	protected void bufferAppendFontStart() {
		if (hasFont()) {
			buffer.append("<font");
			if (fontSize.length() > 0) {
				buffer.append(" size=\"").append(fontSize).append("\"");
			}
			if (fontFace.length() > 0) {
				buffer.append(" face=\"").append(fontFace).append("\"");
			}
			if (fontColor.length() > 0) {
				buffer.append(" color=\"").append(fontColor).append("\"");
			}
			buffer.append(">");
		}
	}

	protected void bufferAppendFontEnd() {
		if (hasFont()) {
			buffer.append("</font>");
		}
	}

	private boolean hasFont() {
		return fontSize.length() > 0 || fontFace.length() > 0 || fontColor.length() > 0;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontFace(String fontFace) {
		this.fontFace = fontFace;
	}
}
