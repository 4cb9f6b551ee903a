/*
 * Template for a server operation that runs a business operation for one paging request and then
 * rebuilds the reply rows. execute takes the session's per-processor counter as a lock and, under
 * it, calls the subclass hooks in a fixed order: beforeExecuteBizOp, initBizOp,
 * handleBizOpInputMapping, the page-event input mapper, the business operation itself,
 * handleBizOpOutputMapping, the inner listener's output mapping, and afterExecuteBizOp. initBizOp
 * chains the business context to this operation's parent, and unchainBizOp undoes that on both the
 * success and the rethrow path. updatedReplyData then copies the configured columns of the data
 * source into the reply items collection.
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.ProcessorCounter;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public abstract class AbstractPaginationOp extends BTTServerOperation
{

    /**
     * One listener per pagination operation; initBizOp registers it on the business operation, and
     * it keeps the last reply event for handleEvent to read after execution.
     */
    private InternalOperationRepliedListener listener = new InternalOperationRepliedListener();
    /**
     * Set by initBizOp and replaced on each call; getBizOp returns null before the first
     * execution.
     */
    private BTTOperation bizOp = null;

    public AbstractPaginationOp()
    {
        super();
    }

    public BTTOperation getBizOp()
    {
        return bizOp;
    }

    private void initBizOp() throws DSEObjectNotFoundException, IOException,
            DSEInvalidRequestException
    {
        // A missing field gives null here and is reported as a mandatory-field error, before any
        // business operation is created.
        Object opId = getContext().tryGetValueAt(HtmlConstants.PAGINATION_BIZ_OPNAME);
        if (opId == null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("AbstractPaginationOp - Can not find biz operation definition in the ").append(
                            getName()).append(" context. ").append(
                            HtmlConstants.PAGINATION_BIZ_OPNAME).append(
                            " field is mandatory ! ");
            throw new DSEObjectNotFoundException(sb.toString());
        }

        bizOp = (BTTOperation) BTTOperation.readObject(opId.toString());
        if (bizOp != null)
        {
            // Both start as null so the catch block can tell which lookup had not yet yielded a
            // context when the chaining failed.
            Context pCtx = null; // processor context or session context
            Context bizCtx = null; // biz op context
            try
            {
                pCtx = getParent();
                bizCtx = bizOp.getContext();
                // Registered before execute runs, so the reply event is captured for handleEvent;
                // chaining lets the business context resolve data from the processor or session
                // context.
                bizOp.addOperationRepliedListener(listener); // listen biz op
                                                             // finished event
                bizCtx.chainTo(pCtx);
            }
            catch (DSEInvalidRequestException e)
            {
                // The message reflects how far the try got: pCtx null points at the parent lookup,
                // bizCtx null at the business context lookup, otherwise chainTo itself failed.
                String msg = "";
                if (pCtx == null)
                {
                    msg = "Pagination tech operation doesn't have parent context, "
                            + "it should be chained on a processor context or session context";
                }
                else if (bizCtx == null)
                {
                    msg = "Can not find biz operation context for op=" + bizOp.getName();
                }
                else
                {
                    msg = "Chain biz operation context to parent context error, biz op="
                            + bizOp.getName();
                }
                throw new DSEInvalidRequestException(msg, e);
            }

        }
    }

    /**
     * Resolves the lock object through the current HTTP session id and the parent context's
     * dse_processorId; returns null when the session has no SessionEntry.
     */
    private ProcessorCounter getLocker() throws BTTSMException, DSEInvalidRequestException
    {
        HttpSession hs = HttpSessionInfoHolder.getHttpSession();
        SessionEntry se = CSSessionHandler.getSession(hs.getId());
        if (se != null)
        {
            // Appending "" turns a missing processor id into the string "null" rather than a null
            // key.
            String processorId = getParent().tryGetValueAt("dse_processorId") + "";
            return se.getProcCounter(processorId);
        }
        return null;
    }

    @Override
    public final void execute() throws Exception
    {
        // Decided before the lock is taken; when false, only the reply rows are rebuilt.
        boolean execBizOp = needExecBizOp();
        // get field locker in session
        ProcessorCounter pc = getLocker();
        // Without a locker no step runs; the error goes to the subclass handler, which decides
        // whether to throw it.
        if (pc != null)
        {
            // Serializes pagination requests for the same processor in a session, since they share
            // the parent context and the reply items collection.
            synchronized (pc)
            {
                if (execBizOp)
                {
                    try
                    {
                        beforeExecuteBizOp();

                        initBizOp();

                        handleBizOpInputMapping();

                        performBizOpInputMapper();

                        bizOp.execute();

                        handleBizOpOutputMapping();
                    }
                    catch (Exception e)
                    {
                        // If the subclass swallows the exception, the flow continues to output
                        // mapping; if it throws, the business context is unchained first so it is
                        // not left attached to the parent.
                        try
                        {
                            handleException(e);
                        }
                        catch (Exception rethrown)
                        {
                            unchainBizOp();
                            throw rethrown;
                        }
                    }
                    // The finally block unchains even when output mapping or afterExecuteBizOp
                    // fails.
                    try
                    {
                        listener.handleEvent();
                        afterExecuteBizOp();
                    }
                    finally
                    {
                        unchainBizOp();
                    }
                }
                // Runs whether or not the business operation ran, so the reply always reflects the
                // current data source.
                updatedReplyData();
            }

        }
        else
        {
            handleException(new DSEInvalidRequestException(
                            "[AbstractPaginationOp] - retrieve locker error ! "));
        }

    }

    /**
     * Default runs the business operation on every request; subclasses can return false to serve
     * the page from data already in the context.
     */
    protected boolean needExecBizOp()
    {
        return true;
    }

    /**
     * Does nothing when no business operation was created; throws when the operation exists but
     * its context cannot be found.
     */
    private void unchainBizOp() throws DSEInvalidRequestException, DSEObjectNotFoundException
    {
        if (bizOp != null)
        {
            Context bizCtx = bizOp.getContext();
            if (bizCtx == null)
            {
                throw new DSEObjectNotFoundException(
                                "Can not find biz operation context, biz op=" + bizOp.getName());
            }
            bizCtx.unchain();
        }
    }

    protected abstract void handleException(Exception e) throws Exception;

    protected abstract void beforeExecuteBizOp() throws DSEException;

    protected abstract void handleBizOpInputMapping() throws DSEException;

    protected abstract void handleBizOpOutputMapping() throws DSEException;

    protected abstract void afterExecuteBizOp() throws DSEException;

    /**
     * Reads the data source name and a comma-separated column list from this operation's context,
     * then rebuilds every reply row; for example "name, account.id" becomes the column names name
     * and account.id after trimming.
     */
    protected void updatedReplyData() throws DSEObjectNotFoundException,
            DSEInvalidArgumentException, DSEInvalidRequestException
    {
        String datasourceName = (String) getContext().getValueAt(
                        HtmlConstants.PAGINATION_CTX_DATASOURCE);
        DataElement dsObj = getContext().getElementAt(datasourceName);
        IndexedCollection ds = null;
        if (dsObj instanceof IndexedCollection)
        {
            ds = (IndexedCollection) dsObj;
        }
        else
        {
            // Any other element type under that name, including none at all, is rejected, because
            // rows are read by index.
            throw new DSEInvalidArgumentException(
                            "For a technical pagination operation, the data source must be a IndexedCollection. "
                                    + "error datasource name=" + datasourceName);
        }

        IndexedCollection replyItems = (IndexedCollection) getContext().getElementAt(
                        HtmlConstants.PAGINATION_CTX_REPLY_ITEMS);
        List<String> fields = new ArrayList<String>();
        String str = (String) getContext().getValueAt(HtmlConstants.PAGINATION_CTX_COLID);
        String[] ss = str.split(",");
        for (int i = 0; i < ss.length; i++)
        {
            fields.add(ss[i].trim());
        }

        // filter unnecessary columns in the dataItem
        replyItems.removeAll();
        for (int i = 0; i < ds.size(); i++)
        {
            // reconstruct the new dataElement with the new items;
            KeyedCollection de = (KeyedCollection) ds.getElementAt(i);
            KeyedCollection newDE = createReplyData(fields, de);
            replyItems.addElement(newDE);
        }

    }

    /**
     * Builds a row holding only the listed columns in two passes; for example fields [name,
     * account.id] over a row {name, account{id,type}, age} gives {name, account.id}.
     */
    private KeyedCollection createReplyData(List<String> fields, KeyedCollection row)
            throws DSEObjectNotFoundException, DSEInvalidArgumentException
    {
        KeyedCollection kColl = new KeyedCollection();
        kColl.setName(row.getName());

        for (int i = 0; i < row.size(); i++)
        {
            DataElement de = row.getElementAt(i);
            // First pass takes direct children whose trimmed names are listed: DataFields are
            // copied with their name, value, descriptor and parameters, while KeyedCollections are
            // added as the same object, not copied.
            if (de instanceof DataField && fields.contains(de.getName().trim()))
            {
                DataField df = new DataField();
                df.setName(de.getName());
                df.setValue(de.getValue());
                df.setDescriptor(de.getDescriptor());
                df.setParameters(de.getParameters());
                kColl.addElement(df);
            }
            else if (de instanceof KeyedCollection && fields.contains(de.getName().trim()))
            {
                kColl.addElement(de);
            }
        }
        for (int i = 0; i < fields.size(); i++)
        {
            String fieldName = fields.get(i);
            // Second pass handles dotted paths; a leading dot or no dot at all is skipped, and the
            // nested element is stored under the full dotted name.
            if (fieldName.indexOf('.') > 0)
            {
                DataElement de = row.tryGetElementAt(fieldName);
                if (de != null)
                {
                    if (de instanceof DataField)
                    {
                        DataField df = new DataField();
                        df.setName(fieldName);
                        df.setValue(de.getValue());
                        df.setDescriptor(de.getDescriptor());
                        df.setParameters(de.getParameters());
                        kColl.addElement(df);
                    }
                    else if (de instanceof KeyedCollection)
                    {
                        KeyedCollection kc = new KeyedCollection();
                        kc.setName(fieldName);
                        kc.setValue(de.getValue());
                        kc.setDescriptor(de.getDescriptor());
                        kc.setParameters(de.getParameters());
                        kColl.addElement(kc);
                    }
                }
            }
        }

        // A row with no matching column is returned as null instead of an empty collection.
        if (kColl.size() < 1)
            kColl = null;
        return kColl;

    }

    protected void performBizOpInputMapper() throws DSEObjectNotFoundException,
            DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException
    {
        // The values initial, next, prev and page each select their own input mapper; any other
        // value leaves mapper null and no input mapping is done.
        String evt = getContext().getValueAt("pageRequest.pageEvent").toString();
        DataMapperFormat mapper = null;
        if ("initial".equals(evt))
        {
            mapper = (DataMapperFormat) getFormat(HtmlConstants.PAGINATION_MAPPER_INIT_INPUT);
        }
        else if ("next".equals(evt))
        {
            mapper = (DataMapperFormat) getFormat(HtmlConstants.PAGINATION_MAPPER_NEXT_INPUT);
        }
        else if ("prev".equals(evt))
        {
            mapper = (DataMapperFormat) getFormat(HtmlConstants.PAGINATION_MAPPER_PRE_INPUT);
        }
        else if ("page".equals(evt))
        {
            mapper = (DataMapperFormat) getFormat(HtmlConstants.PAGINATION_MAPPER_DIRECT_INPUT);
        }
        if (mapper != null)
        {
            // Input flows from the parent context into the business context, the reverse of the
            // listener's output mapping.
            mapper.mapContents(getParent(), bizOp.getContext());
        }
    }

    /**
     * Default yields an empty JSON object.
     */
    public String getTableData()
    {
        return "{}";
    }

    /**
     * Inner, not static, because it uses the outer operation's getFormat, getParent and bizOp.
     */
    class InternalOperationRepliedListener implements OperationRepliedListener
    {
        public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2011 - 2017 Example Systems, Inc. - All Rights Reserved ";
        /**
         * Stays null until the business operation replies, and keeps the last event received.
         */
        OperationRepliedEvent evt = null;

        public void handleOperationRepliedEvent(OperationRepliedEvent event)
        {
            evt = event;
        }

        /**
         * Chooses the error output mapper when the reply event is named "error", otherwise the
         * default output mapper, and copies the business context into the parent context.
         */
        public void handleEvent() throws DSEInvalidArgumentException, DSEInvalidClassException,
                DSEInvalidRequestException
        {
            DataMapperFormat mapper = null;
            if (evt != null)
            {
                if ("error".equals(evt.getName()))
                {
                    mapper = (DataMapperFormat) getFormat(HtmlConstants.PAGINATION_MAPPER_OUTPUT_ERROR);
                }
            }

            // use the default context field mapper
            if (mapper == null)
            {
                mapper = (DataMapperFormat) getFormat(HtmlConstants.PAGINATION_MAPPER_OUTPUT);
            }
            // Guards against a missing format and against a business operation that was never
            // created.
            if (mapper != null && bizOp != null)
            {
                mapper.mapContents(bizOp.getContext(), getParent());
            }
        }

    }

}
