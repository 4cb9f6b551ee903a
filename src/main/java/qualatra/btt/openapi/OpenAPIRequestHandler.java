/*
 * Checks the "data" fields of each request before a session, operation or processor request is
 * passed to the HTML request handler. A refused field raises DSETypeException with code BASE013
 * and the NO_WRITE message, and the request goes no further. When the operation context holds
 * dse_inputFieldSet, stored by OpenAPIPresentationHandler for an OpenAPIState, only listed fields
 * and their subfields are accepted. Otherwise a field is refused when its context element has the
 * parameter write set to "false". Fields whose names start with "dse_" pass both checks.
 */
package qualatra.btt.openapi;

import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.cs.html.HtmlRequestHandler;

import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;

public class OpenAPIRequestHandler extends HtmlRequestHandler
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
	 * Loaded once when the class initializes, so a missing bundle or key makes class loading fail.
	 */
	private static final String NO_WRITE = ResourceBundle.getBundle(
		"qualatra.btt.openapi.openapi").getString("NO_WRITE");
	 
	/**
	 * Rejects request fields that the operation does not allow to be written.
	 *
	 * @param channelContext
	 *            ChannelContext
	 *
	 * @param operation Operation to be executed
	 * @throws Exception
	 */
    @SuppressWarnings("unchecked")
	protected void checkInput(ChannelContext channelContext, BTTServerOperation operation) throws Exception 
	{
		KeyedCollection requestData = channelContext.getRequestData();
		KeyedCollection kcReqData =
			(KeyedCollection) requestData.getElementAt(
				"data");

		KeyedCollection kcCtx = operation.getContext().getKeyedCollection();
		//dse_inputFieldSet in kcCtx is from OpKeyedCollection, and only assigned in OpenAPIState.
		DataElement dse_inputFieldSet = kcCtx.tryGetElementAt("dse_inputFieldSet");
		if(dse_inputFieldSet != null)
		{
			checkOpenAPIStateInput(kcReqData, dse_inputFieldSet);
		}
		else
		{
			Enumeration<DataElement> inputFields = kcReqData.getEnumeration();
			while(inputFields.hasMoreElements())
			{
				DataElement deReq = inputFields.nextElement();
				String deName = deReq.getName();
				// Framework control fields are never checked, and fields with no matching context
				// element pass too.
				if(deName.startsWith("dse_")) continue;
				DataElement deCtx = kcCtx.tryGetElementAt(deName);
				if(deCtx == null) continue;
				Map<String,Object> param = deCtx.getParameters();
				// Only the exact string "false" blocks a write; a missing parameter or any other
				// value lets the field through.
				if(param != null && "false".equals(param.get("write")))
				{
					throw new DSETypeException(DSETypeException.critical,"BASE013",NO_WRITE);					
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void checkOpenAPIStateInput(KeyedCollection kcReqData, DataElement deInputFieldSet)
		throws Exception 
	{
		String[] inputFieldNames = (String[])deInputFieldSet.getValue();
		// A null set comes from input="*" and accepts every field, while an empty array from a
		// state with no input attribute refuses every non-"dse_" field.
		if(inputFieldNames == null) return;//No check.
		
		Enumeration<DataElement> deInput = kcReqData.getEnumeration();			
		while(deInput.hasMoreElements())
		{
			DataElement deReq = deInput.nextElement();
			String deName = deReq.getName();
			if(!deName.startsWith("dse_") && !contains(inputFieldNames, deName))
			{				
				throw new DSETypeException(DSETypeException.critical, "BASE013",NO_WRITE);
			}
		}
	}

	/**
	 * 
	 * @param src String[] //list of qName
	 * @param qfn String //qualified field name
	 * @return boolean
	 */
	private static boolean contains(String[] src, String qfn)
	{
		for(int i=0;i<src.length;i++)
		{
			// A listed name matches itself and its subfields: "account" accepts "account" and
			// "account.number" but not "accountType".
			if(qfn.equals(src[i]) || qfn.startsWith(src[i] + "."))
				return true;	
		}
		return false;
	}
	
	@Override
	public ServerOperation executeSessionRequest(ChannelContext channelContext) throws Exception
	{
		String establishSessionOp = null;
		// With a remote flow id, remoteBTTApp.startUpOp is used when configured; otherwise
		// HTMLClient.startUpOp is read with getValueAt, so that setting must exist.
		if(channelContext.getRequestData().tryGetElementAt("data.dse_remoteFlowID") != null)
		{
			establishSessionOp = (String) ChannelInitializer.getSettings().tryGetValueAt("remoteBTTApp.startUpOp");
		}
		
		if(establishSessionOp == null)
			establishSessionOp = (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.startUpOp");
		
		BTTServerOperation operation = (BTTServerOperation) BTTServerOperation.readObject(establishSessionOp);
		// The check runs before super, so a refused field stops the request before the session is
		// established.
		checkInput(channelContext, operation);
		
		return super.executeSessionRequest(channelContext);
	}
	
    @Override
	protected Object executeOperationRequest(ChannelContext channelContext) throws Exception
	{
		KeyedCollection requestData = channelContext.getRequestData();
		// The operation to check is named by the request data under the HTML operation-name key.
		String opName = (String)requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);
		
		BTTServerOperation operation = (BTTServerOperation) BTTOperation.readObject(opName);
		checkInput(channelContext, operation);
		
		return super.executeOperationRequest(channelContext);
	}

    @Override
    protected Object executeProcessorRequest(ChannelContext channelContext) throws Exception
    {
        KeyedCollection requestData = channelContext.getRequestData();
        KeyedCollection kcReqData =
            (KeyedCollection) requestData.getElementAt(
                "data");

        DSEHtmlProcessorOperation operation =
			(DSEHtmlProcessorOperation) BTTOperation.readObject("dse_htmlProcessorOp");
        //get processor
        operation.initializeProcessor(kcReqData);
        
        checkInput(channelContext, operation);
        
        return super.executeProcessorRequest(channelContext);
    }
}
