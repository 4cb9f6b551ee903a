/*
 * Defines the XHTML attribute names that tag renderers may write and groups them into per-tag
 * whitelists. Four shared groups (core, i18n, events, style) are built first. Each tag set copies
 * all four groups and then adds its own names. tagAttrsMap indexes those tag sets by tag name for
 * XHTMLTagUtil.removeInvalidAttrs. Every member is static and is filled once during class
 * initialization, in declaration order, so callers need no setup call.
 */
package com.ibm.btt.dojo.tag.xhtml;

import java.util.HashMap;
import java.util.HashSet;

public class XHTMLTagAttributeSets {

	public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * XHTML Attribute Related
	 */
	/******************************************************************************************************************
	 * 层次结构为，使用左侧的术语来表达右侧的关联属性，如下： Core ---> (id class title)<br>
	 * I18n ---> (xml:lang dir)<br>
	 * Events ---> (onclick ondblclick onmousedown onmouseup onmouseover
	 * onmousemove onmouseout onkeypress onkeydown onkeyup)<br>
	 * Common ---> (Core I18n Events style)<br>
	 ******************************************************************************************************************/

	public static final String ATTR_CLASS = "class";
	public static final String ATTR_ID = "id";
	public static final String ATTR_TITLE = "title";
	/**
	 * Built with double-brace initialization: an anonymous HashSet subclass whose instance
	 * initializer runs the add calls, so the set is full as soon as the field is assigned. The set
	 * stays public and mutable. Names added to it later are not seen by the tag sets, because
	 * addAll copied its elements when they were built.
	 */
	public static final HashSet<String> commonCoreAttrs = new HashSet<String>() {
		{
			add(ATTR_CLASS);
			add(ATTR_ID);
			add(ATTR_TITLE);
		}
	};

	/**
	 * xml:lang keeps its namespace prefix, and matching uses the whole string, so a plain lang key
	 * is not in any set.
	 */
	public static final String ATTR_XML_LANG = "xml:lang";
	public static final String ATTR_DIR = "dir";
	public static final HashSet<String> commonI18nAttrs = new HashSet<String>() {
		{
			add(ATTR_XML_LANG);
			add(ATTR_DIR);
		}
	};

	public static final String ATTR_ONCLICK = "onclick";
	public static final String ATTR_ONDBLCLICK = "ondblclick";
	public static final String ATTR_ONMOUSEDOWN = "onmousedown";
	public static final String ATTR_ONMOUSEUP = "onmouseup";
	public static final String ATTR_ONMOUSEOVER = "onmouseover";
	public static final String ATTR_ONMOUSEMOVE = "onmousemove";
	public static final String ATTR_ONMOUSEOUT = "onmouseout";
	public static final String ATTR_ONKEYPRESS = "onkeypress";
	public static final String ATTR_ONKEYDOWN = "onkeydown";
	public static final String ATTR_ONKEYUP = "onkeyup";
	/**
	 * Ten event handler names. Together with the three core, two i18n and one style names, they
	 * make the 16 names every tag set below starts from.
	 */
	public static final HashSet<String> commonEventAttrs = new HashSet<String>() {
		{
			add(ATTR_ONCLICK);
			add(ATTR_ONDBLCLICK);
			add(ATTR_ONMOUSEDOWN);
			add(ATTR_ONMOUSEUP);
			add(ATTR_ONMOUSEOVER);
			add(ATTR_ONMOUSEMOVE);
			add(ATTR_ONMOUSEOUT);
			add(ATTR_ONKEYPRESS);
			add(ATTR_ONKEYDOWN);
			add(ATTR_ONKEYUP);
		}
	};

	/**
	 * Style sits in its own one-element set so the tag sets can add it with the same addAll
	 * pattern as the other groups. XHTMLTagUtil.initAttributes writes this key.
	 */
	public static final String ATTR_STYLE = "style";
	public static final HashSet<String> commonStyleAttrs = new HashSet<String>() {
		{
			add(ATTR_STYLE);
		}
	};

