/*
 * Extends the HTML presentation handler so that Ajax requests, those whose request data holds
 * dse_ajaxFlag as Boolean TRUE, get a JSON object written as text/plain instead of a full page.
 * processReply chooses a client command from the reply page, session attributes and processor
 * state. The commands are ajaxFlow_refresh, render_page, do_nothing, remote_flow, launch_flow,
 * render_sub_page or the processor's own command. The five-argument forward renders the JSP into a
 * DSEServletResponse buffer and adds its text as "page" and "page_name". getRemoteFlowData builds
 * the fields for handing off to, or returning from, a remote flow, and handleException renders the
 * configured error page the same way; non-Ajax requests go to the super class.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.ext.ClientState;
import com.ibm.btt.automaton.ext.PopupPageProperty;
import com.ibm.btt.automaton.ext.SubPageState;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlStateInfo;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.cache.CacheFactory;
import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.AjaxUtils4RemoteFlow;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.cs.html.remote.ConditionalRemoteDataMapperFormat;
import com.ibm.btt.cs.html.remote.RemoteDataMapper;
import com.ibm.btt.cs.html.remote.RemoteFlowCacheServiceFactory;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * HTML presentation handler which additionally serves Ajax requests by
 * replying with JSON data.<br>
 *
 * All methods, which are implemented here, may be overridden by sub classes.
 *
 */
public class ExtendHtmlPresentationHandler extends HtmlPresentationHandler {

	public static final String COPYRIGHT = "Sample(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - " + "2017" + " Sample Vendor Co. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. " + "555-010-0199 ";


	/** The logger instance of this class */
	private static BTTLog logger = BTTLogFactory.getLog(ExtendHtmlPresentationHandler.class.getName());


	/**
	 * Transform context data into JSON format by specific fieldset
	 * @param ctx current context
	 * @param fieldSet the wanted output fields such as: "dse_error1,dse_error2,dse_error3"
	 * @return JSON formatted values
	 * @throws DSEInvalidRequestException
	 */

