/*
 * Turns the result of a server operation into the text reply sent to a browser script client.
 * processReply chooses the reply shape. A null operation gives a validation error array built from
 * field error info and the context's cross-field messages. Otherwise the reply is the output of
 * the operation's JSON_FMT format, the result of an ajax output mapping, the pagination reply, or
 * the whole operation context converted by AjaxUtils. The output mapping path loads a per-page
 * mapping operation and builds a "pageContext" context over the request's ajaxMapData collection.
 * It creates any target elements the mapping needs, then maps from the operation context into that
 * context.
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperExpressionConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.DataMapperInfo;
import com.ibm.btt.base.DataMapperInfoHolder;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.cache.CacheFactory;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.HtmlPresentationHandler;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.json.java.JSONObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * presentation handler customized for ajax clients
 */
public class AjaxHtmlPresentationHandler extends
		HtmlPresentationHandler {
	public static final String COPYRIGHT = "SAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials "
		+ "Copyright(C) 2010 - 2017 Sampleco Ltd. - All Rights Reserved "
		+ "Highly Confidential Material - All Rights Reserved "
		+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLECO LTD. "
		+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "
		+ "WRITTEN PERMISSION OF SAMPLECO LTD. "
		+ "555-010-0100 ";
	/**
	 * Name of the operation format whose output becomes the whole reply, used only when the
	 * request names no ajax output mapping.
	 */
	public static final String JSON_FMT = "bttJsonFmt";

	/**
	 * Process the reply returned by the channel handler. If the operation is
	 * null, a validation error occurred.
	 * 
	 * @param channelContext
	 *            the channel context which holds the request from the
	 *            client and the response from the server.
	 * @param operation
	 *            the BTTServerOperation returned by the channel handler,
	 *            or null on validation error.
	 */
	public void processReply(ChannelContext channelContext, Object operation) {
		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		// Boolean.parseBoolean is true only for "true" in any case, so a missing or other header
		// value gives false; the flag is passed to every AjaxUtils.convertToJson call below.
		boolean raw = Boolean.parseBoolean(req.getHeader("rawdata"));
		try {
			updateContentType(req, res);
			// The operation context is read from the request attribute "dse_operCtx"; it supplies
			// both the validation messages and the source data for an output mapping.
			Context ctx = (Context) req.getAttribute("dse_operCtx");
			if (operation == null) {
				StringBuilder strBuilder = new StringBuilder();

				// Keys are written without quotes, so the result is a JavaScript literal, for
				// example
				// [{validationError:true,singleFieldErrors:[{id:"cust.name",msg:["..."]}],crossFieldErrors:["..."]}].
				strBuilder.append("[{");
				strBuilder.append("validationError").append(":")
						.append("true");
				strBuilder.append(",").append("singleFieldErrors")
						.append(":");
				appendSingleFieldErrorMessages(ctx, strBuilder);
				strBuilder.append(",").append("crossFieldErrors")
						.append(":");
				appendCrossFieldErrorMessages(ctx, strBuilder);
				strBuilder.append("}]");
				res.getWriter().print(strBuilder.toString());
			} else {
				BTTServerOperation oper = (BTTServerOperation) operation;
				// ajaxMapData is the keyed collection the client sent; its "dse_ajaxOutputMapping"
				// value names the mapping format, and doAjaxOutputMapping also uses the collection
				// as the target data.
				KeyedCollection ajaxMapData = (KeyedCollection)channelContext.getRequestData().tryGetElementAt("ajaxMapData");
				String outputMapName = null;
				if (ajaxMapData != null)
					outputMapName = (String) ajaxMapData.tryGetValueAt("dse_ajaxOutputMapping");
				FormatElement storeFmt = (FormatElement)oper.getFormat(JSON_FMT);
				// A requested output mapping takes priority over JSON_FMT, so the format's output
				// is sent only when no mapping name is given.
				if (outputMapName == null && storeFmt !=null) { //send json directly
					String json = storeFmt.format(oper.getContext());
					res.getWriter().print(json);
				} else {
					String sessionId = SessionHandler.getSessionId(channelContext);
					Context seCtx = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
					// The locale comes from the session or application context; when "dse_locale"
					// holds null, the JVM default locale is used.
					Locale loc = (Locale) seCtx.getValueAt("dse_locale");
					if (loc == null) {
						loc = Locale.getDefault();
					}
					// "{}" is what gets sent when a pagination reply converts to null.
					String json = "{}";
					if (outputMapName != null) { // send mapping data as json
						DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();
						// The operation name is recorded in the thread's mapper info, and
						// doAjaxOutputMapping adds the page name before mapping.
						mapperInfo.setOperation(oper.getName());
						json = doAjaxOutputMapping(outputMapName, ajaxMapData, ctx, loc, sessionId, raw);
					} else { //send pagination data as json array
						if (isPaginationTechOp(oper)) {
							// For a pagination technical operation, only its "pageReply"
							// collection is sent, not the whole context.
							KeyedCollection kColl = (KeyedCollection) oper.getElementAt("pageReply");
							Object jsonObj = AjaxUtils.convertToJson(kColl, loc, "html", raw);
							if (jsonObj != null) {
								json = JsonConversionUtils.convertJSONObjectToString((JSONObject)jsonObj);
							}
						} else {
							json = AjaxUtils.convertToJson(oper.getContext(), loc, "html", raw); //send oper context data as json object
						}
					}
					res.getWriter().print(json);
				}
			}
		} catch (Exception e) {
			processException(channelContext, e);
		}

		// notify the cache callback of a session change
		String sessionId = SessionHandler.getSessionId(channelContext);
		if (CacheFactory.getCallBackImp() != null) {
			CacheFactory.getCallBackImp().onChange(sessionId);
		}
	}
	
	/**
	 * Builds the output mapping reply: it finds the mapping operation for the last page shown,
	 * makes sure every mapping target exists in ajaxMapData, then maps opCtx into a context over
	 * ajaxMapData and converts that context.
	 */
	private String doAjaxOutputMapping(String outputMapName, 
			KeyedCollection ajaxMapData,
			Context opCtx,
			Locale loc,
			String sessionId,
			boolean raw) throws Exception {
		try {
			HttpSession session = SessionHandler.getSessionObjectForSession(sessionId);
			String pageName = (String) session.getAttribute("dse_lastPageName");
			if (pageName == null) {
				throw new Exception("Can not get last pageName attribute from session object.");
			}
			DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();
			mapperInfo.setPage(pageName);
			// Worked example: "account/list.jsp" loses its extension to become "account/list", the
			// replacements below give "account$list", and the operation read is
			// "AJAX_MAPPING_account$list_OP".
			pageName = pageName.substring(0, pageName.lastIndexOf("."));
			pageName=pageName.replace('/', '$');
			pageName=pageName.replace('\\', '$');
			String dummyOpFileName = "AJAX_MAPPING_"+pageName+"_OP";
			// The operation is only read for its formats; the shown code never runs it.
			BTTOperation dummyOp =
				(BTTOperation) BTTOperation.readObject(dummyOpFileName);
			DataMapperFormat outputfmt = (DataMapperFormat) dummyOp.getFormat(outputMapName);
			if (outputfmt == null) {
				throw new Exception("Can not get ajax output mapping format :"+outputMapName+" from "+dummyOpFileName);
			} else {
				Context toCtx = ContextFactory.createContext();
				toCtx.setName("pageContext");
				// The new context wraps ajaxMapData itself, so elements added to ajaxMapData below
				// are visible as targets of the mapping.
				toCtx.setKeyedCollection(ajaxMapData);
				
				// Chaining to the parent of the operation context lets lookups through toCtx reach
				// flow-level data; the chain is removed again after mapping.
				toCtx.chainTo(opCtx.getParent());
				Vector subTags =	((DataMapperExpressionConverterFormat) (Object) outputfmt).getMyTag().getSubTags();
				for (int i = 0; i < subTags.size(); i++) {
					Tag tag = (Tag) subTags.get(i);
					String to = (String)tag.getAttrValue("to");
					String from = (String) tag.getAttrValue("from");
					// Each entry of the mapping gets convType "html" set on the tag object of the
					// loaded format before the mapping runs.
					tag.setAttrValue("convType", "html");
					if (to == null || to.charAt(0) == '*')
						continue; //ajax output mapping does not support '*'
					DataElement toDe = null;
					try {
						// A lookup failure is handled the same way as a missing target.
						toDe = ajaxMapData.tryGetElementAt(to);
					} catch (Exception e) {
						toDe = null;
					}	
					
					// When the target field exists, its descriptor and parameters are filled from
					// the same-named field in the flow context, but only where the target has none
					// of its own.
					if (toDe !=null && toDe instanceof DataField) { // copy metadata from flow ctx  
						DataElement toDeFlowCtx =opCtx.getParent().tryGetElementAt(to);
						if (toDe.getDescriptor() == null && toDeFlowCtx instanceof DataField 
								&& toDeFlowCtx.getDescriptor() !=null) {
							toDe.setDescriptor(toDeFlowCtx.getDescriptor());
						}
						if (toDe.getParameters() == null && toDeFlowCtx instanceof DataField 
								&& toDeFlowCtx.getParameters() !=null) {
							toDe.setParameters(toDeFlowCtx.getParameters());
						}
					}
					// When the target is missing, the structure it needs is built in ajaxMapData;
					// an exception here leaves the target absent and the loop moves on to the next
					// entry.
					if (toDe == null) {
						try { //try get and add to mapping data into tocontext
							DataElement fromde = opCtx.tryGetElementAt(from);
							if (fromde instanceof IndexedCollection) {
								toDe = (DataElement)fromde.clone();
								// Only the first dotted segment becomes a keyed collection: for
								// "acct.list", the clone goes into the collection "acct", which is
								// created if ajaxMapData lacks it.
								if (to.indexOf(".") > 0) {
									String kcNanme = to.substring(0, to.indexOf("."));
									KeyedCollection kc = (KeyedCollection)ajaxMapData.tryGetElementAt(kcNanme);
									if (kc == null) {
										kc = new KeyedCollection();
										kc.setName(kcNanme);
										ajaxMapData.addElement(kc);
									}
									kc.addElement(toDe);
								} else {
									ajaxMapData.addElement(toDe);									
								}
							} else if (to.indexOf(".*.") > 0) {
								int idx = to.indexOf(".*.");
								String icolPath = to.substring(0, idx);
								IndexedCollection iCol = (IndexedCollection)opCtx.tryGetElementAt(icolPath);
								IndexedCollection iCol2 = (IndexedCollection)iCol.clone();
								String fullKey = icolPath;
								String kcPath = null;
								KeyedCollection kc = null;
								KeyedCollection rootKc = null;
								// The loop walks every dotted segment before the last, reusing a
								// keyed collection already at the accumulated path or creating
								// one; kc ends as the deepest collection and rootKc as the top
								// one. For "rec.items", "rec" is handled and "items" ends the
								// loop.
								do {
									idx = fullKey.indexOf(".");
									if (idx > 0) {
										if (kcPath == null) {
											kcPath = fullKey.substring(0,idx);
										} else {
											kcPath += "."+fullKey.substring(0, idx);
										}
										KeyedCollection existingKc = (KeyedCollection)ajaxMapData.tryGetElementAt(kcPath);
										if (existingKc !=null) {
											if (kc == null) {
												rootKc = existingKc;
											}
											kc = existingKc;
											fullKey = fullKey.substring(idx+1);
										} else {
											KeyedCollection tmpKC = new KeyedCollection();
											tmpKC.setName(fullKey.substring(0, idx));
											fullKey = fullKey.substring(idx+1);
											if (kc != null) {
												kc.addElement(tmpKC);
											} else {
												rootKc = tmpKC;
											}
											kc = tmpKC;
										}
									}
								} while (idx > 0);
								if (rootKc != null) {
									ajaxMapData.addElement(rootKc);
									kc.addElement(iCol2);
								} else {
									ajaxMapData.addElement(iCol2);
								}
							} else {
								// For a plain path like "a.b.c", collections "a" and "a.b" are
								// found or created. The last segment then gets a new empty
								// DataField named "c" if opCtx holds a field there; otherwise the
								// opCtx element itself is added.
								DataElement missDE = opCtx.tryGetElementAt(to);
								String fullKey = to;
								String kcPath = null;
								int idx = -1;
								KeyedCollection rootkc = null;
								KeyedCollection kc = null;
								do {
									idx = fullKey.indexOf(".");
									if (idx > 0) {
										if (kcPath == null) {
											kcPath = fullKey.substring(0,idx);
										} else {
											kcPath += "."+fullKey.substring(0, idx);
										}
										KeyedCollection existingKc = (KeyedCollection)ajaxMapData.tryGetElementAt(kcPath);
										if (existingKc !=null) {
											if (kc == null) {
												rootkc = existingKc;
											}
											kc = existingKc;
											fullKey = fullKey.substring(idx+1);
										} else {
											KeyedCollection tmpKC = new KeyedCollection();
											tmpKC.setName(fullKey.substring(0, idx));
											fullKey = fullKey.substring(idx+1);
											if (kc != null) {
												kc.addElement(tmpKC);
											} else {
												rootkc = tmpKC;
											}
											kc = tmpKC;
										}
									} else {
										if (missDE instanceof DataField) {
											DataElement tmpDe = new DataField();
											tmpDe.setName(fullKey);
											if (kc !=null) {
												kc.addElement(tmpDe);
											} else {
												// A single-segment target whose source is a field
												// becomes a new empty field added directly to
												// ajaxMapData.
												missDE = tmpDe;
											}
										} else {
											if (kc !=null) {
												kc.addElement(missDE);
											} 

										}
									}
								} while (idx > 0);
								if (rootkc != null) {
									missDE = rootkc;
								}
								
								ajaxMapData.addElement(missDE);
							}
						
						} catch (Exception e) {}						
					}
				}
				
				//give each empty output indexed collection one record.
				Hashtable ajaxMapData_ht = ajaxMapData.calculeNestedQualifiedElements();
				Enumeration e = ajaxMapData_ht.keys();
				while (e.hasMoreElements()) {
					String path_key = (String) e.nextElement();
					DataElement de = (DataElement) ajaxMapData_ht.get(path_key);
					if ( de instanceof IndexedCollection && ((IndexedCollection) de).getElements().size() == 0) {
						DataElement raw_de = opCtx.tryGetElementAt(path_key);
						if (raw_de != null && raw_de instanceof IndexedCollection) {
							DataElement newRec = ((IndexedCollection)raw_de).createElement(false);
							((IndexedCollection) de).addElement(newRec);
						}
					}
				}
				
				// Mapping runs only after all targets and records exist; the context is unchained
				// before it is converted.
				outputfmt.mapContents(opCtx, toCtx);			    
				toCtx.unchain();
				
			    return AjaxUtils.convertToJson(toCtx, loc, "html", raw);
			}
		} catch (Exception e) {
			throw e;
		}	
	}

	/**
	 * update the response content type
	 * 
	 * @param req
	 *            the servlet request
	 * @param res
	 *            the servlet response
	 */
	private void updateContentType(HttpServletRequest req,
			HttpServletResponse res) {
		// Every reply, including validation errors and pagination replies, is sent as text/plain.
		res.setContentType("text/plain");
	}

	/**
	 * Check if the operation is a technical operation eg. pagination technical op
	 * @param oper
	 * @return
	 */
	private boolean isPaginationTechOp(BTTServerOperation oper) {
		// Returns true when the operation is an AbstractPaginationOp, found by attempting the
		// cast; null returns false.
		if (oper == null) {
			return false;
		}
		try {
			AbstractPaginationOp techOp =  (AbstractPaginationOp) oper;
		} catch (ClassCastException e) {
			return false;
		}
		return true;
	}

	/**
	 * Pairs the output builder with one flag shared across the recursive iterateContext calls, so
	 * a comma comes before every field entry except the first, even across nested collections.
	 */
	private static class CommaStringBuilder {
		private StringBuilder strBuilder;
		private boolean needComma = false;

		public CommaStringBuilder(StringBuilder strBuilder, boolean needComma) {
			this.strBuilder = strBuilder;
			this.needComma = needComma;
		}

		public StringBuilder getBuilder() {
			return strBuilder;
		}

		public boolean isNeedComma() {
			return needComma;
		}

		public void setNeedComma(boolean needComma) {
			this.needComma = needComma;
		}

	}

	/**
	 * Append the error messages of all data fields under the element.
	 * 
	 * @param element
	 * @param commaBuilder
	 * @throws DSEObjectNotFoundException
	 */
	private void iterateContext(DataElement element,
			CommaStringBuilder commaBuilder) throws DSEObjectNotFoundException {

		// Walks depth-first. Keyed and indexed collections recurse, a field with ErrorInfo adds
		// one entry, and fields without errors or elements of other kinds add nothing.
		if (element instanceof KeyedCollection) {

			KeyedCollection collection = (KeyedCollection) element;

			for (int index = 0; index < collection.size(); index++) {
				DataElement ele = collection.getElementAt(index);
				// We are using a depth-first algorithm, since once we find a
				// message object field, there will be no children inside.
				iterateContext(ele, commaBuilder);
			}

		} else if (element instanceof IndexedCollection) {

			IndexedCollection collection = (IndexedCollection) element;

			for (int index = 0; index < collection.size(); index++) {
				DataElement ele = collection.getElementAt(index);
				iterateContext(ele, commaBuilder);
			}

		} else if (element instanceof DataField) {

			DataField field = (DataField) element;
			ErrorInfo errorInfo = field.getErrorInfo();
			StringBuilder strBuilder = commaBuilder.getBuilder();
			if (errorInfo != null) {
				if (commaBuilder.isNeedComma()) {
					strBuilder.append(",");
				}
				// Example: field "cust.name" with two errors produces
				// {id:"cust.name",msg:["m1","m2"]}; messages follow the key order of ErrorInfo's
				// enumeration and are escaped for JavaScript.
				strBuilder.append("{id:\"").append(field.getCompositeKey())
						.append("\",msg:[");
				Enumeration enumeration = errorInfo.keys();
				boolean isFirst = true;
				while (enumeration.hasMoreElements()) {
					if (!isFirst) {
						strBuilder.append(",");
					}
					String key = (String) enumeration.nextElement();
					strBuilder.append("\"");
					strBuilder.append(StrEscapeUtil.escapeForJS(errorInfo
							.get(key).toString()));
					strBuilder.append("\"");
					isFirst = false;
				}
				strBuilder.append("]}");
				commaBuilder.setNeedComma(true);
			}

		}

	}

	/**
	 * Append cross field error messages of the operation context into the
	 * string builder.
	 * 
	 * @param ctx
	 *            operation context
	 * @param strBuilder
	 *            the string builder where contents should be appended into
	 * @throws DSEObjectNotFoundException
	 */
	private void appendCrossFieldErrorMessages(Context ctx,
			StringBuilder strBuilder) throws DSEObjectNotFoundException {

		strBuilder.append("[");
		// When "dse_errorMessages" holds null, the result is an empty array "[]".
		String[] errors = (String[]) (String[]) ctx
				.getValueAt("dse_errorMessages");
		if (errors != null) {
			for (int i = 0; i < errors.length; i++) {
				if (i != 0) {
					strBuilder.append(",");
				}
				strBuilder.append("\"");
				strBuilder.append(StrEscapeUtil.escapeForJS(errors[i]));
				strBuilder.append("\"");
			}

		}
		strBuilder.append("]");
	}

	/**
	 * Append single field error messages of the operation context into the
	 * string builder.
	 * 
	 * @param ctx
	 *            operation context
	 * @param strBuilder
	 *            the string builder where contents should be appended into
	 * @throws DSEInvalidRequestException
	 * @throws DSEObjectNotFoundException
	 */
	private void appendSingleFieldErrorMessages(Context ctx,
			StringBuilder strBuilder) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		strBuilder.append("[");
		// The flag starts false because the opening "[" is written just before, so the first entry
		// needs no comma.
		iterateContext(ctx.getKeyedCollection(), new CommaStringBuilder(
				strBuilder, false));
		strBuilder.append("]");
	}
}
