/*
 * Builds a div with a Script dojoType and copies id, location, content and executeOnLoad into its
 * attributes. Each is copied only when set, so an unset property produces no attribute at all.
 */
package com.ibm.btt.dojo.tag;

public class DojoScriptTag extends AbstractSimpleTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private String id;
	private String content;
	private String location;
	private Boolean executeOnLoad;
	
	
	
	public Boolean getExecuteOnLoad() 
	{
		return executeOnLoad;
	}

	public void setExecuteOnLoad(Boolean executeOnLoad) 
	{
		this.executeOnLoad = executeOnLoad;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public String getContent() 
	{
		return content;
	}

	public void setContent(String content) 
	{
		this.content = content;
	}

	public String getLocation() 
	{
		return location;
	}

	public void setLocation(String location) 
	{
		this.location = location;
	}

	@Override
	protected void initAttributes() 
	{
		super.initAttributes();
		
		// getDojoType is a separate protected method, so a subclass can change the dojoType while
		// keeping the rest of this setup.
		attributes.put("dojoType", getDojoType());
		
		if(id != null)
		{
			attributes.put("id", id);
		}
		if(location != null)
		{
			attributes.put("location", location);
		}
		if(getContent() != null)
		{
			attributes.put("content", getContent());
		}
		if(executeOnLoad != null)
		{
			// Stored as the text "true" or "false".
			attributes.put("executeOnLoad", executeOnLoad.toString());
		}
	}
	
	protected String getDojoType() 
	{
		return "com.ibm.btt.dijit.Script";
	}

	@Override
	protected String getTagName()
	{
		return "div";
	}

}
