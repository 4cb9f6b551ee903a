package com.ibm.btt.automaton.ext;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.sm.HttpSessionInfoHolder;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class (PopupPageClientState) is similar to ClinetState. When a 'popupPage' tag is detected, this class will
 * give correct response to client and popup page based on the corresponding tag attributes.
 *
 */
public class PopupPageClientState extends ClientState implements Serializable {
    public static final String COPYRIGHT = "UNICOM(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";
    private static BTTLog logger = BTTLogFactory.getLog(PopupPageClientState.class.getName());

    /** Property Bean to save tag attributes */
    protected PopupPageProperty prop = null;

    /**
     * @see com.ibm.btt.automaton.ext.ClientState#getCommand()
     */
    protected String getCommand() {
        return "popup_page";
    }

    /**
     * Override parent class to provide extra data for 'popup_page' client state
     */
    @Override
    protected void addRequiredDataToContext(Context context) {
        // The processor's context is written here, not the context passed in.
        Context procCtx;

        try {
            procCtx = getProcessor().getContext();
            // Reply page is set to this state's type id. A failure is only logged, so the state
            // still proceeds without a reply page.
            procCtx.setValueAt("dse_replyPage", getTypeIdInfo());
        } catch (Exception e) {
            if (logger.doError())
                logger.error("Error when setting replyPage in popup page state: ", e);
        }
    }

    /**
     * Return the prop(bean) which include all tag attributes.
     */
    public PopupPageProperty getProp() {
        // prop is null until initializeFrom has run. Runtime ids are refreshed on every call, so
        // the bean reflects the current processor, page and session.
        prop.setDse_operationName(getProcessor().getProcessorName());
        prop.setDse_processorState(getName());
        prop.setDse_processorId(getProcessor().getProcessorId());
        prop.setDse_pageId((String) getProcessor().getContext().tryGetValueAt("dse_pageId"));
        // Requires a current HTTP session from HttpSessionInfoHolder.
        prop.setDse_sessionId(HttpSessionInfoHolder.getHttpSession().getId());
        // Always overwrites closeEvent with "close", so a closeEvent value taken from the tag does
        // not survive this call.
        prop.setCloseEvent("close");
        return this.prop;
    }

    public void setProp(PopupPageProperty prop) {
        this.prop = prop;
    }

    /**
     * @see com.ibm.btt.automaton.ext.ClientState#initializeFrom(com.ibm.btt.base.Tag)
     * the tag attributes will be parsed and set into prop which is a java bean.
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {
        // A fresh bean per initialization keeps attributes from an earlier tag from carrying over.
        prop = new PopupPageProperty();
        
        for (Object oAttr : aTag.getAttrList())
        {
            TagAttribute tattr = (TagAttribute) oAttr;
            // Every tag attribute is offered to the bean. Names it cannot set are dropped inside
            // setAttr.
            prop.setAttr(tattr.getName(), tattr.getValue().toString());
        }
        return super.initializeFrom(aTag);
    }
}
