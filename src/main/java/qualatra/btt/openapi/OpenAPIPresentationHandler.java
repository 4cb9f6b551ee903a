/*
 * Builds the JSON reply for the openapi channel as {target, params, data}, with a "state" key
 * added for processor operations. The reply is built from the operation's context, or from the
 * request's "dse_operCtx" attribute when there is no operation. For a processor whose current
 * state is an OpenAPIState, data is filtered by the state's field sets, and the input set is
 * stored in the context as dse_inputFieldSet for OpenAPIRequestHandler to check on the next
 * request. Failures go through processException, which runs the HTML channel's exception
 * pre-processing and then handleException, which writes a JSON error with status 400 or 500.
 * setParams copies chosen context values into the params object.
 */
package qualatra.btt.openapi;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.Operation;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.ChannelType;
import com.ibm.btt.cs.ExceptionManager;
import com.ibm.btt.cs.html.ExtendHtmlPresentationHandler;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OpenAPIPresentationHandler extends ExtendHtmlPresentationHandler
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
     * Used here only to gate the entry trace and the debug messages added in handleException.
     */
    private static BTTLog log = BTTLogFactory
		.getLog(OpenAPIPresentationHandler.class.getName());

    
    @Override
    public void processReply(ChannelContext channelContext, Object operation)
    {
        //Format:  {target:"",params:{},data:{}}
    	JSONObject jsonOutput = new JSONObject();
        JSONObject data = null;
        JSONObject params = new JSONObject();
        // a value refused by its type answers no operation: the request's context holds its errors
        Context ctx = operation == null ? (Context) getOrgRequest(channelContext).getAttribute("dse_operCtx")
                : ((Operation) operation).getContext();

        // The reply target is the processor state's type id, the context's dse_replyPage, or an
        // empty string when that lookup fails.
        String page;
        if(operation instanceof DSEHtmlProcessorOperation)//DSEHtmlProcessorOperation 
        {
            //get state
        	DSEHtmlProcessorOperation procOp = (DSEHtmlProcessorOperation)operation;
        	// The current state decides both the target page and whether the data is filtered or
        	// sent whole.
        	Processor proc = procOp.getProcessor();
            State state = proc.getCurrentState();
            page = state.getTypeIdInfo();
            jsonOutput.put("state", state.getName());

            if(state instanceof OpenAPIState)
            {
            	try {
					//get inputs.
					String[] inputFieldSet = ((OpenAPIState)state).getInputFieldSet();
					//only output specified fields, dse_inputFieldSet
					data = OpenAPIDataHelper.filterOutput(ctx, inputFieldSet, ((OpenAPIState)state).getOutputFieldSet());
					//store inputFieldSet for validation.
					DataField dse_inputFieldSet = new DataField();
					// The input field set is stored in the context so
					// OpenAPIRequestHandler.checkInput can reject request fields outside it. If
					// filterOutput throws, the element is not added and the error is replied.
					dse_inputFieldSet.setName("dse_inputFieldSet");
					// The stored value is the array from getInputFieldSet, which is null when the
					// state's input attribute was "*"; checkOpenAPIStateInput then skips the
					// check.
					dse_inputFieldSet.setValue(inputFieldSet);
					ctx.addElement(dse_inputFieldSet);
				} catch (Exception e) {
					e.printStackTrace();
					// The early return keeps a second body from being written after the error
					// reply.
					processException(channelContext, e);
					return;
				} 
            }
            else
            {
            	// Without an OpenAPIState there is no field list, so the whole context keyed
            	// collection is serialized.
            	try {
					//output all fields.
					data = OpenAPIDataHelper.toJsonKeyedCol(ctx.getKeyedCollection());
				} catch (Exception e) {
					e.printStackTrace();
					processException(channelContext, e);
					return;
				}
            }

            // Only those of these processor identifiers that exist in the context are copied,
            // since setParams skips missing values.
            String[] PARAMS = {"dse_processorId", "dse_processorState", "dse_pageId"};
            setParams(ctx, PARAMS, params);
        }
        else //other operation
        {
        	try {
				// Any exception from the lookup or from toString on its result falls back to an
				// empty target.
				page = ctx.tryGetValueAt("dse_replyPage").toString();
			} catch (Exception e1) {
				page = "";
			}   
        	try {
				data = OpenAPIDataHelper.toJsonKeyedCol(ctx.getKeyedCollection());
			} catch (Exception e) {
				e.printStackTrace();
				processException(channelContext, e);
				return;
			}
            //only handle session.
            if("session".equals(channelContext.getChannelRequest().getAttribute("BTT-action")))
            {
                // The session id comes from the channel session, not from the context.
                params.put("dse_sessionId", channelContext.getChannelSession().getId());

	            String[] PARAMS = {"dse_applicationId"};
	            setParams(ctx, PARAMS, params);
            }
        }

        // Locale and error messages are added on every successful reply, after the branch-specific
        // params; handleException copies the same two names.
        String[] PARAMS = {"dse_locale", "dse_errorMessages"};
        setParams(ctx, PARAMS, params);
        
        //set response text
        jsonOutput.put("target", page);
        jsonOutput.put("params", params);
        jsonOutput.put("data", data);
        HttpServletResponse httpServletResponse = getOrgResponse(channelContext);
        httpServletResponse.setContentType("text/javascript; charset=utf-8");
        try {
			// IOException is wrapped unchecked because processReply declares no checked
			// exceptions.
			prepareResponse(httpServletResponse, jsonOutput);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
    }

    /**
	 * Pre-processes the exception with the HTML channel exception handler
	 * and then writes it to the response as a JSON error.
	 * 
	 * @param channelContext
	 *            ChannelContext
	 * 
	 * @param exception
	 *            Exception
	 */

    @Override
	public void processException(ChannelContext channelContext, Exception exception) 
	{
    	//preProcess by strategy.
		if (log.doDebug())
		{
			log.entry();
		}
		// Pre-processing must run before handleException, which builds the JSON error.
		ExceptionManager.getExceptionHandler(ChannelType.HTML).preProcessException(channelContext, exception);
		handleException(channelContext, exception);
	}
	
    /**
     * 
     * @param channelContext ChannelContext
     * @param ex Exception
     */
    @Override
	public void handleException(ChannelContext channelContext, Exception ex) {
		
		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		
		// Only DSEObjectNotFoundException maps to 400; every other exception type gives 500.
		int status = (ex instanceof DSEObjectNotFoundException)?400:500;

        JSONObject jsonOutput = new JSONObject();
        String[] PARAMS = {"dse_locale", "dse_errorMessages"};
        Enumeration<String> ans = req.getAttributeNames();
        while(ans.hasMoreElements()){
        	String an = ans.nextElement();
        	System.out.println(an+" :\n\t"+req.getAttribute(an));
        }
		
		// The "debug" key appears only when debug logging is on and the helper returns at least
		// one message.
		if(log.doDebug())
        {
        	String[] msgs = FunctionalErrorTraceHelper.getMessagesForException(ex);
        	if(msgs.length>0)
        	{
        		JSONArray ja = new JSONArray(msgs.length);
        		for(String msg:msgs)
	           	{
        			ja.add(msg);
	           	}
	            jsonOutput.put("debug",ja);
        	}
        }
		
        jsonOutput.put("error", ex.getMessage());
		jsonOutput.put("status", status);
		JSONObject params = new JSONObject();
		// The context may be absent from the request, and then params is sent as an empty object.
		Context ctx = (Context) req.getAttribute("dse_operCtx");
		if (ctx != null)
		{
			setParams(ctx, PARAMS, params);
		}
		jsonOutput.put("params", params);
		
		res.setContentType("text/javascript; charset=utf-8");
		// The status is set before prepareResponse writes the body.
		res.setStatus(status);
		
		try {
			prepareResponse(res, jsonOutput);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}		
	}

    /**
     * 
     * @param ctx Context
     * @param PARAMS String[]
     * @param params JSONObject
     */
	private static void setParams(Context ctx, String[] PARAMS, JSONObject params) 
	{
		// A missing value or an empty array is left out.
		for(String p:PARAMS)
		{
			Object v = ctx.tryGetValueAt(p);
			if(v==null)
				continue;
			// A String[] becomes a JSONArray in the same order, for example {"m1","m2"} gives
			// ["m1","m2"]; any other value is turned into text by String.valueOf, so an Integer 5
			// becomes "5".
			if(v instanceof String[])
			{
				String[] sa = (String[]) v;
				if(sa.length<1)
					continue;
				
				JSONArray ja = new JSONArray(sa.length);
				for(String str:sa)
				{
					ja.add(str);
				}
				v = ja;
			}
			else
			{
				v = String.valueOf(v);
			}
			params.put(p,v);
		}
	}
    
}
