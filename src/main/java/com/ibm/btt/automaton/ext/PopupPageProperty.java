package com.ibm.btt.automaton.ext;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.cs.html.JSPUtil;
import com.ibm.json.java.JSONObject;

/**
 * This class will save properties defined in tag 'popup_page'
 */
public class PopupPageProperty {
    public static final String COPYRIGHT = "UNICOM(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

    /** Width of popup page, like '300px' */
    protected String width = null;

    /** Height of popup page, like '100px' */
    protected String height = null;

    /** Define the popup page is closable, value:"true" 、 "false" */
    protected String closable = null;

    /** If page is 'closable', this will be the event name for close event */
    protected String closeEvent = null;

    /** Title of popup page */
    protected String title = null;

    /** Top position of popup page, like '100'(no 'px' after number) */
    protected String top = null;

    /** Left position of popup page, like '100'(no 'px' after number) */
    protected String left = null;

    /** The name of operation running */
    protected String dse_operationName = null;

    /** id of current session. */
    protected String dse_sessionId = null;

    /** Current Page Id */
    protected String dse_pageId = null;

    /** Current state saved in processor */
    protected String dse_processorState = null;

    /** id of current processor */
    protected String dse_processorId = null;

    /**
     * @return get dse_processorId
     */
    public String getDse_processorId() {
        return dse_processorId;
    }

    public void setDse_processorId(String dse_processorId) {
        this.dse_processorId = dse_processorId;
    }

    public String getDse_operationName() {
        return dse_operationName;
    }

    public void setDse_operationName(String dse_operationName) {
        this.dse_operationName = dse_operationName;
    }

    public String getDse_sessionId() {
        return dse_sessionId;
    }

    public void setDse_sessionId(String dse_sessionId) {
        this.dse_sessionId = dse_sessionId;
    }

    public String getDse_pageId() {
        return dse_pageId;
    }

    public void setDse_pageId(String dse_pageId) {
        this.dse_pageId = dse_pageId;
    }

    public String getDse_processorState() {
        return dse_processorState;
    }

    public void setDse_processorState(String dse_processorState) {
        this.dse_processorState = dse_processorState;
    }

    public String getCloseEvent() {
        return closeEvent;
    }

    public void setCloseEvent(String closeEvent) {
        this.closeEvent = closeEvent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getClosable() {
        return closable;
    }

    public void setClosable(String closable) {
        this.closable = closable;
    }

    /**
     * Return a JSONObject which need return to client.
     */
    public JSONObject toJSON() {
        // Fields that are null are left out of the object rather than sent as null.
        JSONObject result = new JSONObject();

        if (width != null) {
            result.put("width", width);
        }

        if (height != null) {
            result.put("height", height);
        }

        if (top != null) {
            result.put("top", top);
        }

        if (left != null) {
            result.put("left", left);
        }

        if (closable != null) {
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" are sent
            // as false.
            result.put("closable", Boolean.valueOf(closable));
        }

        if (title != null) {
            result.put("title", title);
        }

        // if closable is true, close event need be set.
        if (Boolean.valueOf(closable)) {
            JSONObject bttParams = new JSONObject();
            bttParams.put("dse_nextEventName", closeEvent);
            // The application id is always sent as "-1".
            bttParams.put("dse_applicationId", "-1");
            bttParams.put("dse_operationName", dse_operationName);
            bttParams.put("dse_sessionId", dse_sessionId);
            bttParams.put("dse_pageId", dse_pageId);
            bttParams.put("dse_processorState", dse_processorState);
            bttParams.put("dse_processorId", dse_processorId);
            // bttParams carries what the client needs to post closeEvent back to this processor,
            // page and session.
            bttParams.put("dse_webURL", JSPUtil.getWebContextRootUrl());
            result.put("bttParams", bttParams);
        }

        return result;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    /**
     * Set attributes value.
     * 
     * @param attr
     *            attribute name
     * 
     * @param value
     *            attribute value
     */
    public void setAttr(String attr, String value) {
        BeanCollection bc = new BeanCollection(this);
        try {
			// Attribute names that BeanCollection rejects with DSEInvalidArgumentException are
			// silently ignored, so unknown tag attributes never fail initialization.
			bc.trySetValueAt(attr, value);
		} catch (DSEInvalidArgumentException e) {
		}
        bc = null;
    }
}
