package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.State;
import com.ibm.btt.base.Tag;

/**
 * This interface provides additional capability of a FormatEnabledState
 * automaton.  Automata enabled to use this capability must implement 
 * this interface.
 * @see com.ibm.btt.automaton.State
 */
public interface FormatEnabledState extends State {
    public static final String COPYRIGHT = 
    "FERNWOOD(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Fernwood Software, Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
    "OF FERNWOOD SOFTWARE, LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN " +
    "PERMISSION OF FERNWOOD SOFTWARE, LTD. 555-010-0199 ";

	public Tag getInputFormatTag();
	public void setInputFormatTag( Tag tag);

	public Tag getOutputFormatTag();
	public void setOutputFormatTag( Tag tag);
}
