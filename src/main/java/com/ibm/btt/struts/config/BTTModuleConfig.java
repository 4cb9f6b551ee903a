package com.ibm.btt.struts.config;

import java.util.HashMap;

import org.apache.struts.config.impl.ModuleConfigImpl;

/**
 * 
 * Holds configuration information for a STRUTS module
 * 
 *
 */
public class BTTModuleConfig extends ModuleConfigImpl {
	public static final String COPYRIGHT = 
		"Examplecorp(R) Multichannel Bank Transformation Toolkit "
	    + "Source Materials "
	    + "Copyright(C) 2005 - 2017 Examplecorp Ltd. - "
	    + "All Rights Reserved "
	    + "Highly Confidential Material - "
	    + "All Rights Reserved "
	    + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
	    + "AN UNPUBLISHED WORK OF EXAMPLECORP LTD. "
	    + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
	    + "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "
	    + "WRITTEN PERMISSION OF EXAMPLECORP LTD. "
	    + "555-010-0100 ";
	
	/**
	 * An associative mapping of {@link ConditionsConfig}
	 * objects, accessed directly by their id.
	 * 
	 */
	protected HashMap conditionsConfigs = new HashMap();
	
	/**
	 * The config object for the CHA 
	 */
	protected CHAConfig chaConfig=null;
	
	/**
	 * The config object for the FlowContext 
	 */
	protected FlowContextConfig flowContextConfig=null;
	
	/**
	 * The config object for the BTTControllers.
	 */
	protected BTTControllersConfig bttControllersConfig=
		new BTTControllersConfig();
	
	/**
	 * The config object connected with BTTFinals 
	 */
	protected BTTFinalsConfig bttFinalsConfig = 
		new BTTFinalsConfig();
	
	/**
	 * The config settings for the double click 
	 */
	protected BTTDoubleClickConfig bttDoubleClickConfig = 
		new BTTDoubleClickConfig();
	
	/**
	 * BTTProcessCtxMappers
	 */
	protected BTTProcessCtxMappersConfig processCtxMappersConfig =
		new BTTProcessCtxMappersConfig();
	
	/**
	 * Constructor
	 * @param prefix
	 */
	public BTTModuleConfig(String prefix) {
		super(prefix);
	}
	
	/**
	 * Add a new ConditionsConfig
	 * @param conditionsConfig
	 * @exception IllegalStateException
	 */
	public void addConditionsConfig(ConditionsConfig conditionsConfig) {
		// configured is the flag inherited from the Struts ModuleConfigImpl and set by freeze();
		// once it is set, every guarded add or remove here throws instead of changing the module.
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		
		// Entries are keyed by getId(), so a second config with the same id replaces the first,
		// and a config with a null id is stored under the null key.
		conditionsConfigs.put(conditionsConfig.getId(), conditionsConfig);	
	}
	
	/**
	 * Return the ConditionsConfig objects that are
	 * currently configured (if any)
	 */
	public ConditionsConfig[] findConditionsConfigs() {
		ConditionsConfig[] results =
			new ConditionsConfig[conditionsConfigs.size()];
		
		// The array follows HashMap iteration order, not the order of adding; with no entries it
		// is empty, never null.
		return (ConditionsConfig[])conditionsConfigs.values().toArray(results);
	}
	
	/**
	 * Return the ConditionsConfig object connected with the given id/name
	 * @param conditionsID
	 * @return ConditionsConfig
	 * @throws RuntimeException
	 */
	public ConditionsConfig findConditionsConfig(String conditionsID)
		throws RuntimeException{
		
		// An unknown non-null id fails at once with a RuntimeException naming it; a null id skips
		// this check and returns whatever is stored under the null key, usually null.
		if(conditionsID!=null && this.conditionsConfigs.get(conditionsID)==null)
			throw new RuntimeException ("can not match the '"+conditionsID+
				" ',please check your struts_Config.xml");
		return (ConditionsConfig) conditionsConfigs.get(conditionsID);					
	}
	
	/**
	 * Remove an existing ConditionsConfig
	 * @param conditionsConfig
	 * @exception IllegalStateException
	 */
	public void removeConditionsConfig(ConditionsConfig conditionsConfig) {
		if (configured)
			throw new IllegalStateException("Configuration is frozen");	
		
		// Removal goes by id, so a different instance that has the same id is removed too.
		conditionsConfigs.remove(conditionsConfig.getId());
	}	
	
	/**
	 * Add the config object for the CHA 
	 * @param chaConfig
	 * @exception IllegalStateException
	 */
	public void addCHAConfig(CHAConfig chaConfig) {
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		
		// Only one CHA config is held; a later call replaces the earlier one.
		this.chaConfig = chaConfig;	
	}
	
	/**
	 * Add the config object for the FlowContext 
	 * @param flowContextConfig
	 * @exception IllegalStateException
	 */
	public void addFlowContextConfig(FlowContextConfig flowContextConfig) {
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		
		this.flowContextConfig = flowContextConfig;	
	}
	
	/**
	 * Return the CHAConfig object that are
	 * currently configured (if any)
	 */
	public CHAConfig findCHA() {
		// Null until addCHAConfig is called, and again after removeCHAConfig.
		return this.chaConfig;	
	}
	