	/**
	 * Attribute sets for specifiy Tags
	 */
	/******************************************************************************************************************
	 * 层次结构为，使用左侧的术语来表达右侧的关联属性，如下： 所有的属性都与如下属性属性集合复合，即common ---> (Common)<br>
	 * < label ----> (accesskey for onblur onfocus)><br>
	 * < img ----> (alt height src width ismap longdesc usemap)><br>
	 * < input ----> (alt checked maxlength name size type value accept
	 * accesskey disabled onblur onchange onfocus onselect readonly src tabindex
	 * usemap) ><br>
	 * < button ----> (name type value accesskey disabled onblur onfocus
	 * tabindex)><br>
	 * < form ----> (action method accept accept-charset enctype onreset
	 * onsubmit)><br>
	 * < table ----> (border cellpadding cellspacing summary width frame
	 * rules)><br>
	 * < textarea ----> (cols name rows accesskey disabled onblur onchange
	 * onfocus onselect readonly tabindex)><br>
	 * < option ----> (selected value disabled label)><br>
	 * < select ----> (multiple name size disabled onblur onchange onfocus
	 * tabindex)><br>
	 * < a ----> (href accesskey charset coords hreflang onblur onfocus rel rev
	 * shape tabindex type)><br>
	 ******************************************************************************************************************/
	public static final String ATTR_FOR = "for";
	/**
	 * accesskey, onblur and onfocus are declared with label but are reused by several later sets.
	 */
	public static final String ATTR_ACCESSKEY = "accesskey";
	public static final String ATTR_ONBLUR = "onblur";
	public static final String ATTR_ONFOCUS = "onfocus";
	/**
	 * Each tag set repeats the same four addAll calls before adding its own names. Static fields
	 * initialize in textual order, so the common sets must stay declared above this point. If one
	 * moved below, addAll would receive null and class initialization would fail. Here the result
	 * is the 16 common names plus 4 = 20.
	 */
	public static final HashSet<String> labelAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_FOR);
			add(ATTR_ACCESSKEY);
			add(ATTR_ONBLUR);
			add(ATTR_ONFOCUS);
		}
	};

	public static final String ATTR_ALT = "alt";
	public static final String ATTR_HEIGHT = "height";
	public static final String ATTR_SRC = "src";
	public static final String ATTR_WIDTH = "width";
	public static final String ATTR_ISMAP = "ismap";
	public static final String ATTR_LONGDESC = "longdesc";
	public static final String ATTR_USEMAP = "usemap";
	/**
	 * The 16 common names plus these 7 give 23.
	 */
	public static final HashSet<String> imgAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_ALT);
			add(ATTR_HEIGHT);
			add(ATTR_SRC);
			add(ATTR_WIDTH);
			add(ATTR_ISMAP);
			add(ATTR_LONGDESC);
			add(ATTR_USEMAP);
		}
	};

	public static final String ATTR_CHECKED = "checked";
	public static final String ATTR_MAXLENGTH = "maxlength";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_SIZE = "size";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_VALUE = "value";
	public static final String ATTR_ACCEPT = "accept";
	public static final String ATTR_DISABLED = "disabled";
	public static final String ATTR_ONCHANGE = "onchange";
	public static final String ATTR_ONSELECT = "onselect";
	public static final String ATTR_READONLY = "readonly";
	public static final String ATTR_TABINDEX = "tabindex";
	/**
	 * The widest set: the 19 names added here, including alt, ismap, src and usemap shared with
	 * img, plus the 16 common ones, give 35.
	 */
	public static final HashSet<String> inputAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_ALT);
			add(ATTR_CHECKED);
			add(ATTR_MAXLENGTH);
			add(ATTR_NAME);
			add(ATTR_SIZE);
			add(ATTR_TYPE);
			add(ATTR_VALUE);
			add(ATTR_ACCEPT);
			add(ATTR_ACCESSKEY);
			add(ATTR_DISABLED);
			add(ATTR_ISMAP);
			add(ATTR_ONBLUR);
			add(ATTR_ONCHANGE);
			add(ATTR_ONFOCUS);
			add(ATTR_ONSELECT);
			add(ATTR_READONLY);
			add(ATTR_SRC);
			add(ATTR_TABINDEX);
			add(ATTR_USEMAP);
		}
	};

	/**
	 * Button declares no constants of its own. It reuses names introduced for input, and since
	 * each set holds its own elements, sharing a constant links nothing between sets.
	 */
	public static final HashSet<String> buttonAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_NAME);
			add(ATTR_TYPE);
			add(ATTR_VALUE);
			add(ATTR_ACCESSKEY);
			add(ATTR_DISABLED);
			add(ATTR_ONBLUR);
			add(ATTR_ONFOCUS);
			add(ATTR_TABINDEX);
		}
	};

	public static final String ATTR_ACTION = "action";
	public static final String ATTR_METHOD = "method";
	public static final String ATTR_ACCEPT_CHARSETS = "accept-charset";
	public static final String ATTR_ENCTYPE = "enctype";
	public static final String ATTR_ONRESET = "onreset";
	public static final String ATTR_ONSUBMIT = "onsubmit";
	public static final HashSet<String> formAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_ACTION);
			add(ATTR_METHOD);
			add(ATTR_ACCEPT);
			add(ATTR_ACCEPT_CHARSETS);
			add(ATTR_ENCTYPE);
			add(ATTR_ONRESET);
			add(ATTR_ONSUBMIT);
		}
	};

	public static final String ATTR_BORDER = "border";
	public static final String ATTR_CELLPADDING = "cellpadding";
	public static final String ATTR_CELLSPACING = "cellspacing";
	public static final String ATTR_SUMMARY = "summary";
	public static final String ATTR_FRAME = "frame";
	public static final String ATTR_RULES = "rules";
	public static final HashSet<String> tableAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_BORDER);
			add(ATTR_CELLPADDING);
			add(ATTR_CELLSPACING);
			add(ATTR_SUMMARY);
			// ATTR_WIDTH comes from the img group. A HashSet keeps a single entry even if the same
			// name is added twice.
			add(ATTR_WIDTH);
			add(ATTR_FRAME);
			add(ATTR_RULES);
		}
	};

	public static final String ATTR_COLS = "cols";
	public static final String ATTR_ROWS = "rows";
	public static final HashSet<String> textareaAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_COLS);
			add(ATTR_NAME);
			add(ATTR_ROWS);
			add(ATTR_ACCESSKEY);
			add(ATTR_DISABLED);
			add(ATTR_ONBLUR);
			add(ATTR_ONCHANGE);
			add(ATTR_ONFOCUS);
			add(ATTR_ONSELECT);
			add(ATTR_READONLY);
			add(ATTR_TABINDEX);
		}
	};

	public static final String ATTR_MULTIPLE = "multiple";
	/**
	 * Unlike input, textarea and button, select does not accept accesskey.
	 */
	public static final HashSet<String> selectAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_MULTIPLE);
			add(ATTR_NAME);
			add(ATTR_SIZE);
			add(ATTR_DISABLED);
			add(ATTR_ONBLUR);
			add(ATTR_ONCHANGE);
			add(ATTR_ONFOCUS);
			add(ATTR_TABINDEX);
		}
	};

	public static final String ATTR_SELECTED = "selected";
	public static final String ATTR_LABEL = "label";
	public static final HashSet<String> optionAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_SELECTED);
			add(ATTR_VALUE);
			add(ATTR_DISABLED);
			add(ATTR_LABEL);
		}
	};

	/**
	 * div gets only the 16 common names, so removeInvalidAttrs strips every other attribute from a
	 * div.
	 */
	public static final HashSet<String> divAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);
		}
	};

	public static final String ATTR_HREF = "href";
	public static final String ATTR_CHARSET = "charset";
	public static final String ATTR_COORDS = "coords";
	public static final String ATTR_HREFLANG = "hreflang";
	public static final String ATTR_REL = "rel";
	public static final String ATTR_REV = "rev";
	public static final String ATTR_SHAPE = "shape";
	public static final HashSet<String> aAttrs = new HashSet<String>() {
		{
			addAll(commonCoreAttrs);
			addAll(commonI18nAttrs);
			addAll(commonEventAttrs);
			addAll(commonStyleAttrs);

			add(ATTR_HREF);
			add(ATTR_ACCESSKEY);
			add(ATTR_CHARSET);
			add(ATTR_COORDS);
			add(ATTR_HREFLANG);
			add(ATTR_ONBLUR);
			add(ATTR_ONFOCUS);
			add(ATTR_REL);
			add(ATTR_REV);
			add(ATTR_SHAPE);
			add(ATTR_TABINDEX);
			add(ATTR_TYPE);

		}
	};

	/**
	 * Maps a tag name to its whitelist. Lookups are exact and case-sensitive, so "INPUT", or any
	 * name other than these eleven keys, yields null. The values are the set objects above, so
	 * adding to labelAttrs later also changes what the "label" entry allows.
	 */
	public static final HashMap<String /*tag name*/, HashSet<String>/* tag
																	 * attr set */> tagAttrsMap = new HashMap<String, HashSet<String>>() {
		{
			put("label", labelAttrs);
			put("img", imgAttrs);
			put("input", inputAttrs);
			put("button", buttonAttrs);
			put("form", formAttrs);
			put("table", tableAttrs);
			put("textarea", textareaAttrs);
			put("option", optionAttrs);
			put("select", selectAttrs);
			put("a", aAttrs);
			put("div", divAttrs);
		}
	};
}
