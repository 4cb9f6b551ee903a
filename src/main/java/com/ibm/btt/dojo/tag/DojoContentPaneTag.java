/*
 * Renders a content pane as a div whose contents come from the tag's JSP body. initAttributes
 * fills in the widget type, the id, channel parameters built from the flow event, flow id and
 * operation, and a localized title. doTag then decides lazy loading from the pane's own attribute
 * or from an enclosing DojoTabbedPaneTag, assembles start tag, body and end tag in one buffer, and
 * writes that buffer once. With lazy loading the body goes inside an HTML comment so the browser
 * does not parse it in place.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JSPUtil;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.JspTag;

public class DojoContentPaneTag extends AbstractBodyTag
{
    public static final String COPYRIGHT =
    "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2010 - 2017 Northwind Labs - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF NORTHWIND LABS ALL RIGHTS RESERVED. NO" +
    " MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS 555-010-0199 ";
    
    /**
     * field id
     */
    private String id;

    /**
     * field next operation name
     */
    private String operationId;

    /**
     * field next event Name
     */
    private String flowEvent;

    /**
     * field for the next flow ID
     */
    private String flowId;

    public String getId()
    {
        return id;
    }

    /**
     * Set through the jsp tag attribute id
     * 
     * @param id
     */
    public void setId( String id )
    {
        this.id = id;
    }

    public String getOperationId()
    {
        return operationId;
    }

    public void setOperationId( String operationId )
    {
        this.operationId = operationId;
    }

    public String getFlowEvent()
    {
        return flowEvent;
    }

    public void setFlowEvent( String flowEvent )
    {
        this.flowEvent = flowEvent;
    }

    public String getFlowId()
    {
        return flowId;
    }

    public void setFlowId( String flowId )
    {
        this.flowId = flowId;
    }

    protected void initAttributes()
    {
        super.initAttributes();
        attributes.put( DOJOTYPE, DOJOCONTENTPANE );
        attributes.put( ID, id );
        DSEJspContextServices dseServices = (DSEJspContextServices) getJspContextServices();
        // The three flow fields are passed as they are, so any of them the page leaves unset
        // reaches the helper as null.
        attributes.put( BTTPARAMS, ChannelParameterHelper.getParameters(
                dseServices, flowEvent, flowId, operationId ) );
        
        // Only a title already present in attributes is localized; an empty one is left unchanged.
        String title = attributes.get("title");
        if(!isEmpty(title))
        {
            attributes.put("title", getNLSMesssageAfterParseKey(title));
        }
    }

    protected String getTagName()
    {
        return DIV;
    }

    public void doTag() throws JspException
    {
        StringBuffer buffer = new StringBuffer();
        // This runs first so that every attribute read below, including lazyLoading, sees the
        // values set up here and in the superclass.
        initAttributes();

        boolean lazyLoading = TRUE.equals(attributes.get("lazyLoading"));
        if (!lazyLoading)
        {
            JspTag parent = getParent();
            // The parent is consulted only when this pane's own attribute is not exactly "true"; a
            // parent that is not a tabbed pane leaves lazy loading off.
            if (parent instanceof DojoTabbedPaneTag)
            {
                lazyLoading = TRUE.equals(((DojoTabbedPaneTag)parent).attributes.get("lazyLoading"));
            }
        }
        if (lazyLoading)
        {
            // Writing the flag back makes a value inherited from the tabbed pane also appear on
            // this pane's own start tag.
            attributes.put("lazyLoading", TRUE); // Make sure we have a known value.
        }

        beforeGenerateTag( buffer );
        generateStartTag( buffer, getTagName(), attributes );
        afterGenerateStartTag( buffer, attributes );
        // The body is evaluated after the start tag is built but into a separate buffer, so
        // nothing is written until the whole pane is assembled.
        StringBuffer bufBody = generateBodyContents();
        if (!lazyLoading)
        {
            buffer.append( bufBody );
        }
        else
        {
            // Inside an HTML comment a "--" would end or break the comment early, which is why the
            // body passes through escapeComment first.
            buffer.append("<!--").append( escapeComment(bufBody) ).append("-->");
        }
        generateEndTag( buffer, getTagName() );
        afterGenerateTag( buffer );
        write( buffer.toString() );
    }

    /**
     * Replaces each "--" with "~&#0;", scanning left to right without overlap. "a--b" becomes
     * "a~&#0;b" and "a---b" becomes "a~&#0;-b". With no "--" at all, the same buffer instance is
     * returned rather than a copy; an empty buffer yields a new empty one.
     */
    protected StringBuffer escapeComment(
            StringBuffer buf)
    {
        StringBuffer sb = new StringBuffer();
        int buflen = buf.length();
        int beg = 0, idx = 0;
        // Each pass copies the text before the next "--" and then jumps two characters past it.
        // For example, "ab--" yields "ab" plus the marker; beg then equals the length, the loop
        // ends, and the result is "ab~&#0;".
        for (; beg < buflen; beg = idx + 2)
        {
            idx = buf.indexOf("--", beg);
            if (idx < 0)
            {
                // beg is 0 only on the first pass, so reaching this branch means the input
                // contains no "--" anywhere.
                if (beg < 1)
                {
                    return buf;
                }
                idx = buflen;
            }
            sb.append(buf.subSequence(beg, idx));
            if (idx < buflen)
            {
                sb.append("~&#0;");
            }
        }
        return sb;
    }

    protected StringBuffer generateBodyContents() throws JspException
    {
        // WebContextRootUrl is stored in page scope before the body runs, so expressions in the
        // body can read it.
        getJspContext().setAttribute("WebContextRootUrl", JSPUtil.getWebContextRootUrl());
        
        JspFragment body = getJspBody();
        StringWriter writer = new StringWriter();
        try
        {
            // A tag with no body yields an empty buffer and therefore an empty pane.
            if ( body != null )
            {
                body.invoke( writer );
            }
        }
        catch ( IOException ex )
        {
            throw new JspException( ex );
        }
        return writer.getBuffer();
    }
}
