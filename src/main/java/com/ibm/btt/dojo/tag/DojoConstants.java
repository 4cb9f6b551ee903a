/*
 * Collects the string constants shared by the tag classes in this package: HTML element names,
 * widget class names written into the dojoType attribute, attribute names, the dse_
 * request-parameter keys and a few literal values. As interface fields they are implicitly public,
 * static and final, and the tag classes use them unqualified. For example, DojoContentPaneTag puts
 * DOJOTYPE with DOJOCONTENTPANE and compares its lazyLoading attribute against TRUE, while
 * DojoFileUploadTag looks up DSE_SESSIONID and DSE_PROCESSORID in parsed JSON. Changing a value
 * here changes the markup or the keys that every user of the constant emits.
 */
package com.ibm.btt.dojo.tag;

/**
 * Interface which defines constants used by Dojo tag library
 */
public interface DojoConstants
{
    public static final String COPYRIGHT =
    "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2010 - 2017 Northwind Labs - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF NORTHWIND LABS ALL RIGHTS RESERVED. NO" +
    " MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS 555-010-0199 ";
    
    /**
     * These are element names passed as the tag name when start and end tags are generated;
     * several tags in this package return DIV from getTagName.
     */
    public static final String LABEL = "label";
    public static final String IMG = "img";
    public static final String INPUT = "input";
    public static final String BUTTON = "button";
    public static final String FORM = "form";
    public static final String TABLE = "table";
    public static final String TEXTAREA = "textarea";
    public static final String SELECT = "select";
    public static final String OPTION = "option";
    /**
     * FIELD_SET holds the same value as DIV, so a field set renders as a plain div element rather
     * than a fieldset element.
     */
    public static final String FIELD_SET = "div";
    public static final String ANCHOR = "a";
    public static final String DIV = "div";
    
    /*
     * Dojo types
     */
    public static final String DOJOLABEL = "com.ibm.btt.dijit.Label";
    public static final String DOJOIMAGE = "com.ibm.btt.dijit.Image";
    public static final String DOJOBUTTON = "com.ibm.btt.dijit.Button";
    public static final String DOJOFORM = "com.ibm.btt.dijit.Form";
    public static final String DOJOGRID = "com.ibm.btt.dijit.Grid";
    public static final String DOJOSIMPLEGRID = "com.ibm.btt.dijit.grid.SimpleGrid";
    public static final String DOJOENHANCEDGRID = "com.ibm.btt.dijit.EnhancedGrid";
    public static final String DOJOGROUP = "com.ibm.btt.dijit.Group";
    public static final String DOJOHIDDEN = "com.ibm.btt.dijit.Hidden";
    public static final String DOJOSTRINGTEXTBOX = "com.ibm.btt.dijit.StringTextBox";
    public static final String DOJONUMBERTEXTBOX = "com.ibm.btt.dijit.NumberTextBox";
    public static final String DOJOCURRENCYTEXTBOX = "com.ibm.btt.dijit.CurrencyTextBox";
    public static final String DOJODATETEXTBOX = "com.ibm.btt.dijit.DateTextBox";
    public static final String DOJOTEXTAREA = "com.ibm.btt.dijit.TextArea";
    public static final String DOJORICHTEXTEDITOR = "com.ibm.btt.dijit.RichTextEditor";
    public static final String DOJOCHECKBOX = "com.ibm.btt.dijit.CheckBox";
    public static final String DOJOSELECT = "com.ibm.btt.dijit.Select";
    public static final String DOJOCOMBOBOX = "com.ibm.btt.dijit.ComboBox";
    public static final String DOJORADIOBUTTON = "com.ibm.btt.dijit.RadioButton";
    public static final String DOJOMESSAGE = "com.ibm.btt.dijit.Message";
    /**
     * Unlike its neighbours, this value names the stock Dojo form widget dijit.form.TextBox rather
     * than a widget class of this toolkit.
     */
    public static final String DOJOTEXTBOX = "dijit.form.TextBox";
    public static final String DOJOANCHOR = "com.ibm.btt.dijit.Anchor";
    public static final String DOJOTREE = "com.ibm.btt.dijit.Tree";
    public static final String DOJOFILEUPLOAD = "com.ibm.btt.dijit.FileUpload";
    public static final String BTTGRIDCELL = "dojox.btt.grid.cells";
    public static final String DOJOTABBEDPANE = "com.ibm.btt.dijit.TabbedPane";
    public static final String DOJOCONTENTPANE = "com.ibm.btt.dijit.ContentPane";
    public static final String DOJOTITLEPANE = "com.ibm.btt.dijit.TitlePane";
    public static final String DOJOREPETITIVEPANEL = "com.ibm.btt.dijit.RepetitivePanel";
    
