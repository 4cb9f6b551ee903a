package com.ibm.btt.cs.html;

/**
 * Names shared by the HTML client: request data keys and client command values.
 * ExtendHttpChannelRequest adds fields named AJAX_FLAG and MOBILE_FLAG, set to true, to the
 * request data of ajax and mobile requests, so renaming either changes what later code looks up.
 * Interface fields are implicitly public, static and final.
 */
public interface ClientConstants {

	/** Warning text */
	public static final String COPYRIGHT =
		"Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2011 - 2017 Examplesoft Corp. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
			+ "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. "
			+ "555-0100 ";
	
	/** Ajax flag */
	public static final String AJAX_FLAG = "dse_ajaxFlag";
	/** Mobile flag */
	public static final String MOBILE_FLAG = "dse_mobileFlag";
	/** client command * */
	public static final String CLIENT_COMMAND = "dse_clientCommand";
	/** client type */
	public static final String CLIENT_TYPE = "client";
	/** simulate event name */
	public static final String SIMULATE_EVENT_NAME = "simulate_next";
	/** popup_page command name */
	public static final String COMMAND_POPUP_PAGE = "popup_page";

	/** do_nothing command name */
	public static final String COMMAND_DO_NOTHING = "do_nothing";
	/** render_page command name */
	public static final String COMMAND_RENDER_PAGE = "render_page";

	/** data element name */
	public static final String DATA_COMMAND = "command";
	/** data element name */
	public static final String DATA_DATA = "data";
	/** data element name */
	public static final String DATA_PAGE = "page";
	
	/** data element name */
	public static final String DATA_PAGE_NAME = "page_name";
	
	/**Remote flow**/
	public static final String COMMAND_REMOTE_FLOW = "remote_flow";
	
	/** remote flow page title */
	public static final String BTT_TITLE = "btt_title";
	
	/** Launch flow command used in dialogs **/
	public static final String COMMAND_LAUNCH_FLOW = "launch_flow";

	/** flow ID used by Launch flow command **/
	public static final String FLOWID = "flowId";
	/** Enable dialog flag */
	public static final String POPUP = "popup";
}
