/*
 * Extends the Struts ControllerConfig with a name and keeps its own copy of the request processor
 * class, which starts as the toolkit's BTTRequestProcessor. Instances come from BTTController
 * elements and are collected by BTTControllersConfig, whose findBTTControllerConfig looks them up
 * by this name.
 */
package com.ibm.btt.struts.config;

import org.apache.struts.config.ControllerConfig;

/**
 * Configuration bean for the <BTTController> element defined in a struts-config.xml file.
 */
public class BTTControllerConfig extends ControllerConfig {

    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
        + " 555-555-0100 " + "";

    /**
     * Shadows the inherited processorClass; getProcessorClass and toString read this copy, which
     * keeps the toolkit default until setProcessorClass is called.
     */
    protected String processorClass = "com.ibm.btt.struts.base.BTTRequestProcessor";

    /**
     * Empty rather than null, so findBTTControllerConfig can call equals on it for a controller
     * with no name attribute.
     */
    protected String name = "";

    @Override
    public String toString() {

        // Lists the inherited settings in a bracketed summary and leaves out optional values that
        // are null; processorClass is read from this class's field.
        StringBuffer sb = new StringBuffer("ControllerConfig[");
        sb.append("bufferSize=");
        sb.append(this.bufferSize);

        if (this.contentType != null) {

            sb.append(",contentType=");
            sb.append(this.contentType);

        }

        if (this.forwardPattern != null) {

            sb.append(",forwardPattern=");
            sb.append(this.forwardPattern);

        }

        sb.append(",inputForward=");
        sb.append(this.inputForward);
        sb.append(",locale=");
        sb.append(this.locale);

        if (this.maxFileSize != null) {

            sb.append(",maxFileSize=");
            sb.append(this.maxFileSize);

        }

        if (this.memFileSize != null) {

            sb.append(",memFileSize=");
            sb.append(this.memFileSize);

        }

        sb.append(",multipartClass=");
        sb.append(this.multipartClass);
        sb.append(",nocache=");
        sb.append(this.nocache);

        if (this.pagePattern != null) {

            sb.append(",pagePattern=");
            sb.append(this.pagePattern);

        }

        sb.append(",processorClass=");
        sb.append(this.processorClass);

        if (this.tempDir != null) {

            sb.append(",tempDir=");
            sb.append(this.tempDir);

        }

        sb.append("]");
        return (sb.toString());

    }

    public String getName() {
        return (this.name);
    }

    public void setName(String name) {

        // Uses the inherited configured flag, so a name can no longer change once the config is
        // frozen.
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }

        this.name = name;
    }

    public String getProcessorClass() {
        return (this.processorClass);
    }

    @Override
    public void setProcessorClass(String processorClass) {
        // Keeps the inherited field equal to the local copy. Because the superclass runs first,
        // the local copy stays unchanged if it refuses the call.
        super.setProcessorClass(processorClass);
        this.processorClass = processorClass;
    }
}
