package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.dojo.tag.AbstractBodyTag;
import com.ibm.btt.dojo.tag.xhtml.config.AnchorAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.ButtonAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.CheckBoxAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.CheckedMultiSelectAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.ComboBoxAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.ContentPaneAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.EnhancedMultiSelectAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.FieldSetAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.FileUploadAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.FormAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.HiddenAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.ImageAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.KeyboardAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.LabelAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.MessageAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.MultiSelectAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.RadioButtonAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.RepetitivePanelAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.RichTextAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.ScriptAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.SelectListAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.TabbedPaneAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.TableAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.TextAreaAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.TextBoxAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.TreeAttrs;
import com.ibm.btt.dojo.tag.xhtml.config.WidgetAttrsConfig;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;

import javax.servlet.jsp.JspException;

/**
 * The widget configuration of an XHTML page, whose tags write plain XHTML elements. The body is
 * a JSON array of widgets (XHTMLRepeat writes the entries of a list), each an object with the
 * dojoType of the widget, the id of its element and the attributes of the matching Dojo tag,
 * such as dataName. Each widget is evaluated against the context as its Dojo tag would be (its
 * value, list, type parameters, error messages, texts and flow parameters) by the *Attrs class
 * of its dojoType, and the tag writes the evaluated array as JSON text, for the page's script to
 * create the widgets on their elements. A widget of another dojoType is written as it is.
 */
public class DojoConfigTag extends AbstractBodyTag implements XHTMLDojoConstants {

	private static final String DIJIT = "com.ibm.btt.dijit.";

	private final ConfigUtil configUtil = new ConfigUtil();

	/**
	 * The helpers of the tag that the widget configurations use.
	 */
	public class ConfigUtil {

		/**
		 * The value of the field formatted for the page, null when there is none.
		 */
		public String getStringValue(String dataName) {
			return DojoConfigTag.this.getStringValue(dataName);
		}

		/**
		 * The message of an NLS key ("%bundle/key" names its bundle), the key when there is none.
		 */
		public String getNLSMessage(String key) {
			return getNLSMesssageAfterParseKey(key);
		}

		public Locale getUserLocale() {
			return DojoConfigTag.this.getUserLocale();
		}
	}

	public ConfigUtil getConfigUtil() {
		return configUtil;
	}

	@Override
	public void doTag() throws JspException {
		StringWriter body = new StringWriter();
		try {
			getJspBody().invoke(body);
		} catch (IOException x) {
			throw new JspException(x);
		}
		initAttributes();
		JSONArray widgets;
		try {
			widgets = JSONArray.parse(body.toString().trim());
		} catch (IOException x) {
			throw new JspException("The widget configuration is not a JSON array: " + x.getMessage(), x);
		}
		write(JsonConversionUtils.convertJSONArrayToString(evaluateWidgetAttributes(widgets)));
	}

	/**
	 * Evaluates each widget (a JSON object) by the configuration of its dojoType.
	 */
	public JSONArray evaluateWidgetAttributes(JSONArray widgets) {
		JSONArray result = new JSONArray(widgets.size());
		for (Object o : widgets) {
			JSONObject widget = (JSONObject) o;
			WidgetAttrsConfig config = getWidgetAttrsConfig((String) widget.get(DOJOTYPE));
			result.add(config == null ? widget : config.evaluateWidgetAttributes(widget, this));
		}
		return result;
	}

	/**
	 * A new configuration for a widget of that dojoType, null for a type that has none.
	 */
	protected WidgetAttrsConfig getWidgetAttrsConfig(String dojoType) {
		if (dojoType == null || !dojoType.startsWith(DIJIT)) {
			return null;
		}
		String widget = dojoType.substring(DIJIT.length());
		if (widget.endsWith("TextBox")) {
			return new TextBoxAttrs();
		}
		switch (widget) {
		case "Anchor":
			return new AnchorAttrs();
		case "Button":
			return new ButtonAttrs();
		case "CheckBox":
			return new CheckBoxAttrs();
		case "CheckedMultiSelect":
			return new CheckedMultiSelectAttrs();
		case "ComboBox":
			return new ComboBoxAttrs();
		case "ContentPane":
			return new ContentPaneAttrs();
		case "EnhancedMultiSelect":
			return new EnhancedMultiSelectAttrs();
		case "Group":
			return new FieldSetAttrs();
		case "FileUpload":
			return new FileUploadAttrs();
		case "Form":
			return new FormAttrs();
		case "Hidden":
			return new HiddenAttrs();
		case "Image":
			return new ImageAttrs();
		case "Keyboard":
			return new KeyboardAttrs();
		case "Label":
			return new LabelAttrs();
		case "Message":
			return new MessageAttrs();
		case "MultiSelect":
			return new MultiSelectAttrs();
		case "RadioButton":
			return new RadioButtonAttrs();
		case "RepetitivePanel":
			return new RepetitivePanelAttrs();
		case "RichTextEditor":
			return new RichTextAttrs();
		case "Script":
			return new ScriptAttrs();
		case "Select":
			return new SelectListAttrs();
		case "TabbedPane":
			return new TabbedPaneAttrs();
		case "Grid":
		case "grid.SimpleGrid":
			return new TableAttrs();
		case "TextArea":
			return new TextAreaAttrs();
		case "Tree":
			return new TreeAttrs();
		default:
			return null;
		}
	}

	/**
	 * The tag writes no element of its own.
	 */
	@Override
	protected String getTagName() {
		return "";
	}
}
