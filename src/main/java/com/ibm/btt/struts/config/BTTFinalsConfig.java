/*
 * Sorts final entries into two tables by type, one for forwards and one for actions, each keyed by
 * name. Entries come from final elements under finals and are queried by name. An entry whose type
 * is neither forward nor action is dropped on add.
 */
package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Hashtable;

public class BTTFinalsConfig implements Serializable {

    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
        + " 555-555-0100 " + "";

    private Hashtable finalForwardConfigs = new Hashtable();
    private Hashtable finalActionConfigs = new Hashtable();



    public void removeBTTFinalConfig(BTTFinalConfig config) {

        // Removal goes by type and name, so it removes whatever entry of that type has the name,
        // even another object.
        if (config.getType().equals("forward"))
            finalForwardConfigs.remove(config.getName());
        if (config.getType().equals("action"))
            finalActionConfigs.remove(config.getName());

    }

    public void addBTTFinalConfig(BTTFinalConfig config) {

        // A second entry with the same type and name replaces the first; a null name makes
        // Hashtable.put throw NullPointerException.
        if (config.getType().equals("forward"))
            finalForwardConfigs.put(config.getName(), config);
        if (config.getType().equals("action"))
            finalActionConfigs.put(config.getName(), config);
    }

    public BTTFinalConfig findBTTFinalConfig(String name) {

        BTTFinalConfig config = null;

        // Actions are checked first, so a name that is both a final action and a final forward
        // returns the action; null means neither.
        config = (BTTFinalConfig) finalActionConfigs.get(name);
        if (config == null)
            config = (BTTFinalConfig) finalForwardConfigs.get(name);

        return config;

    }

    public boolean isFinalForward(String name) {

        // Guards against Hashtable.containsKey, which throws NullPointerException for a null key.
        if (name == null)
            return false;

        return finalForwardConfigs.containsKey(name);
    }

    public boolean isFinalAction(String name) {

        if (name == null)
            return false;

        return finalActionConfigs.containsKey(name);
    }

    /**
     * Returns the live table, so entries put through it skip the type routing of
     * addBTTFinalConfig.
     */
    public Hashtable getFinalActionConfigs() {
        return finalActionConfigs;
    }

    public Hashtable getFinalForwardConfigs() {
        return finalForwardConfigs;
    }

}
