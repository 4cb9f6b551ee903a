/*
 * Automaton client state read from a tag with optional "input" and "output" attributes, each a
 * comma-separated list of field names. "*" sets a list to null, meaning no restriction, and a
 * missing attribute leaves an empty array. OpenAPIPresentationHandler filters reply data with both
 * sets and stores the input set for OpenAPIRequestHandler to check. The state gives no command and
 * refuses to generate a client response.
 */
package qualatra.btt.openapi;

import com.ibm.btt.automaton.ext.ClientState;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.Iterator;

/**
 * has input, output attributes.
 * xsd:
    <xsd:attribute name="input" type="xsd:string"/>
    <xsd:attribute name="output" type="xsd:string"/>
 */
public class OpenAPIState extends ClientState
{
	public static final String COPYRIGHT =
		"ACME(R) Multichannel Bank Transformation Toolkit Source Materials " +
		"Copyright(C) 2011 - 2017 Acme Corp. - All Rights Reserved " + 
		"Highly Confidential Material - All Rights Reserved THE INFORMATION " + 
		"CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME " +
		"CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY " +
		"BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		"ACME CORP. 555-0100 ";
	
	/**
	 * The empty default means a state without an input attribute lets no non-"dse_" request field
	 * through.
	 */
	private String[] inputFieldSet = new String[0];
	
	private String[] outputFieldSet = new String[0];

	/**
	 * @return the inputFieldSet
	 */
	public String[] getInputFieldSet()
	{
		return this.inputFieldSet;
	}

	/**
	 * @return the outputFieldSet
	 */
	public String[] getOutputFieldSet()
	{
		return this.outputFieldSet;
	}
	
	@Override
	protected String getCommand()
	{
		return null;
	}
	
	@Override
	public Object initializeFrom(Tag aTag) throws IOException, DSEException
	{
		Iterator itrAttrs = aTag.getAttrList().iterator();		
		while(itrAttrs.hasNext())
		{
			TagAttribute ta = (TagAttribute)itrAttrs.next();
			//"*" means no restriction (null)
			if("input".equals(ta.getName()))
			{
				// split keeps spaces and drops trailing empty entries: "a, b," gives "a" and " b",
				// and an empty value gives one empty name.
				String s = ta.getValue().toString();
				if("*".equals(s))
					this.inputFieldSet = null;
				else
					this.inputFieldSet = s.split(","); 
			}
			else if("output".equals(ta.getName()))
			{
				String s = ta.getValue().toString();
				if("*".equals(s))
					this.outputFieldSet = null;
				else
					this.outputFieldSet = s.split(","); 
			}
		}
		// Both attributes are parsed before the superclass handles the rest of the tag.
		return super.initializeFrom(aTag);
	}
	
	@Override
	public String generateClientResponse() throws DSEInvalidRequestException
	{
		// Always throws, so this state cannot render a client response.
		throw new DSEInvalidRequestException("not support!");
	}
}
