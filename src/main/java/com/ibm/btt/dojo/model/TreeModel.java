/*
 * Defines a tree node that is itself a KeyedCollection. Its id is the collection name, value and
 * label are DataField elements, and children live in a nested KeyedCollection named "children".
 * initializeFrom builds a node from a definition tag: known attributes become the name, fields or
 * description, other attributes and param subtags become parameters, and every other subtag must
 * convert to a TreeModel child. toStrings writes the node back as a tag with nested children. A
 * label of the form %bundle/key is resolved against a resource bundle in the thread's locale each
 * time it is read.
 */
package com.ibm.btt.dojo.model;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.annotation.EXTEND;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.dojo.tag.ResourceBundleUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This tag represents one node in a {@link TreeModel}.
 * <br/>
 * The TreeModel tag should be the root node for the hierachical
 * tree data. Similar with its root node, an inner node (hierarchical
 * object) could also contain a set of data if necessary.
 */
@EXTEND("NOT")
@ATTR({ "id#String#REQUIRED",
        "direction#String#IMPLIED",
        "value#String#IMPLIED",
        "label#String#IMPLIED",
        "description#String#IMPLIED"})
public class TreeModel extends KeyedCollection {

    public static final String COPYRIGHT = "Example Toolkit Source Materials " +
    										"Copyright(C) 2010 - 2017 Example Corp. - All Rights Reserved " +
    										"Highly Confidential Material - All Rights Reserved " +
    										"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
    										"OF EXAMPLE CORP. ALL RIGHTS RESERVED. " +
    										"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, " +
    										"OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. " +
    										"555-0100 ";

    // Null until the first addChild. Once created, it is also added as an element of this node
    // under "children".
    private KeyedCollection children;

    public static final String LABEL = "label";
    public static final String CHILDREN = "children";
    // Stays true only if reading the settings throws. A setting that is absent or holds anything
    // but the exact string "true" turns label resolution off for the whole class.
    private static boolean nlsFromServer = true;
    static {
		try{
			nlsFromServer = "true".equals((String)ChannelInitializer.getSettings().tryGetValueAt("HTMLClient.nlsFromServer"));
		}catch(Exception e){
			//ignore this exception
		}
	}
    
    public TreeModel() {}

    public TreeModel(String id, String value, String label) {
        // Value and label go through the setters, so both become fields even when null, and the
        // label field resolves bundle keys.
        this.setName(id);
        this.setItemValue(value);
        this.setLabel(label);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.base.DataElement#initializeFrom(com.ibm.btt.base
     * .Tag)
     */
	public Object initializeFrom(Tag aTag) throws IOException {

        String name;
        String value;
        Hashtable parameters = new Hashtable();

        // Attribute values are cast to String. id sets the collection name, value and label become
        // fields, description is set directly, and every other attribute is collected as a
        // parameter.
        for (int i = 0; i < aTag.getAttrList().size(); i++) {
            TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
            name = attribute.getName();
            value = (String) attribute.getValue();

            if (name.equals("id")) {
                setName(value);
            }

            else if (name.equals("value")) {
                addField(name, value);
            }

            else if (name.equals("label")) {
                addField(name, value);
            }

            else if (name.equals("description")) {
                setDescription(value);
            }

            // any other attribute becomes a parameter
            else {
                parameters.put(name, value);
            }
        }

        Tag nextSubTag = null;
        for (int i = 0, nTags = aTag.getSubTags().size(); i < nTags; i++) {
            nextSubTag = (Tag) aTag.getSubTags().elementAt(i);
            if (nextSubTag != null) {

                // "param" tag
                if (nextSubTag.getName().equals("param")) {
                    String paramName = null;
                    String paramValue = null;

                    for (Enumeration<?> subTagAttributes = nextSubTag
                            .getAttrList().elements(); subTagAttributes
                            .hasMoreElements();) {
                        TagAttribute subTagAttribute = (TagAttribute) subTagAttributes
                                .nextElement();
                        if (subTagAttribute.getName().equals("id")) {
                            paramName = (String) subTagAttribute.getValue();
                        } else if (subTagAttribute.getName().equals("value")) {
                            paramValue = (String) subTagAttribute.getValue();
                        }
                    }

                    if (paramName != null && paramValue != null) {
                        parameters.put(paramName, paramValue);
                    }
                }

                // child node definition
                else {
                    // Any other subtag is converted by the externalizer. A result that is not a
                    // TreeModel stops initialization with IllegalArgumentException, and children
                    // added before it stay in place.
                    DataElement aDataElement = (DataElement) this
                            .getExternalizer().convertTagToObject(nextSubTag);

                    if (!(aDataElement instanceof TreeModel)) {
                        throw new IllegalArgumentException("Type of child \""
                                + aDataElement.getName()
                                + "\" in tree model " + "\"" + this.name
                                + "\" is not valid.");
                    }
                    this.addChild((TreeModel) aDataElement);
                }
            }
        }

        // setParameters is called only when at least one attribute or param was collected.
        if (parameters.size() > 0) {
            setParameters(parameters);
        }
        return this;
    }

    // Creates the children collection and registers it as an element of this node before the first
    // add. Synchronized with the other mutators, so concurrent first calls cannot create two
    // collections.
    public synchronized void addChild(TreeModel treeModel) {
        if (children == null) {
            children = new KeyedCollection();
            children.setName(CHILDREN);
            addElement(children);
        }
        children.addElement(treeModel);
    }

