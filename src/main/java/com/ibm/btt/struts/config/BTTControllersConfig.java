/*
 * Keeps an ordered list of controller configs from the BTTControllers element and lets callers
 * add, remove, list and look up entries by name. Once setConfigured(true) freezes it, add and
 * remove throw IllegalStateException while the lookups keep working.
 */
package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Vector;

public class BTTControllersConfig implements Serializable {

    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
        + " 555-555-0100 "+ "";

    /**
     * A freeze flag of its own, separate from the held controllers' flags; setConfigured(false)
     * unfreezes it again.
     */
    protected boolean configured = false;

    private Vector BTTControllerConfigs = new Vector();

    public void removeBTTControllerConfig(BTTControllerConfig config) {

        if (isConfigured())
            throw new IllegalStateException("Configuration is frozen");

        BTTControllerConfigs.remove(config);
    }

    public BTTControllerConfig[] findBTTControllerConfigs() {

        // Copies into a new array, so changing the array leaves the stored Vector as it was; an
        // empty list gives a zero-length array.
        BTTControllerConfig[] results = new BTTControllerConfig[BTTControllerConfigs.size()];

        for (int i = 0; i < BTTControllerConfigs.size(); i++) {

            results[i] = (BTTControllerConfig) BTTControllerConfigs.elementAt(i);

        }

        return (results);

    }

    public void addBTTControllerConfig(BTTControllerConfig config) {

        if (isConfigured())
            throw new IllegalStateException("Configuration is frozen");

        BTTControllerConfigs.add(config);
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isConfigured() {
        return (this.configured);
    }

    public BTTControllerConfig findBTTControllerConfig(String name) {

        // Scans in insertion order and returns the first name match, so later controllers with a
        // duplicate name are never found; a null argument or no match returns null.
        BTTControllerConfig[] results = new BTTControllerConfig[BTTControllerConfigs.size()];

        for (int i = 0; i < BTTControllerConfigs.size(); i++) {

            results[i] = (BTTControllerConfig) BTTControllerConfigs.elementAt(i);

            if (results[i].getName().equals(name)) {

                return (results[i]);

            }

        }

        return null;

    }




}
