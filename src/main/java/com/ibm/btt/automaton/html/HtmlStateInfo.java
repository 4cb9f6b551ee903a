package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.ext.PopupPageProperty;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;

import java.io.Serializable;

/**
 * This class stores state information for each Processor invocation.
 * The state information is a context for an invocation which encompasses state data
 * and transition context
 * @see com.ibm.btt.base.Context
 */
 public class HtmlStateInfo implements Serializable {
    public static final String COPYRIGHT =
    "FERNWOOD(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Fernwood Software, Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
    "OF FERNWOOD SOFTWARE, LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN " +
    "PERMISSION OF FERNWOOD SOFTWARE, LTD. 555-010-0199 ";
	private boolean ignoresReturnType = false;
	private boolean ignoresEntryActions = false;
	/**
	 * Holds the name of the current state
	 */
	private String stateName = null;
	private boolean runningFlag = true;
	/**
	 * Holds TCInfo struct for all transitions in this State.
	 * Key is the state name and the transition name joined by a dot,
	 * value is the actual data.
	 */
	protected Hashtable transitionContexts = null;
	
	protected PopupPageProperty popupPageProperty = null;

	public PopupPageProperty getPopupPageProperty() {
		return popupPageProperty;
	}

	public void setPopupPageProperty(PopupPageProperty popupPageProperty) {
		this.popupPageProperty = popupPageProperty;
	}

	private static final BTTLog log =  BTTLogFactory.getLog(HtmlStateInfo.class.getName());

	
	/**
	 * Method addDataElementToTransitionContext()
	 * 
	 * @param transitionName
	 *            String
	 * @param dataName
	 *            String
	 */
	public void addDataElementToTransitionContext(String transitionName, String dataName) {
	    try{
		if (transitionContexts == null) {
			transitionContexts = new Hashtable(1);
		}
		String fullTransitionName = getStateName() + "." + transitionName;
		TCInfo tcInfo = (TCInfo) transitionContexts.get(fullTransitionName);
		if (tcInfo != null) {
			tcInfo.addAddElements(dataName);
		} else {
			tcInfo = new TCInfo();
			tcInfo.addAddElements(dataName);
			transitionContexts.put(fullTransitionName, tcInfo);
		}
	   } catch (Throwable e) {
			if (log.doError()) {
	    	    String error = "Unable to add DataElement " + dataName + " in the transition  " + transitionName ;
				log.error(error, e);
			}	   	
	   }
	}

	/**
	 * Method createTransitionContext( transitionName, dataNames)
	 * 
	 * @param transitionName
	 *            String transition name
	 * @param dataNames
	 *            Vector DataElement names to be added to TC
	 * @throws com.ibm.btt.base.DSEException
	 */
	public void createTransitionContext(String transitionName, Vector dataNames) throws DSEException {
		if (transitionContexts == null) {
			transitionContexts = new Hashtable(1);
		}
		String fullTransitionName = getStateName() + "." + transitionName;
		TCInfo tcInfo = (TCInfo) transitionContexts.get(fullTransitionName);
		if (tcInfo != null) {
			tcInfo.deleteRemoveElements();
			tcInfo.deleteAddElements();
			tcInfo.addCreateElements(dataNames);
		} else {
			tcInfo = new TCInfo();
			tcInfo.addCreateElements(dataNames);
			transitionContexts.put(fullTransitionName, tcInfo);
		}

	}

	/**
	 * Method getStateName()
	 * 
	 * @return String
	 */
	public String getStateName() {
		return stateName;
	}

	/**
	 * Method getTCInfo()
	 * 
	 * @param transitionName
	 *            String
	 * @return TCInfo
	 */
	public TCInfo getTCInfo(String transitionName) {
		if (transitionContexts != null) {
			return (TCInfo) transitionContexts.get(getStateName() + "." + transitionName);
		}
		return null;
	}
	
	public String getTransitionParameter(String transitionName,String paramName) {
		if (transitionContexts == null) {
			return null;
		}
		String fullTransitionName = getStateName() + "." + transitionName;
		TCInfo tcInfo = (TCInfo) transitionContexts.get(fullTransitionName);
		if (tcInfo == null) {
			return null;
		}
		return tcInfo.getParameter(paramName);
		
	}

	/**
	 * Method isIgnoresEntryActions()
	 * 
	 * @return boolean
	 */
	public boolean isIgnoresEntryActions() {
		return ignoresEntryActions;
	}

	/**
	 * Method isIgnoresReturnType()
	 * 
	 * @return boolean
	 */
	public boolean isIgnoresReturnType() {
		return ignoresReturnType;
	}

	/**
	 * Method isRunningFlag()
	 * 
	 * @return boolean
	 */
	public boolean isRunningFlag() {
		return runningFlag;
	}

	/**
	 * Method removeDataElementFromTransitionContext()
	 * 
	 * @param transitionName
	 *            String
	 * @param dataName
	 *            String
	 */
	public void removeDataElementFromTransitionContext(String transitionName, String dataName) {
		if (transitionContexts == null) {
			transitionContexts = new Hashtable(1);
		}
		String fullTransitionName = getStateName() + "." + transitionName;
		TCInfo tcInfo = (TCInfo) transitionContexts.get(fullTransitionName);
		if (tcInfo != null) {
			tcInfo.addRemoveElements(dataName);
		} else {
			tcInfo = new TCInfo();
			tcInfo.addRemoveElements(dataName);
			transitionContexts.put(fullTransitionName, tcInfo);
		}

	}

	/**
	 * Method setIgnoresEntryActions()
	 * 
	 * @param newIgnoresEntryActions
	 *            boolean
	 */
	public void setIgnoresEntryActions(boolean newIgnoresEntryActions) {
		ignoresEntryActions = newIgnoresEntryActions;
	}

	/**
	 * Method setIgnoresReturnType()
	 * 
	 * @param newIgnoresReturnType
	 *            boolean
	 */
	public void setIgnoresReturnType(boolean newIgnoresReturnType) {
		ignoresReturnType = newIgnoresReturnType;
	}

	/**
	 * Method setRunningFlag()
	 * 
	 * @param newRunningFlag
	 *            boolean
	 */
	public void setRunningFlag(boolean newRunningFlag) {
		runningFlag = newRunningFlag;
	}

	/**
	 * Method setStateName()
	 * 
	 * @param newStateName
	 *            String
	 */
	public void setStateName(String newStateName) {
		stateName = newStateName;
	}
	
	public void setTransitionParameter(String transitionName, String paramName,String paramValue) {
		if (transitionContexts == null) {
			transitionContexts = new Hashtable(1);
		}
		String fullTransitionName = getStateName() + "." + transitionName;
		TCInfo tcInfo = (TCInfo) transitionContexts.get(fullTransitionName);
		if (tcInfo != null) {
			tcInfo.setParameter(paramName,paramValue);
		} else {
			tcInfo = new TCInfo();
			tcInfo.setParameter(paramName, paramValue);
			transitionContexts.put(fullTransitionName, tcInfo);
		}
		
	}
}