    /**
     * These attribute names are used as keys in the tags' attributes map and appear as-is in the
     * generated markup. The dojoType attribute in particular selects which widget the Dojo parser
     * instantiates on the client.
     */
    public static final String ID = "id";
    public static final String JSID = "jsid";
    public static final String DOJOTYPE = "dojoType";
    public static final String TEXT = "text";
    public static final String PROMPTMESSAGE = "promptMessage";
    public static final String LOCATION = "location";
    public static final String VALUE = "value";
    public static final String HIDDEN = "hidden";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String STORE = "store";
    public static final String CHECKED ="checked";
    /**
     * Attribute values are compared against these exact strings, so "TRUE" or "True" do not match;
     * DojoContentPaneTag uses TRUE.equals(...) to decide lazy loading.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String CHECKEDVALUE = "checkedValue";
    public static final String BTTPARAMS = "bttParams";
    public static final String METHOD ="method";
    public static final String POST = "post";
    public static final String ISCHECKED = "isChecked";
    public static final String FOR = "for";
    public static final String STOREDATANAME = "storeDataName";
    public static final String STOREDATA = "storeData";
    public static final String STOREURL = "storeURL";
    public static final String LEVEL = "level";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String PX = "px";
    public static final String SINGLEFIELDERRORMESSAGE = "singleFieldErrorMessage";
    public static final String BTTERRORPAGE = "bttErrorPage";
    public static final String MESSAGEARRAY = "messageArray";
    public static final String REQUIRED = "required";
    public static final String DATANAMEFORLIST = "dataNameForList";
    public static final String ACCESSKEY = "accesskey";
    public static final String LABELFIELD = "labelField";
    public static final String VALUEFIELD = "valueField";
    public static final String ISNUMERIC = "isNumeric";

    /**
     * These are the names of the dse_ parameters that travel with requests. DojoFileUploadTag
     * reads DSE_SESSIONID and DSE_PROCESSORID back out of the bttParams JSON built by
     * ChannelParameterHelper.
     */
    public static final String DSE_NEXT_EVENT_NAME =
    "dse_nextEventName";

    public static final String DSE_SESSIONID = "dse_sessionId";

    public static final String DSE_APPLICATIONID = "dse_applicationId";

    public static final String DSE_PAGEID = "dse_pageId";

    public static final String DSE_OPERATIONNAME = "dse_operationName";

    public static final String DSE_PROCESSORSTATE = "dse_processorState";

    public static final String DSE_PROCESSORID = "dse_processorId";

    public static final String DES_PORCESSORINFOTABLE =
    "dse_procInfoTable";
    public static final String INITIAL = "initial";
    public static final String START = "start";
    public static final String IGNORE = "-1";
    public static final String ACTION = "action";
    public static final String ACTIONURL = "HTMLClient.actionUrl";
    public static final String EVENT_ONCLICK = "onClick";
    
    
    /**
     * This shared empty string serves as a default and comparison value: DojoDataSourceTag starts
     * its data part with it, and DojoFileUploadTag compares its upload URL against it.
     */
    public static final String EMPTYSTRING = "";
    
    /**
     * A single newline character, with no carriage return.
     */
    public static final String RETURN = "\n";
    
    
}