    public synchronized DataElement removeChild(String aName) {
        // Returns the removed child, or null when there are no children or no child has that name.
        if (children != null) {
            try {
                return children.removeElementAt(aName);
            } catch (DSEObjectNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    public KeyedCollection getChildren() {
        return children;
    }

    public TreeModel getChild(int index) {
        // Returns null when there are no children or when getElementAt throws
        // DSEObjectNotFoundException.
        try {
            return children == null ? null : (TreeModel) children.getElementAt(index);
        } catch (DSEObjectNotFoundException e) {
            return null;
        }
    }

    public synchronized void setLabel(String label) {
        // Updates an existing label field in place, so a field made by addField keeps its
        // resolving getValue. Otherwise it adds a new resolving field. A value the field rejects
        // is dropped silently.
        KeyedCollection kc = this;
        DataField labelField = (DataField) kc.tryGetElementAt(LABEL);
        if (labelField != null) {
            try {
                labelField.setValue(label);
            } catch (DSEInvalidArgumentException e) {
                // ignored
            }
        } else {
            addField(LABEL, label);
        }
    }

    public synchronized void setItemValue(String value) {
        // Same pattern as setLabel for the value field, which never resolves bundle keys.
        KeyedCollection kc = this;
        DataField field = (DataField) kc.tryGetElementAt("value");
        if (field != null) {
            try {
                field.setValue(value);
            } catch (DSEInvalidArgumentException e) {
                // ignored
            }
        } else {
            addField("value", value);
        }
    }

    public String getLabel() {
        // Reads through the field's getValue, so the returned label is already resolved when it
        // has the %bundle/key form.
        Object label = tryGetValueAt(LABEL);
        return label != null ? label.toString() : null;
    }

    public String getItemValue() {
        Object value = tryGetValueAt("value");
        return value != null ? value.toString() : null;
    }

    protected final void addField(String key, final String value) {
        DataField f = null;
        // Only the label key gets this subclass. It keeps the raw key as its value and resolves on
        // every read, so the reading thread's locale picks the text.
        if (null != key && key.equals(LABEL)) {
            // the label field resolves its NLS key when read
            f = new DataField() {
                @Override
				public Object getValue() {
                    return this.value == null ? null : getNLSMesssageAfterParseKey(this.value.toString());
                }
            };
        } else {
            f = new DataField();
        }

        f.setName(key);
        try {
            f.setValue(value);
        } catch (DSEInvalidArgumentException e) {
            // ignore
        }
        this.addElement(f);
    }

    /**
     * We override the method to customize toStrings() for TreeModel,
     * in which the element "children" of TreeModel is not a field
     * but a KeyedCollection
     */
    @Override
    public Vector toStrings() {
        // Only id, value and label are written, so description, parameters and other fields are
        // left out. The label written is the resolved text, not the raw key.
        Vector stringsVector = new Vector();

        String tagName = getTagName();
        if (tagName == null) {
            tagName = this.getClass().getName();
        }
        String s = '<' + tagName + ' ';
        s = JavaExtensions.addAttribute(s, "id", getName());
        s = JavaExtensions.addAttribute(s, "value", getItemValue());
        s = JavaExtensions.addAttribute(s, "label", getLabel());

        // A node without children becomes a self-closing tag. Otherwise each child's toStrings
        // result is added as a nested entry, and a child that fails is skipped.
        if (getChildren() == null || getChildren().size() == 0) {
            s=s+  '/' + '>';
            stringsVector.addElement(s);
        } else {
            s=s+'>';
            stringsVector.addElement(s);
            int size = getChildren().size();
            for (int i = 0; i < size; i++) {
                try {
                    stringsVector.add(((Externalizable) getChildren().getElementAt(i)).toStrings());
                } catch (Exception e) {
                    //ignore the exception
                }
            }
            stringsVector.addElement("</" + tagName + '>');
        }
        stringsVector.tabulate();
        return stringsVector;
    }


    private String getNLSMesssageAfterParseKey(String key) {
    	// A null or blank key is returned as is.
    	if(null == key || "".equals(key.trim()))
    		return key;
    	// Only keys starting with "%" are resolved, and only while nlsFromServer is true. A key
    	// containing "?" is returned unchanged.
    	if (nlsFromServer && key.startsWith("%")) {
    		/* keys of the form %bundle/key are looked up in the bundle;
    		 * keys containing '?' are returned unchanged
    		 */
    		if(key.indexOf("?") > 0) {
    			return key;
    		} else if(key.contains("/")){
    			// The key is split at "/", so "%Msgs/tree.root" looks up "tree.root" in bundle
    			// "Msgs". Text after a second slash is ignored. An empty bundle name, a missing
    			// message or an empty message returns the raw key.
    			String [] tmp = key.split("/", -1);
    			String resourceBundleName = tmp[0].substring(1);
    			String resourceKey = tmp[1];
    			if(null == resourceBundleName || resourceBundleName.isEmpty())
    				return key;
    			String value = getNLSMessage(resourceKey, resourceBundleName);
    			return (null != value && !value.isEmpty()) ?value : key;
    		}
    	}
    	return key;
    }
    
    private String getNLSMessage(String key, String bundleName) {
        // Falls back to the key itself when the bundle cannot be obtained or does not contain the
        // key. A blank key is returned as is.
        if(null == key || "".equals(key.trim()))
        	return key;
        ResourceBundle bundle = ResourceBundleUtil.getResourceBundle(bundleName, this.getUserLocale() );
        String value = "";
        if(bundle != null) {
            try {
                value = bundle.getString(key);
            }
            catch (MissingResourceException e) {
                value = key;
            }
        } else {
            value = key;
        }
        return value;
    }

    // Uses the locale bound to the current thread. Subclasses can override this to change the
    // locale labels resolve in.
    protected Locale getUserLocale() {
    	return LocaleHolder.getThreadLocale();
    }
    
    protected boolean isEmpty(String str){
    	return str == null || "".equals(str.trim());
    }
}