	@SuppressWarnings("unchecked")
	protected String filterOutputData(Context ctx, String fieldSet) throws DSEInvalidRequestException {
		// Falls back to the JVM default locale, so loc is never null past this point.
		Locale loc = (Locale) ctx.tryGetValueAt("dse_locale");
		if (loc == null)
			loc = Locale.getDefault();

		// Raw mode comes from the "rawdata" header; any failure, such as no channel request,
		// leaves it false, and a missing header parses as false too.
		boolean raw = false;
		try {
			raw = Boolean.parseBoolean(((HttpServletRequest) ChannelContextContainer.getChannelRequest().getRequest()).getHeader("rawdata"));
		} catch (Exception e) {
		}

		// Null, empty or "*" means the whole context is converted, without the dse_pageId handling
		// below.
		if (fieldSet == null || fieldSet.length() == 0 || fieldSet.equals("*")) {
			return AjaxUtils.convertToJson(ctx, loc, "html", raw);
		}

		// The filtered form always carries dse_pageId, even when it is null, plus one entry per
		// requested key.
		JSONObject jd = new JSONObject();

		String pageId = (String) ctx.tryGetValueAt("dse_pageId");
		jd.put("dse_pageId", pageId);

		// Keys are not trimmed, so "a, b" looks up " b". A key with no element in the context
		// still gets an entry with a null value.
		String[] arr = fieldSet.split(",");
		for (String key : arr) {
			DataElement de = ctx.tryGetElementAt(key);
			Object dv = null;
			if (de == null) {
				dv = null;
			} else if (de instanceof IndexedCollection) {
				dv = AjaxUtils.convertToArray((IndexedCollection) de, loc, "html", raw);
			} else if (de instanceof KeyedCollection) {
				dv = AjaxUtils.convertToJson((KeyedCollection) de, loc, "html", raw);
			} else {
				// Any element that is neither an indexed nor a keyed collection is treated as a
				// DataField.
				DataField df = (DataField) de;
				dv = de.getValue();
				AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor) df.getDescriptor();
				// Only values that are not Boolean or Number go through the descriptor, so numbers
				// and booleans stay native JSON types; a formatted value is always a String.
				if (descriptor != null && loc != null && dv != null && !(dv instanceof Boolean) && !(dv instanceof Number)) {
					StringWriter sw = new StringWriter();
					try {
						descriptor.formatToWriter(de.getValue(), "html", sw, loc, df.getParameters());
					} catch (DSETypeException e) {
						// Wrapped as unchecked; in processReply it lands in the outer catch and
						// goes to processException.
						throw new IllegalArgumentException(e);
					}
					dv = sw.toString();
				}
				// Reached with a String[] only when no descriptor formatted the value.
				if (dv instanceof String[]) {
					String[] strArray = (String[]) ((String[]) dv);
					JSONArray ja = new JSONArray(strArray.length);
					for (String str : strArray) {
						ja.add(str);
					}
					dv = ja;
				}
				// A JSONArray built just above is not excluded here, so it also ends up as its
				// string text.
				if (dv != null && !(dv instanceof Number) && !(dv instanceof Boolean) && !(dv instanceof String)) {
					dv = dv.toString();
				}
			}
			jd.put(key, dv);
		}
		// processReply stores this string under "data", so the client receives the data as JSON
		// text nested inside the reply.
		return JsonConversionUtils.convertJSONObjectToString(jd);

	}

	/**
	 * Processes the reply. Ajax requests on operations are answered with
	 * JSON data; all other requests are handled by the super class.
	 * @param channelContext the channel context
	 * @param reply the reply object
	 */
	@Override
	public void processReply(ChannelContext channelContext, Object reply) {
		try {
			// The flag must be Boolean TRUE; a String "true" takes the non-Ajax path.
			if (reply instanceof Operation && Boolean.TRUE.equals(channelContext.getRequestData().tryGetValueAt("dse_ajaxFlag"))) {
				// Also need update ContentType in this case
				HttpServletRequest req = getOrgRequest(channelContext);
				HttpServletResponse res = getOrgResponse(channelContext);
				// Must happen before anything is written to the response writer.
				updateContentType(req, res);
				Operation op = (Operation) reply;
				Context theContext = op.getContext();
				KeyedCollection theKColl = theContext.getKeyedCollection();
				DataElement jspName = theContext.tryGetElementAt("dse_replyPage");

				String command = (String) theKColl.tryGetValueAt("dse_clientCommand");

				// getValueAt throws when dse_sessionId is missing; the outer catch then handles
				// it.
				String sessionID = theContext.getValueAt("dse_sessionId").toString();
				HttpSession session = SessionHandler.getSessionObjectForSession(sessionID);

				String dse_previousPageName = (String) session.getAttribute("dse_previousPageName");
				String dse_previousCommonPageName = (String) session.getAttribute("dse_previousCommonPageName");
				String dse_is_popup = (String) session.getAttribute("dse_is_popup");
				// to do nothing, set command to do_nothing
				// change the value of command
				boolean isDoNothing = false;

				// dse_do_nothing is consumed once: it is removed as soon as it is read, so only
				// this reply is affected.
				if (null != session.getAttribute("dse_do_nothing") && session.getAttribute("dse_do_nothing").equals(true)) {
					session.removeAttribute("dse_do_nothing");
					isDoNothing = true;
				}

				String fieldSet = null;
				try {
					// A missing data.dse_outFieldSet makes getValue fail on null; the empty catch
					// leaves fieldSet null.
					fieldSet = (String) channelContext.getRequestData().tryGetElementAt("data.dse_outFieldSet").getValue();
				} catch (Exception e) {
				}

				// Refresh case: a field set was asked for and the reply page equals the previous
				// page or previous common page. Only data is sent and nothing is rendered.
				// Example: previous page "a.jsp", reply page "a.jsp", field set "x" gives command
				// ajaxFlow_refresh with data holding x.
				if (fieldSet != null && jspName != null && jspName.getValue() != null && (jspName.getValue().equals(dse_previousPageName) || jspName.getValue().equals(dse_previousCommonPageName))) {

					// don't need render

					JSONObject response = new JSONObject();

					// send resultData to client

					response.put("popup", dse_is_popup);
					command = "ajaxFlow_refresh";
					response.put("command", command);
					response.put("data", filterOutputData(theContext, fieldSet));

					prepareResponse(res, response);
					// Returning here skips the cache callback at the end of this method.
					return;
				} else if (jspName != null && jspName.getValue() != null && jspName.getValue().toString().trim().length() != 0 && !("render_sub_page".equals(command))) {

					// Render case: a non-blank reply page that is not a sub-page render.
					JSONObject response = new JSONObject();

					response.put("popup", dse_is_popup);
					// With no client command the reply is render_page, or do_nothing when the
					// one-shot session flag was set.
					if (command == null) {
						if (isDoNothing)
							response.put("command", "do_nothing");
						else
							response.put("command", "render_page");
					} else {

						if (op instanceof DSEHtmlProcessorOperation) {
							DSEHtmlProcessorOperation procOp = (DSEHtmlProcessorOperation) op;
							DSEHtmlProcessor processor = (DSEHtmlProcessor) procOp.getProcessor();
							// flow_id is read back by the five-argument forward for popup_page
							// replies and removed there.
							response.put("flow_id", processor.getProcessorId());
							
							// The command is removed from the collection only when the processor
							// has no extra info; otherwise it stays for later replies.
							if (processor.getExtraInfo().size() == 0){
								clearAttribute(theKColl, "dse_clientCommand");
							}
						}

						if (isDoNothing)
							response.put("command", "do_nothing");
						else
							response.put("command", command);
					}

					String sessionId = theContext.getValueAt("dse_sessionId").toString();
					Context sessionCtx = com.ibm.btt.channel.SessionHandler.findCurrentContextForSession(sessionId);

					// Get locale from sessionCtx first,and then from current thread.
					Object dse_locale = sessionCtx.tryGetValueAt("dse_locale");
					// The thread locale is used only when the session context has no dse_locale.
					Locale locale = LocaleHolder.getThreadLocale();
					if (dse_locale == null)
						dse_locale = locale;
					// Normalised for the client: a locale "en_US" is sent as "en-us".
					response.put("dse_locale", dse_locale.toString().replaceAll("_", "-").toLowerCase());

					String pageName = (String) jspName.getValue();
					DataElement remoteStartFlag = theContext.tryGetElementAt("dse_startRemoteFlag");
					// A non-null result means a remote hand-off is pending, and it replaces the
					// page render.
					JSONObject remoteJsonData = getRemoteFlowData(theContext, req);
					if (remoteJsonData != null) {
						if (remoteStartFlag != null) {
							// Removing the start flag keeps the next reply from starting the
							// hand-off again.
							theContext.removeAt("dse_startRemoteFlag");
						}
						clearAttribute(theKColl, "dse_clientCommand");
						// Overrides whatever command was set above.
						response.put("command", "remote_flow");
						response.put("data", remoteJsonData.toString());
						prepareResponse(res, response);
					} else {
						String jspFullName = null;
						// Since this implementation is for the flow launcher
						// only, we can detect whether is a new flow here.
						// Give client code a chance to use generic launcher for
						// all of the flows.
						if (op instanceof DSEHtmlProcessorOperation) {
							DSEHtmlProcessorOperation procOp = (DSEHtmlProcessorOperation) op;
							Processor processor = (DSEHtmlProcessor) procOp.getProcessor();
							State state = processor.getCurrentState();
							// For a new flow the reply is reduced to flowId, command launch_flow
							// and popup, and no page is rendered.
							if (state instanceof DSEHtmlState && ((DSEHtmlState) state).isNewFlow()) {
								response.clear();
								response.put("flowId", state.getTypeIdInfo());
								response.put("command", "launch_flow");
								response.put("popup", dse_is_popup);
								prepareResponse(res, response);
								return;
							}
						}
						// The page name is appended to the base path as is, so it must be relative
						// to that path.
						jspFullName = getJspBasePath(theContext) + pageName;
						forward(jspFullName, req, res, channelContext, response);
					}
				} else {
					// Reached when there is no usable reply page, or the command is
					// render_sub_page.
					if (reply instanceof DSEHtmlProcessorOperation) {
						DSEHtmlProcessorOperation procOp = (DSEHtmlProcessorOperation) reply;
						Processor proc = procOp.getProcessor();
						State currentState = proc.getCurrentState();

						// A completed processor gets do_nothing unless it asked for a sub-page
						// render.
						if ("_completed".equals(proc.getStatus()) && !"render_sub_page".equals(command)) {
							replyDoNothing(res);
						} else {
							// Last chance to step in for current state.
							if (command == null) {
								// Thrown inside the try, so it ends in processException, not with
								// the caller.
								String stateName = (currentState == null) ? "null" : currentState.getName();
								throw new IllegalStateException("No client command defined for processor \"" + proc.getName() + "\" and current state \"" + stateName + "\"");
							}

							clearAttribute(theKColl, "dse_clientCommand");

							JSONObject response = new JSONObject();
							response.put("popup", dse_is_popup);
							response.put("command", command);
							if (command.equals("render_sub_page")) {
								JSONArray array = new JSONArray();
								// render_sub_page requires the current state to be a SubPageState;
								// any other state fails this cast.
								List<SubPageState.SubPageInfo> subPagedata = ((SubPageState) proc.getCurrentState()).getSubPageData();

								String dse_lastEvent = (String) session.getAttribute("dse_lastEvent");
								boolean renderMainPage = false;

								// The main page is rendered only if the state names one and no sub
								// page is rendered below.
								String mainPageName = proc.getCurrentState().getTypeIdInfo();
								if (mainPageName != null) {
									renderMainPage = true;
								}

								for (int i = 0; i < subPagedata.size(); i++) {
									// ForAjax: call each sub page and set captured page content to JsonObject
									// for i range loop it will respect the order

									JSONObject obj;
									String incomingEvent = subPagedata.get(i).getEvent();
									// A sub page is rendered when it has no event or its event
									// equals the session's dse_lastEvent. Example: sub pages with
									// events "a" and "b" and last event "b" render only the
									// second, and that cancels the main page.
									if (incomingEvent == null || (incomingEvent != null && incomingEvent.equals(dse_lastEvent))) {
										renderMainPage = false;
										obj = new JSONObject();
										if (subPagedata.get(i).getDivId() != null)
											obj.put("divId", subPagedata.get(i).getDivId());
										else {
											// Without a fixed divId, the div id is read from the
											// field named by getDivDataName.
											obj.put("divId", theKColl.tryGetValueAt(subPagedata.get(i).getDivDataName()));
										}

										// render content of subPage
										String replyPageName = getJspBasePath(theContext) + subPagedata.get(i).getPage();
										// new solution for render jsp with sub page content info
										DSEServletResponse dummyResponse = new DSEServletResponse(res);
										// include into a buffering response captures the JSP
										// output as text instead of sending it.
										req.getRequestDispatcher(replyPageName).include(req, dummyResponse);
										String jspContent = dummyResponse.getContent();

										obj.put("page", jspContent);

										String pageName = null;
										// Page name is the last path segment without extension:
										// "/jsp/acct/list.jsp" gives "list", "/jsp/list" gives
										// "list", and "/a.b/c" gives "c" because the dot is before
										// the last slash.
										int indexSplit = replyPageName.lastIndexOf('/');
										int indexDot = replyPageName.lastIndexOf('.');
										if ((indexDot == -1) || (indexSplit + 1 >= indexDot)) {
											pageName = replyPageName.substring(indexSplit + 1);
										} else {
											pageName = replyPageName.substring(indexSplit + 1, indexDot);
										}

										obj.put("page_name", pageName);

										array.add(obj);
									}
								}
								// No sub page matched and the state names a main page, so the
								// whole page is rendered as render_page instead.
								if (renderMainPage == true) {

									response.put("command", "render_page");
									String jspFullName = getJspBasePath(theContext) + mainPageName;
									forward(jspFullName, req, res, channelContext, response);
									return;
								} else {
									response.put("data", array);
								}
							} else if (proc.getCurrentState() instanceof ClientState) {
								// For a ClientState the state itself produces the data string.
								String data = ((ClientState) proc.getCurrentState()).generateClientResponse();
								response.put("data", data);
							} else {
								throw new IllegalStateException("Illegal State when no reply page and no client state defined.");
							}
							prepareResponse(res, response);
						}
					} else {
						replyDoNothing(res);
					}
				}
			} else {
				// Non-Ajax path: the page is rendered by the super class; only the hand-off data
				// is added first.
				if (reply instanceof Operation) {
					// the hand-off of a remote flow, for the page remoteBTT_Redirect.jsp that the
					// super class shows then
					getOrgRequest(channelContext).setAttribute("dse_remoteFlowData", getRemoteFlowData(((Operation) reply).getContext(), getOrgRequest(channelContext)));
				}
				super.processReply(channelContext, reply);
				// Cleared after rendering so the command does not carry over to the next request.
				if (reply instanceof Operation) {
					KeyedCollection kColl = ((Operation) reply).getKeyedCollection();
					if (kColl != null && kColl.tryGetElementAt("dse_clientCommand") != null) {
						clearAttribute(kColl, "dse_clientCommand");
					}
				}
				// This return also skips the cache callback below.
				return;
			}
		} catch (Exception e) {
			// Both the Ajax and non-Ajax branches end here on failure; processException produces
			// the reply.
			e.printStackTrace();
			processException(channelContext, e);
		}
		// Notify the cache callback about the session change.
		String sessionId = SessionHandler.getSessionId(channelContext);
		if (CacheFactory.getCallBackImp() != null) {
			CacheFactory.getCallBackImp().onChange(sessionId);
		}
	}

	/**
	 * Callers set the content type first; processReply does so through updateContentType.
	 */
	protected void prepareResponse(HttpServletResponse res, JSONObject response) throws IOException {
		res.getWriter().print(JsonConversionUtils.convertJSONObjectToString(response));
	}

	/**
	 * Forward to a JSP.
	 */
	@Override
	protected void forward(String replyPageName, HttpServletRequest req, HttpServletResponse res, ChannelContext channelContext) {
		// Ajax forwards pass a null JSON object, so the overload builds a fresh render_page reply.
		if (Boolean.TRUE.equals(channelContext.getRequestData().tryGetValueAt("dse_ajaxFlag"))) // load via ajax
		{
			forward(replyPageName, req, res, channelContext, null);
		} else {
			super.forward(replyPageName, req, res, channelContext);
		}
	}

	/**
	 * The overloaded version forward method  which supports the outer-setting json data.
	 *
	 * @param replyPageName the page to render
	 *
	 * @param req original servlet request
	 *
	 * @param res original servlet response
	 *
	 * @param channelContext current ChannelContext
	 * 
	 * @param response the JsonObject holding the response data
	 */
	protected void forward(String replyPageName, HttpServletRequest req, HttpServletResponse res, ChannelContext channelContext, JSONObject response) {

		// Web root is the request URL cut before the servlet name.
		// "/app/RemoteFlowReqServlet/Request" is checked first and gives "/app/";
		// "/app/RequestServlet" gives "/app/". idx must be above zero, so a match at the start
		// leaves the URL whole.
		String webUrl = req.getRequestURL().toString();
		int idx = webUrl.indexOf("RemoteFlowReqServlet");
		if (idx > 0) { //RemoteFlowReqServlet
			webUrl = webUrl.substring(0, idx);
		} else {
			idx = webUrl.indexOf("Request");
			if (idx > 0) { //RequestServlet
				webUrl = webUrl.substring(0, idx);
			}
		}
		// Stored for the JSPs rendered below and for the closable popup parameters.
		JSPUtil.setWebContextRootUrl(webUrl);

		if (response == null) {
			response = new JSONObject();
		}

		// A caller-set command is kept; only a missing one defaults to render_page.
		if (!response.containsKey("command"))
			response.put("command", "render_page");

		else if ("popup_page".equals(response.get("command"))) {

			try {
				// flow_id is removed so it is not sent to the client. It is looked up first as a
				// session attribute, then in the manager's table for this session id.
				String processorId = (String) response.get("flow_id");
				response.remove("flow_id");
				HtmlProcessorInfo info = (HtmlProcessorInfo) req.getSession(false).getAttribute(processorId);
				if (info == null) {
					Hashtable ht = HtmlProcessorManager.getProcessorInfoTable(req.getSession(false).getId());
					info = (HtmlProcessorInfo) ht.get(processorId);
				}

				if (info != null) {
					Map<String, String> extra = (Map<String, String>) info.getExtraInfo();

					if (extra != null) {
						JSONObject json = new JSONObject();
						for (String s : extra.keySet()) {
							json.put(s, extra.get(s));
						}
						response.put("prop", json);
						// A closable popup gets the parameters needed to post a "close" event back
						// to its processor.
						if (json.containsKey("closable")) {
							JSONObject bttParams = new JSONObject();
							bttParams.put("dse_nextEventName", "close");
							bttParams.put("dse_applicationId", "-1");
							bttParams.put("dse_operationName", info.getProcessorName());
							bttParams.put("dse_sessionId", info.getParentSessionId());
							bttParams.put("dse_pageId", "-1");
							bttParams.put("dse_processorState", info.getCurrentStateInfo().getStateName());
							bttParams.put("dse_processorId", processorId);
							bttParams.put("dse_webURL", JSPUtil.getWebContextRootUrl());
							json.put("bttParams", bttParams);
						}
					}
					// A popup page property on the current state replaces the "prop" built from
					// the extra info.
					HtmlStateInfo hinfo = (HtmlStateInfo) info.getCurrentStateInfo();
					PopupPageProperty prop = hinfo.getPopupPageProperty();
					if (prop != null) {
						response.put("prop", prop.toJSON());
					}
				}
			} catch (Exception e) {

			}
		}
		DSEServletResponse dummyResponse = new DSEServletResponse(res);
		// The super class renders into the buffer, so the page becomes JSON text and is not
		// written directly.
		super.forward(replyPageName, req, dummyResponse, channelContext);
		try {
			// Read after rendering because the JSP itself sets btt_title while it runs.
			String btt_pageTitle = (String) req.getAttribute("btt_title");
			if (null != btt_pageTitle && !"".equals(btt_pageTitle)) {
				response.put("btt_title", btt_pageTitle);
			}
		} catch (Exception e) {

		}
		String jspContent = dummyResponse.getContent();
		// A null buffer writes no reply at all.
		if (jspContent != null) {
			Object data_command = null;
			// do_nothing still sends page_name but with an empty page.
			if ((null != (data_command = response.get("command"))) && ("do_nothing".equals(data_command))) {
				response.put("page", "");
			} else {
				response.put("page", jspContent);
			}
			String pageName = null;
			int indexSplit = replyPageName.lastIndexOf('/');
			int indexDot = replyPageName.lastIndexOf('.');
			if ((indexDot == -1) || (indexSplit + 1 >= indexDot)) {
				pageName = replyPageName.substring(indexSplit + 1);
			} else {
				pageName = replyPageName.substring(indexSplit + 1, indexDot);
			}

			response.put("page_name", pageName);
			try {
				prepareResponse(res, response);
			} catch (IOException e) {
				// Write failures go to handleException, which may try to send the error page as
				// JSON.
				handleException(channelContext, e);
			}
		}
	}

	/**
	 * Handles the exception which may occur while processing.<br>
	 * For Ajax requests the configured error page is rendered and sent
	 * as JSON; otherwise the super class handles the exception.
	 *
	 * @param channelContext the channel context
	 * @param e the exception which occurred somewhere
	 */
	@Override
	public void handleException(ChannelContext channelContext, Exception e) {
		if (Boolean.TRUE.equals(channelContext.getRequestData().tryGetValueAt("dse_ajaxFlag")) // load via ajax
		) {
			// Without an original response the error goes to the handler that takes a response and
			// an exception, with a null response.
			HttpServletResponse res = getOrgResponse(channelContext);
			if (res == null) {
				// send all exception to global exception handler
				this.handleException((HttpServletResponse) null, e);
			} else {
				// Base path and page name from the channel settings are concatenated as is.
				String errorPage = (String) ChannelInitializer.getSettings().tryGetValueAt("HTMLClient.errorPage");
				String jspBasePath = (String) ChannelInitializer.getSettings().tryGetValueAt("HTMLClient.filePath");
				String errorPageFullName = jspBasePath + errorPage;

				HttpServletRequest req = getOrgRequest(channelContext);
				// set Exception to be shown in HTML
				req.setAttribute("dse_exception", e);

				JSONObject response = new JSONObject();

				if (!response.containsKey("command"))
					response.put("command", "render_page");

				DSEServletResponse dummyResponse = new DSEServletResponse(res);

				try {
					// Forwarded into the buffer and flushed so getContent returns the whole page.
					req.getRequestDispatcher(res.encodeURL(errorPageFullName)).forward(req, dummyResponse);
					dummyResponse.flushBuffer();
					String jspContent = dummyResponse.getContent();
					if (jspContent != null) {
						response.put("page", jspContent);

						String pageName = null;
						int indexSplit = errorPageFullName.lastIndexOf('/');
						int indexDot = errorPageFullName.lastIndexOf('.');
						if ((indexDot == -1) || (indexSplit + 1 >= indexDot)) {
							pageName = errorPageFullName.substring(indexSplit + 1);
						} else {
							pageName = errorPageFullName.substring(indexSplit + 1, indexDot);
						}

						response.put("page_name", pageName);
						prepareResponse(res, response);
					}

				} catch (Exception excep) {
					// Failures here are only printed; the client then receives nothing.
					excep.printStackTrace();
				}
			}
		} else {
			super.handleException(channelContext, e);
		}
	}

	/**
	 * Do nothing
	 * @param res http response object
	 * @throws IOException
	 */
	protected final void replyDoNothing(HttpServletResponse res) throws IOException {
		// Reply with only the command, telling the client to leave the page unchanged.
		JSONObject response = new JSONObject();
		response.put("command", "do_nothing");
		prepareResponse(res, response);
	}

	/**
	 * Clear attribute from KeyedCollection
	 * @param kColl the KeyedCollection
	 * @param fieldName field to be cleared
	 */
	protected void clearAttribute(KeyedCollection kColl, String fieldName) {
		// A missing field is logged at info level, not thrown, so callers can clear a field that
		// may be absent.
		try {
			kColl.removeElementAt(fieldName);
		} catch (DSEObjectNotFoundException e) {
			if (logger.doInfo()) {
				logger.info("Clear attribute \"" + fieldName + "\" error in " + ExtendHtmlPresentationHandler.class.getName() + ". No object found.");
			}
		}
	}

	/**
	 * The hand-off of a remote flow that the context holds, as the fields to post: at the start of
	 * the remote flow (dse_startRemoteFlag) those that start it in its application, with the input
	 * that its input mapper maps (or, with the cache, the input put there); at the end of a flow that
	 * a hand-off started (dse_remote_parent_envdata.request.data) those that take its parent on,
	 * with the flow's data (or, with the cache, the data put there); null when it holds neither.
	 * The Ajax reply remote_flow carries them, and the page remoteBTT_Redirect.jsp posts them.
	 */
	protected JSONObject getRemoteFlowData(Context theContext, HttpServletRequest req) throws Exception {
		// The start flag is checked first, so it wins when both fields are present.
		DataElement remoteStartFlag = theContext.tryGetElementAt("dse_startRemoteFlag");
		DataElement remoteParentRestoreFlag = theContext.tryGetElementAt("dse_remote_parent_envdata.request.data");
		if (remoteStartFlag != null && remoteStartFlag.getValue() != null) {
			String sessionId = theContext.getValueAt("dse_sessionId").toString();
			// The session context supplies the locale, the parent page id and the input mapper's
			// view of session data.
			Context sessionCtx = com.ibm.btt.channel.SessionHandler.findCurrentContextForSession(sessionId);
			Object dse_locale = sessionCtx.tryGetValueAt("dse_locale");
			if (dse_locale == null)
				dse_locale = LocaleHolder.getThreadLocale();

			// add new implement for Remote Sub-flow
			// add dse_RemoteSubFlow_URL,dse_remoteFlowID,dse_remote_parent_sessionId (the callers remove dse_startRemoteFlag)
			JSONObject remoteJsonData = new JSONObject();

			String dse_remote_parent_ReqURL = getRemoteParentRequestURL(req);
			String dse_remote_parent_AjaxURL = getRemoteParentAjaxURL(req);

			// Unlike processReply, the locale is sent unnormalised, e.g. "en_US".
			remoteJsonData.put("dse_locale", dse_locale.toString()); //TODO We may need to convert the locale/language string from i.e., zh-CN to zh_CN

			Tag mapperTag = (Tag) theContext.tryGetValueAt("dse_remoteFlow_inputMapper");
			if (mapperTag != null) {

				// Chaining makes session context data reachable by the input mapper; it is
				// unchained after mapping.
				theContext.chainTo(sessionCtx); // make session
				// context visible to
				// input mapper
				RemoteDataMapper remoteMapper = new ConditionalRemoteDataMapperFormat(mapperTag, null);
				Context tempContext = ContextFactory.createContext();
				remoteMapper.mapContents(theContext, tempContext);//convert parent flow data to remote request JSON map.
				HashMap dataMap = remoteMapper.getResultMap();
				// Only the case-insensitive value "true" enables the cache. With the cache, the
				// mapped input is stored under "remoteFlowInputMapping_" plus the processor id and
				// left out of the JSON.
				String enableRemoteFlowCache = (String) Settings.getSettings().tryGetValueAt("remoteFlowDataCacheService.enableCache");
				if ((enableRemoteFlowCache != null) && "true".equalsIgnoreCase(enableRemoteFlowCache) && dataMap != null) {
					//write data into shared memory map.
					RemoteFlowCacheServiceFactory.geShareMemory().put("remoteFlowInputMapping_" + theContext.tryGetValueAt("dse_processorId"), dataMap);
				} else {
					//write data into JSON and try to pass to client side by ajax request
					if (dataMap != null) {
						// Entries with null values are skipped; the rest are sent as strings.
						Iterator iter = dataMap.keySet().iterator();
						while (iter.hasNext()) {
							Object key = iter.next();
							Object value = dataMap.get(key);
							if (value != null) {
								remoteJsonData.put(key, value.toString());
							}
						}

					}
				}

				theContext.unchain(); // clean up temp context for
				// further processing
				theContext.getKeyedCollection().removeElementAt("dse_remoteFlow_inputMapper");
			}

			// The remote flow id is required; getValueAt throws without it, and it is also used as
			// the operation name.
			remoteJsonData.put("dse_remoteFlowID", theContext.getValueAt("dse_remoteFlowID").toString());
			//dse_RemoteSubFlow_URL="http://localhost:9080/DSL/RemoteFlowReqServlet/Request"
			String dse_RemoteSubFlow_URL = theContext.getValueAt("dse_RemoteSubFlow_URL").toString(); 
			remoteJsonData.put("dse_RemoteSubFlow_URL", dse_RemoteSubFlow_URL);

			// The URL must contain "RemoteFlowReqServlet", otherwise substring fails.
			// "/app/RemoteFlowReqServlet/Request" gives "/app/Request" and "/app/Ajax".
			String dse_RemoteRequest_URL = dse_RemoteSubFlow_URL.substring(0, dse_RemoteSubFlow_URL.indexOf("RemoteFlowReqServlet")) + "Request";
			String dse_RemoteAjaxOp_URL = dse_RemoteSubFlow_URL.substring(0, dse_RemoteSubFlow_URL.indexOf("RemoteFlowReqServlet")) + "Ajax";
			remoteJsonData.put("dse_RemoteRequest_URL", dse_RemoteRequest_URL);
			remoteJsonData.put("dse_RemoteAjaxOp_URL", dse_RemoteAjaxOp_URL);
			remoteJsonData.put("dse_operationName", theContext.getValueAt("dse_remoteFlowID").toString());
			
			remoteJsonData.put("dse_nextEventName", "start");
			// The parent fields are what the restore branch below reads back from
			// dse_remote_parent_envdata at the end of the remote flow.
			remoteJsonData.put("dse_remote_parent_sessionId", sessionId);
			remoteJsonData.put("dse_remote_parent_URL", dse_remote_parent_ReqURL);
			remoteJsonData.put("dse_remote_parent_AjaxURL", dse_remote_parent_AjaxURL);
			remoteJsonData.put("dse_remote_parent_processorId", theContext.getValueAt("dse_processorId").toString());
			remoteJsonData.put("dse_remote_parent_processorState", theContext.getValueAt("dse_processorState").toString());
			remoteJsonData.put("dse_remote_parent_operationName", theContext.getValueAt("dse_operationName").toString());
			remoteJsonData.put("dse_remote_parent_applicationId", theContext.getValueAt("dse_applicationId").toString());
			if (mapperTag != null){
				remoteJsonData.put("dse_remote_hasInputMapper", "true");
			}
			remoteJsonData.put("dse_remote_parent_pageId", sessionCtx.getValueAt("dse_pageId").toString());
			//repsonse for AjaxFlowLauncher call
			

			remoteJsonData = this.mapSessionContextToRemoteFlow(remoteJsonData, sessionCtx);
			return remoteJsonData;
		} else if (remoteParentRestoreFlag != null && remoteParentRestoreFlag.getValue() != null && ((KeyedCollection) remoteParentRestoreFlag).size() != 0) {
			// restore parent flow case
			JSONObject remoteJsonData = new JSONObject();

			// Restore case: the reply posts back to the parent's request URL with the parent's
			// session, processor and page.
			KeyedCollection parentEnvData = (KeyedCollection) remoteParentRestoreFlag;
			remoteJsonData.put("dse_RemoteSubFlow_URL", parentEnvData.getValueAt("dse_remote_parent_URL").toString());
			remoteJsonData.put("dse_remote_parent_AjaxURL", parentEnvData.getValueAt("dse_remote_parent_AjaxURL").toString());
			remoteJsonData.put("dse_sessionId", parentEnvData.getValueAt("dse_remote_parent_sessionId").toString());
			remoteJsonData.put("dse_processorId", parentEnvData.getValueAt("dse_remote_parent_processorId").toString());
			remoteJsonData.put("dse_processorState", parentEnvData.getValueAt("dse_remote_parent_processorState").toString());
			remoteJsonData.put("dse_operationName", parentEnvData.getValueAt("dse_remote_parent_operationName").toString());
			remoteJsonData.put("dse_applicationId", parentEnvData.getValueAt("dse_remote_parent_applicationId").toString());
			remoteJsonData.put("dse_pageId", parentEnvData.getValueAt("dse_remote_parent_pageId").toString());
			//remove dse_remoteParentEnvData and add new field dse_remoteContextJson to the response
			remoteJsonData.put("dse_nextEventName", theContext.getValueAt("dse_nextEventName").toString());

			// Double quotes become single quotes: {"a":"1"} is sent as {'a':'1'}.
			String remoteCtxJson = AjaxUtils4RemoteFlow.convertToJson(theContext, Locale.getDefault(), "default").replace('"', '\'');

			String enableRemoteFlowCache = (String) Settings.getSettings().tryGetValueAt("remoteFlowDataCacheService.enableCache");
			// With the cache on, the context JSON is stored under "remoteFlowOutputMapping_" plus
			// the parent processor id, not sent.
			if ((enableRemoteFlowCache != null) && "true".equalsIgnoreCase(enableRemoteFlowCache)) {
				//write data into shared memory map.
				RemoteFlowCacheServiceFactory.geShareMemory().put("remoteFlowOutputMapping_" + parentEnvData.getValueAt("dse_remote_parent_processorId"), remoteCtxJson);
			} else {
				//write data into JSON and try to pass to client side by ajax request
				remoteJsonData.put("dse_remoteContextJson", remoteCtxJson);
			}
			return remoteJsonData;
		}
		// Callers treat null as no remote hand-off pending.
		return null;
	}

	/**
	 * Extension point for subclasses; returns the given object unchanged.
	 */
	public JSONObject mapSessionContextToRemoteFlow(JSONObject remoteJsonData, Context sessionCtx) {
		// by default, do nothing now.
		return remoteJsonData;
	}
	
	private void updateContentType(HttpServletRequest req, HttpServletResponse res) {
		// Ajax replies are JSON text sent as text/plain; the request is not consulted.
		res.setContentType("text/plain");
	}
	
	/**
	 * "/app/RemoteFlowReqServlet/Request" becomes "/app/Request"; URLs without that name, or with
	 * it at position zero, are returned unchanged.
	 */
	public String getRemoteParentRequestURL(HttpServletRequest req) {
		String dse_remote_parent_ReqURL = req.getRequestURL().toString();
		int idx1 = dse_remote_parent_ReqURL.indexOf("RemoteFlowReqServlet");
		if(idx1 > 0){
			dse_remote_parent_ReqURL = dse_remote_parent_ReqURL.substring(0, idx1) + "Request";
		}
		
		return dse_remote_parent_ReqURL;
	}
	
	public String getRemoteParentAjaxURL(HttpServletRequest req) {
		String dse_remote_parent_ReqURL = this.getRemoteParentRequestURL(req);		
		// The first "Request" in the URL is cut off and replaced: "/app/Request" and
		// "/app/RequestServlet" both give "/app/Ajax".
		int idx1 = dse_remote_parent_ReqURL.indexOf("Request");
		if(idx1 > 0){
			dse_remote_parent_ReqURL = dse_remote_parent_ReqURL.substring(0, idx1) + "Ajax";
		}
		
		return dse_remote_parent_ReqURL;
	}
}
