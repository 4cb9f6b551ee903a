/*
 * Registers Commons Digester rules that turn the toolkit's extra elements in a Struts
 * configuration file into config beans and attach each one to its parent. Every element path gets
 * three rules in order. The first creates an object of the named class and pushes it on the
 * digester stack. The second copies the element's XML attributes onto same-named bean properties.
 * The third, when the element closes, passes the object to a named method on the object beneath
 * it. Nested paths therefore attach to the object built for their enclosing element.
 */
package com.ibm.btt.struts.config;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Base RuleSet implementation for parsing Bank Transformation Toolkit configuration information. Adds configuration rules on top
 * of the normal rules implemented by RuleSetBase.
 */

public class BTTConfigRuleSet extends RuleSetBase {
    
    public static final String COPYRIGHT = "Examplecorp(R) Multichannel Bank Transformation Toolkit Source Materials" + " Copyright(C) 2005 - 2017 Examplecorp - All Rights Reserved" + " Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK" + " OF EXAMPLECORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK" + " MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP."
    + " 555-555-0100 " + "";

    /**
     * Add the set of Rule instances defined in this RuleSet to the specified <code>Digester</code> instance.
     * 
     * @param digester
     *            Digester instance to which the new Rule instances should be added.
     */
    public void addRuleInstances(Digester digester) {

        // Conditions Processing
        digester.addObjectCreate("struts-config/conditions", "com.ibm.btt.struts.config.ConditionsConfig");
        // The create rule above has already pushed the ConditionsConfig, so the attributes land on
        // that object; registered the other way round they would go to the parent.
        digester.addSetProperties("struts-config/conditions");
        // Fires when the conditions element ends, after its condition children have been attached,
        // and hands the finished ConditionsConfig to addConditionsConfig on the object below it;
        // the third argument is the parameter type used to find that method.
        digester.addSetNext("struts-config/conditions", "addConditionsConfig",
            "com.ibm.btt.struts.config.ConditionsConfig");

        digester.addObjectCreate("struts-config/conditions/condition", "com.ibm.btt.struts.config.ConditionConfig");
        digester.addSetProperties("struts-config/conditions/condition");
        // The parent here is the ConditionsConfig of the enclosing conditions element, so
        // conditions are added to it, not to the top-level object.
        digester.addSetNext("struts-config/conditions/condition", "addConditionConfig",
            "com.ibm.btt.struts.config.ConditionConfig");

        // Context Mappers
        digester.addObjectCreate("struts-config/processctxmappers", "com.ibm.btt.struts.config.BTTProcessCtxMappersConfig");
        digester.addSetProperties("struts-config/processctxmappers");
        digester.addSetNext("struts-config/processctxmappers", "addBTTProcessCtxMappersConfig",
            "com.ibm.btt.struts.config.BTTProcessCtxMappersConfig");

        digester.addObjectCreate("struts-config/processctxmappers/processctxmapper",
            "com.ibm.btt.struts.config.BTTProcessCtxMapperConfig");
        digester.addSetProperties("struts-config/processctxmappers/processctxmapper");
        digester.addSetNext("struts-config/processctxmappers/processctxmapper", "addProcessCtxMapperConfig",
            "com.ibm.btt.struts.config.BTTProcessCtxMapperConfig");

        digester.addObjectCreate("struts-config/processctxmappers/processctxmapper/ctxmaps",
            "com.ibm.btt.struts.config.BTTContextMapItemConfig");
        digester.addSetProperties("struts-config/processctxmappers/processctxmapper/ctxmaps");
        // Each ctxmaps element becomes one BTTContextMapItemConfig holding its from and to
        // attributes, added to the enclosing processctxmapper config.
        digester.addSetNext("struts-config/processctxmappers/processctxmapper/ctxmaps", "addBTTContextMapItem",
            "com.ibm.btt.struts.config.BTTContextMapItemConfig");

        // CHA
        digester.addObjectCreate("struts-config/cha", "com.ibm.btt.struts.config.CHAConfig");
        digester.addSetProperties("struts-config/cha");
        digester.addSetNext("struts-config/cha", "addCHAConfig", "com.ibm.btt.struts.config.CHAConfig");

        // Flow Context
        digester.addObjectCreate("struts-config/flowcontext", "com.ibm.btt.struts.config.FlowContextConfig");
        digester.addSetProperties("struts-config/flowcontext");
        digester.addSetNext("struts-config/flowcontext", "addFlowContextConfig",
            "com.ibm.btt.struts.config.FlowContextConfig");

        // Controllers
        digester.addObjectCreate("struts-config/BTTControllers", "com.ibm.btt.struts.config.BTTControllersConfig");
        digester.addSetProperties("struts-config/BTTControllers");
        digester.addSetNext("struts-config/BTTControllers", "addBTTControllersConfig",
            "com.ibm.btt.struts.config.BTTControllersConfig");

        digester.addObjectCreate("struts-config/BTTControllers/BTTController",
            "com.ibm.btt.struts.config.BTTControllerConfig");
        digester.addSetProperties("struts-config/BTTControllers/BTTController");
        // Adds each controller to the enclosing BTTControllersConfig, whose add method throws
        // IllegalStateException once that collection is marked configured.
        digester.addSetNext("struts-config/BTTControllers/BTTController", "addBTTControllerConfig",
            "com.ibm.btt.struts.config.BTTControllerConfig");

        // Finals
        digester.addObjectCreate("struts-config/finals", "com.ibm.btt.struts.config.BTTFinalsConfig");
        digester.addSetProperties("struts-config/finals");
        digester.addSetNext("struts-config/finals", "addBTTFinalsConfig", "com.ibm.btt.struts.config.BTTFinalsConfig");

        digester.addObjectCreate("struts-config/finals/final", "com.ibm.btt.struts.config.BTTFinalConfig");
        digester.addSetProperties("struts-config/finals/final");
        // Attributes are set when the element starts, so type and name are filled in by the time
        // this runs. addBTTFinalConfig keeps the entry only if type is exactly forward or action.
        digester.addSetNext("struts-config/finals/final", "addBTTFinalConfig",
            "com.ibm.btt.struts.config.BTTFinalConfig");

        // Double Click
        digester.addObjectCreate("struts-config/doubleclick", "com.ibm.btt.struts.config.BTTDoubleClickConfig");
        digester.addSetProperties("struts-config/doubleclick");
        digester.addSetNext("struts-config/doubleclick", "addBTTDoubleClickConfig",
            "com.ibm.btt.struts.config.BTTDoubleClickConfig");

        // BTTMaps
        digester.addObjectCreate("struts-config/action-mappings/action/map", "com.ibm.btt.struts.config.BTTMapConfig",
            "className");
        // The className argument of the create rule above lets a map element name its own class in
        // place of BTTMapConfig.
        digester.addSetProperties("struts-config/action-mappings/action/map");
        // The enclosing action's object must offer addBTTMapConfig. BTTBaseActionMapping stores
        // the map under key.result.forward, so key a, result ok and forward next give a.ok.next,
        // and a repeat of those three values replaces the earlier map.
        digester.addSetNext("struts-config/action-mappings/action/map", "addBTTMapConfig",
            "com.ibm.btt.struts.config.BTTMapConfig");


    }
}
