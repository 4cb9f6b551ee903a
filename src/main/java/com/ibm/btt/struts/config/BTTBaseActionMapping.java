package com.ibm.btt.struts.config;

import java.util.Hashtable;

import org.apache.struts.action.ActionMapping;

/**
 * Internal configuration information utilized by the Bank Transformation Toolkit. Extensions internal class for
 * configuration action mappings; allows definition of BTTMappings in the config xml.
 * 
 */
public class BTTBaseActionMapping extends ActionMapping {

    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
        + " 555-555-0100 " + "";

    private String context = null;

    private String validator = null;

    private String conditionsID = null;

    private String mapToContext = null;

    /**
     * Defaults to the empty string, not null as the other fields do. getActionContext therefore
     * returns non-null unless setActionContext(null) is called.
     */
    private String actionContext = "";

    private String mapFromContext = null;

    private String processCtxMapper = null;

    /**
     * Keyed by "key.result.forward" as built in addBTTMapConfig. findBTTMaps hands out this same
     * table.
     */
    protected Hashtable bttMaps = new Hashtable();

    /**
     * Sets the context
     * 
     * @param context
     *            The context to set
     */
    public void setContext(String context) {
        // configured is the freeze flag inherited from Struts ActionConfig. Once it is set, every
        // setter guarded this way throws.
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        this.context = context;
    }

    /**
     * Gets the conditionsID
     * 
     * @return Returns a String
     */
    public String getConditionsID() {
        return conditionsID;
    }

    /**
     * Sets the conditionsID
     * 
     * @param conditionsID
     *            The conditionsID to set
     */
    public void setConditionsID(String conditionsID) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        this.conditionsID = conditionsID;
    }

    /**
     * gets the mapFromContext
     * 
     * @return a String to return
     */
    public String getMapFromContext() {
        return mapFromContext;
    }

    /**
     * gets the mapToContext
     * 
     * @return a String to return
     */
    public String getMapToContext() {
        return mapToContext;
    }

    public void setMapFromContext(String mapFromContext) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        this.mapFromContext = mapFromContext;
    }

    /**
     * Sets the mapToContext
     * 
     * @param mapToContext
     *            The mapToContext to set
     */
    public void setMapToContext(String mapToContext) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        this.mapToContext = mapToContext;
    }

    /**
     * Gets the context
     * 
     * @return a String to return
     */
    public String getContext() {
        return context;
    }

    /**
     * Gets the validator
     * 
     * @return a String to return
     */
    public String getValidator() {
        return validator;
    }

    /**
     * Sets the validator to use for this action.
     */
    public void setValidator(String value) {
        validator = value;
    }

    /**
     * Registers a map config under the key "key.result.forward"
     * 
     * @param config
     *            com.ibm.btt.struts.config.BTTMapConfig
     */
    public void addBTTMapConfig(BTTMapConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // Example: key "acct", result "ok", forward "done" gives "acct.ok.done". A second config
        // with the same three parts replaces the first. A null part is concatenated as the text
        // "null".
        bttMaps.put(config.getKey() + "." + config.getResult() + "." + config.getForward(), config);
    }

    /**
     * Looks up a registered map config by its key
     * 
     * @param partKey
     *            java.lang.String
     * @return com.ibm.btt.struts.config.BTTMapConfig
     */
    public BTTMapConfig findBTTMap(String partKey) {
        // Only the full composite key matches; there is no partial lookup. Returns null when the
        // key is absent, and Hashtable throws NullPointerException for a null partKey.
        BTTMapConfig config = (BTTMapConfig) bttMaps.get(partKey);
        return config;
    }

    /**
     * return the list of bttmaps
     * 
     * @return java.util.Hashtable
     */
    public Hashtable findBTTMaps() {
        // Returns the live table, not a copy, so callers' changes affect this mapping.
        return bttMaps;
    }

    public ConditionsConfig getConditionsConfig() {

        // Without a conditions id there are no conditions, and the module config is never
        // consulted.
        if (getConditionsID() == null) {
            return null;
        }

        // The module config must be a BTTModuleConfig; any other type raises ClassCastException.
        return ((BTTModuleConfig) getModuleConfig()).findConditionsConfig(getConditionsID());
    }

    /**
     * Gets the processCtxMapper
     * 
     * @return String
     */
    public String getProcessCtxMapper() {
        return processCtxMapper;
    }

    /**
     * Sets the processCtxMapper
     * 
     * @param processCtxMapper
     *            The processCtxMapper to set
     */
    public void setProcessCtxMapper(String processCtxMapper) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        this.processCtxMapper = processCtxMapper;
    }

    /**
     * Gets the context for use in the execution of this action.
     * 
     * @return String
     */
    public String getActionContext() {
        return actionContext;
    }

    /**
     * Sets the context for use in the execution of this action.
     * 
     * @param actionContext
     *            The actionContext to set
     */
    public void setActionContext(String actionContext) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        this.actionContext = actionContext;
    }

}
