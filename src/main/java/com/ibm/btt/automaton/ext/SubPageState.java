/*
 * Client state that answers with "render_sub_page" and holds sub page descriptions read from the
 * tag's "data" attribute, a JSON array of objects. initializeFrom lets ClientState parse the tag
 * first, then fills the list and maps the "type" attribute to "final" or "client", so these types
 * win over the parent's. addRequiredDataToContext clears "dse_replyPage" in the processor context,
 * and getSubPageData exposes the list.
 */
package com.ibm.btt.automaton.ext;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State that renders sub pages described by the 'data' tag attribute.
 */
public class SubPageState extends ClientState {
    public static final String COPYRIGHT = "UNICOM(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";
    private static BTTLog logger = BTTLogFactory.getLog(SubPageState.class.getName());
    /**
     * Created on the first initializeFrom and never emptied, so a later call appends to the
     * entries already held.
     */
    private List<SubPageInfo> subPagedata;

    public List<SubPageInfo> getSubPageData() {
		return subPagedata;
	}
    /**
     * @see com.ibm.btt.automaton.ext.ClientState#getCommand()
     */
    protected String getCommand() {
        return "render_sub_page";
    }

    @Override
    protected void addRequiredDataToContext(Context context) {
        Context procCtx;

        try {
            procCtx = getProcessor().getContext();

            // Stores null, clearing any reply page value in the processor context; failures are
            // only logged.
            procCtx.setValueAt("dse_replyPage", null);
        } catch (Exception e) {
            if (logger.doError())
                logger.error("Error when setting replyPage in popup page state: ", e);
        }

    }

    /**
     * @see com.ibm.btt.automaton.ext.ClientState#initializeFrom(com.ibm.btt.base.Tag)
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {
    	if(subPagedata == null){
    		subPagedata = new ArrayList<SubPageInfo>();
    	}
    	// The parent's return value is discarded; this instance is returned at the end instead.
    	super.initializeFrom(aTag);
    	for (Object oAttr : aTag.getAttrList()) {
            TagAttribute tattr = (TagAttribute) oAttr;
            // Attribute names match ignoring case, so "DATA" is read too; each array element is
            // cast to JSONObject.
            if (tattr.getName().equalsIgnoreCase("data")) {
            	// 'data' holds a JSON array of sub page descriptions
            	String tmpdata = tattr.getValue().toString();
            	JSONArray array = com.ibm.json.java.JSONArray.parse(tmpdata);
            	for(int i=0; i < array.size();i++){
            		JSONObject obj1 = (JSONObject) array.get(i);
            		SubPageInfo tmpD = new SubPageInfo();
            		// divId, divDataName and event are optional and stay null when absent, e.g.
            		// {"divId":"d1","page":"a.jsp"} gives divId "d1", page "a.jsp" and the other
            		// two null.
            		if(obj1.get("divId")!=null){
            			tmpD.setDivId(obj1.get("divId").toString());
            		}
            		if(obj1.get("divDataName")!=null){
            			tmpD.setDivDataName(obj1.get("divDataName").toString());
            		}
            		if(obj1.get("event")!=null){
            			tmpD.setEvent(obj1.get("event").toString());
            		}
            		// page is required: without it get returns null and toString throws
            		// NullPointerException.
            		tmpD.setPage(obj1.get("page").toString());
            		subPagedata.add(tmpD);
            	}
            }
            if (tattr.getName().equalsIgnoreCase("type")) {
            	String tmpdata = tattr.getValue().toString();
            	// Only the exact value "subFinal" gives "final"; any other value, including
            	// "final", gives "client".
            	if("subFinal".equals(tmpdata)){
            		this.setType("final");
            	} else{
            		this.setType("client");
            	}
            }
        }
    	return this;

    }
    
    /**
     * Non-static inner class, so each entry belongs to an enclosing SubPageState; it only carries
     * one sub page description.
     */
    public class SubPageInfo {
    	private String divId;
    	private String page;
    	private String divDataName;
    	private String event;
    	
		public String getEvent() {
			return event;
		}

		public void setEvent(String event) {
			this.event = event;
		}

		public String getDivId() {
			return divId;
		}

		public void setDivId(String divId) {
			this.divId = divId;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getDivDataName() {
			return divDataName;
		}

		public void setDivDataName(String divDataName) {
			this.divDataName = divDataName;
		}

    	
    }

}
