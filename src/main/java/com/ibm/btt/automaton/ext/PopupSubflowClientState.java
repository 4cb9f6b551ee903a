/*
 * Captures a fixed set of dialog layout attributes from a state tag and marks the state as a
 * subflow, answering the client with the same "popup_page" command used for popup pages.
 * initializeFrom builds a fresh map, copies only the listed attributes into it, lets ClientState
 * parse the tag, then forces the type to "subFlow". getPopupInfo exposes that map, which is null
 * until initializeFrom has run.
 */
package com.ibm.btt.automaton.ext;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The state to define an 'subFlow' that will use dialog to render the content on browser.
 *
 */
public class PopupSubflowClientState extends ClientState {
    public static final String COPYRIGHT = "UNICOM(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";
    private static String CLOSABLE = "closable";
    private static String TITLE = "title";
    private static String WIDTH = "width";
    private static String HEIGHT = "height";
    private static String TOP = "top";
    private static String LEFT = "left";
    
    /**
     * Names of the tag attributes kept in popupInfo; the match is exact and case-sensitive, so
     * "Title" would be skipped.
     */
    private static Set<String> POPUP_ATTR = new HashSet<String>();
    static
    {
	    POPUP_ATTR.add(CLOSABLE);
	    POPUP_ATTR.add(TITLE);
	    POPUP_ATTR.add(WIDTH);
	    POPUP_ATTR.add(HEIGHT);
	    POPUP_ATTR.add(TOP);
	    POPUP_ATTR.add(LEFT);
    }
    
    private Map<String, String> popupInfo = null;

    /**
     * @see com.ibm.btt.automaton.ext.ClientState#getCommand()
     */
    protected String getCommand() {
        return "popup_page";
    }

    /**
     * @see com.ibm.btt.automaton.ext.ClientState#initializeFrom(com.ibm.btt.base.Tag)
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {
        // A new map on each call, so values from an earlier tag are dropped; values are stored as
        // their toString text, e.g. closable="true" becomes "true".
        popupInfo = new HashMap<String, String>();
        for (Object oAttr : aTag.getAttrList())
        {
            TagAttribute tattr = (TagAttribute) oAttr;
            if (POPUP_ATTR.contains(tattr.getName()))
        	popupInfo.put(tattr.getName(), tattr.getValue().toString());
        }
        Object obj = super.initializeFrom(aTag);
        
        // Set after the parent has parsed the tag, so it replaces whatever type the parent
        // assigned.
        setType("subFlow");
        return obj;
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<String, String> getPopupInfo() {
        return popupInfo;
    }
}