	/**
	 * Return the FlowContextConfig object that are
	 * currently configured (if any)
	 */
	public FlowContextConfig getFlowContextConfig() {
		// Null until addFlowContextConfig is called, and again after removeFlowContextConfig.
		return this.flowContextConfig;	
	}
	
	/**
	 * Remove an existing chaConfig
	 * @exception IllegalStateException
	 */
	public void removeCHAConfig() {
		if (configured)
			throw new IllegalStateException("Configuration is frozen");	
		
		this.chaConfig = null;
	}
	
	
	/**
	 * Remove an existing flowContextConfig
	 * @exception IllegalStateException
	 */
	public void removeFlowContextConfig() {
		if (configured)
			throw new IllegalStateException("Configuration is frozen");	
		
		this.flowContextConfig = null;
	}
	
	
	/**
	 * Add the new config for the BTTControllers
	 * @param bttControllersConfig
	 */
	public void addBTTControllersConfig(
		BTTControllersConfig bttControllersConfig){
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		// Replaces the empty config created with this object; a null argument is stored as given.
		this.bttControllersConfig=bttControllersConfig;
	}
	
	/**
	 * return the BTTControllersConfig object that are
	 * currently configured (if any)
	 * @return BTTControllersConfig
	 */
	public BTTControllersConfig findBTTControllersConfig(){
		return this.bttControllersConfig;
	}
    
	/**
	 * Remove the config  for the BTTControllers
	 * @param bttControllersConfig
	 */
	public void removeBTTControllersConfig(
			BTTControllersConfig bttControllersConfig){
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		// The argument is not used; the current controllers config is cleared whatever is passed.
		this.bttControllersConfig=null;
	}
	
	/**
	 * Get's the BTTControllerConfig for the specified name
     * @param name
	 * @return BTTControllerConfig 
	 */
	public BTTControllerConfig getBTTControllerConfig(String name){
		BTTControllerConfig result;
		
		// Needs a non-null controllers config; after removeBTTControllersConfig this call throws
		// NullPointerException.
		result = bttControllersConfig.findBTTControllerConfig(name);
		
		// An unknown name gets a fresh default config that is not stored back, so this never
		// returns null, but repeated calls return separate objects.
		if (result == null) 
		    result = new BTTControllerConfig();
		
		return result;
	}
	
	/**
	 * Remove the config  for the BTTFinals
	 * @param bttFinalsConfig
	 */
	public void removeBTTFinalsConfig(
			BTTFinalsConfig bttFinalsConfig){
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		// The argument is not used; the current finals config is cleared.
		this.bttFinalsConfig=null;
	}
	
	/**
	 * Add the config object for the bttFinalsConfig
	 * @param bttFinalsConfig
	 */
	public void addBTTFinalsConfig(BTTFinalsConfig bttFinalsConfig){
		this.bttFinalsConfig=bttFinalsConfig;	
	}
	
	/**
	 * Return the BTTFinalsConfig object
	 */
	public BTTFinalsConfig getBTTFinalsConfig(){
		return this.bttFinalsConfig;
	}
	
	/**
	 * Return the BTTFinalsConfig object; the given key is not used
	 * @param finalKey
	 * @return BTTFinalsConfig
	 */
	public BTTFinalsConfig findBTTFinalConfig(String finalKey){
		return this.bttFinalsConfig;
	}
	
	/**
	 * Add the config object for the bttDoubleClickConfig
	 * @param bttDoubleClickConfig
	 */
	public void addBTTDoubleClickConfig(
		BTTDoubleClickConfig bttDoubleClickConfig){
		this.bttDoubleClickConfig=bttDoubleClickConfig;	
	}
	
	/**
	 * Return the BTTDoubleClick object that is
	 * connected with the double click
	 */
	public BTTDoubleClickConfig getBTTDoubleClickConfig(){
		return this.bttDoubleClickConfig;
	}
	
	/**
	 * Remove the config for the bttDoubleClickConfig
	 * @param bttDoubleClickConfig
	 */
	public void removeBTTDoubleClickConfig(
	        BTTDoubleClickConfig bttDoubleClickConfig){
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		// The argument is not used; the current double-click config is cleared.
		this.bttDoubleClickConfig=null;
	}
	
	
	/**
	 * Add the config object for the bttProcessCtxMappersConfig
     * @param processCtxMapperConfig
	 */
	public void addBTTProcessCtxMappersConfig(
	    BTTProcessCtxMappersConfig processCtxMapperConfig) {
		this.processCtxMappersConfig=processCtxMapperConfig;	
	}
	
	/**
	 * Remove the config for the processCtxMappersConfig
	 * @param processCtxMapperConfig
	 */
	public void removeprocessCtxMappersConfig(
	    BTTProcessCtxMappersConfig processCtxMapperConfig){
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		// The argument is not used; the current mappers config is cleared.
		this.processCtxMappersConfig=null;
	}
	
	/**
	 * get BTTProcessCtxMappersConfig
	 * @return BTTProcessCtxMappersConfig
	 */
	public BTTProcessCtxMappersConfig getBTTProcessCtxMappersConfig() {
		return processCtxMappersConfig;
	}
}
