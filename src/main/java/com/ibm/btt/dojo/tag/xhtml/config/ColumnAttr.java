/*
 * Declares what a table column offers to the code that renders it: data names for its value, link,
 * tooltip and clickable state, its tooltip text, a level, column and row spans, a width, a repeat
 * flag, an id, and a writer for its code.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import java.util.Map;

public interface ColumnAttr {

    static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";
    
	public String getDataName();
	public String getType();
	public Map<String, String> getAttributes();
	public String getDataNameForLink();
	public String getDataNameForTooltip();
	public String getDataNameForClickable();
	public String getColumnTooltip();
	/**
	 * Returns nothing, so a column's output goes only into the builder the caller passes in.
	 */
	public void writeCode(StringBuilder sb);
	public String getLevel();
	
	/**
	 * Spans and width come back as strings, so callers must parse them if they need numbers.
	 */
	public String getColSpan();
	public String getRowSpan();
	public boolean isRepeat();
	public String getWidth();
	public String getId();
}
