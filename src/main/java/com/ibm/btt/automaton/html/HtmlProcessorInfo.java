package com.ibm.btt.automaton.html;

import java.io.Serializable;
import java.util.Map;

/**
 * This class encapsulates processor information such as its unique id, its
 * associated HTML session and the parent session.
 *
 */
public class HtmlProcessorInfo implements Serializable 
{
    public static final String COPYRIGHT =
    "FERNWOOD(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Fernwood Software, Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
    "OF FERNWOOD SOFTWARE, LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN " +
    "PERMISSION OF FERNWOOD SOFTWARE, LTD. 555-010-0199 ";

	private String parentId = null;
	private String processName = null;
	private String processorStatus = null;
	/**
	 * Place to store the current state of the processor in a serializable form
	 * for transition and save states.
	 */
	private HtmlStateInfo currentStateInfo = null;
	private String contextId = null;
	private Long timeStamp = null;
	private Long processorTimeout = null;
	private boolean expired = false;
	private String id = null;
	private String parentSessionId = null;
	private String parentAppSessionId = null;
	private Map<String, String> extraInfo = null;

	/**
	 * Method getContextId()
	 * 
	 * @return String
	 */
	public String getContextId() {
		return contextId;
	}
	/**
	 * Method getCurrentStateInfo()
	 * 
	 * @return HtmlStateInfo
	 */
	public HtmlStateInfo getCurrentStateInfo() {
		return currentStateInfo;
	}
	/**
	 * Method getId()
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}
	/**
	 * Method getParentSessionId()
	 * 
	 * @return String
	 */
	public String getParentSessionId() {
		return parentSessionId;
	}
	/**
	 * Method getParentId()
	 * 
	 * @return String
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * Method getProcessorName()
	 * 
	 * @return String
	 */
	public String getProcessorName() {
		return processName;
	}

	/**
	 * Method getProcessorStatus()
	 * @return String
	 */
	public String getProcessorStatus() {
		return processorStatus;
	}
	/**
	 * Method getProcessorTimeout()
	 * 
	 * @return Long
	 */
	public Long getProcessorTimeout() {
		return processorTimeout;
	}
	/**
	 * Method getTimeStamp()
	 * 
	 * @return Long
	 */
	public Long getTimeStamp() {
		return timeStamp;
	}
	/**
	 * Method isExpired()
	 * 
	 * @return boolean
	 */
	public boolean isExpired() {
		return expired;
	}
	/**
	 * Method setContextId()
	 * 
	 * @param newContextId String
	 */
	public void setContextId(String newContextId) {
		contextId = newContextId;
	}
	/**
	 * Method setCurrentStateInfo()
	 * 
	 * @param newCurrentStateInfo HtmlStateInfo
	 */
	public void setCurrentStateInfo(HtmlStateInfo newCurrentStateInfo) {
		currentStateInfo = newCurrentStateInfo;
	}
	/**
	 * Method setExpired()
	 * 
	 * @param newExpired boolean
	 */
	public void setExpired(boolean newExpired) {
		expired = newExpired;
	}
	/**
	 * Method setId()
	 * 
	 * @param newId String
	 */
	public void setId(String newId) {
		id = newId;
	}

	/**
	 * Method setParentSessionId()
	 * 
	 * @param newParentSessionId String
	 */
	public void setParentSessionId(String newParentSessionId) {
		parentSessionId = newParentSessionId;
	}
	
	/**
	 * @return Returns the parentAppSessionId.
	 */
	public String getParentAppSessionId() {
		return parentAppSessionId;
	}
	/**
	 * @param parentAppSessionId The parentAppSessionId to set.
	 */
	public void setParentAppSessionId(String parentAppSessionId) {
		this.parentAppSessionId = parentAppSessionId;
	}
	/**
	 * Method setParentId()
	 * 
	 * @param newParentId String
	 */
	public void setParentId(String newParentId) {
		parentId = newParentId;
	}

	/**
	 * Method setProcessorName()
	 * 
	 * @param newProcessName String
	 */
	public void setProcessorName(String newProcessName) {
		processName = newProcessName;
	}

	/**
	 * See getProcessorStatus()
	 * @param newProcessorStatus String
	 */
	public void setProcessorStatus(String newProcessorStatus) {
		processorStatus = newProcessorStatus;
	}
	/**
	 * Method setProcessorTimeout()
	 * 
	 * @param newProcessorTimeout Long
	 */
	public void setProcessorTimeout(Long newProcessorTimeout) {
		processorTimeout = newProcessorTimeout;
	}
	/**
	 * Method setTimeStamp()
	 * 
	 * @param newTimeStamp Long
	 */
	public void setTimeStamp(Long newTimeStamp) {
		timeStamp = newTimeStamp;
	}
	
	/**
	 * Additional string:string data stored with the processor information.
	 * @return Map of extra information
	 */
	public Map<String, String> getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(Map<String, String> extraInfo) {
		this.extraInfo = extraInfo;
	}
}
