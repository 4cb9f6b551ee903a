/*
 * Writes an x-ua-compatible meta tag that fixes Internet Explorer's document mode, and writes
 * nothing for any user-agent lacking " Trident/". The mode written is defaultMode, which falls
 * back to "8" when unset, or highestMode for engine versions 6 to 9 when highestMode is given.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.channel.ChannelContextContainer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class DojoDocModeTag extends AbstractSimpleTag
{
    public static final String COPYRIGHT = "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials"
            + " Copyright(C) 2010 - 2017 Northwind Labs - All Rights Reserved"
            + " Highly Confidential Material - All Rights Reserved"
            + " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN"
            + " UNPUBLISHED WORK OF NORTHWIND LABS ALL RIGHTS RESERVED. NO"
            + " MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED"
            + " WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS 555-010-0199 ";

    public String getDefaultMode()
    {
        return defaultMode;
    }

    public void setDefaultMode(String mode)
    {
        this.defaultMode = mode;
    }

    public String getHighestMode()
    {
        return highestMode;
    }

    public void setHighestMode(String mode)
    {
        this.highestMode = mode;
    }

    @Override
    public void doTag() throws JspException
    {
        initAttributes();
        StringBuffer buffer = new StringBuffer();
        HttpServletRequest request = (HttpServletRequest)ChannelContextContainer.getContext().getChannelRequest()
                .getRequest();
        String ua = request.getHeader("user-agent");
        // A missing user-agent header counts as no match.
        int idx = (ua != null) ? ua.indexOf(U_TRIDENT) : -1;
        if (idx > 0)
        {
            String vm = defaultMode;
            // the digit after "Trident/" is the Trident engine version
            int ie_version = ua.charAt(idx+U_TRIDENT.length()) - '0';
            if (! isEmpty(highestMode) && ie_version > 5 && ie_version < 10)
                vm = highestMode;
            buffer.append("<meta http-equiv=\"x-ua-compatible\" content=\"IE=").append(vm).append("\">");

        }

        // The buffer is written even when empty, so a request without the Trident token produces
        // no output.
        write(buffer.toString());
    }

    @Override
    protected void initAttributes()
    {
        super.initAttributes();
        // The fallback is also put into attributes so that it matches the mode doTag uses.
        if (isEmpty(defaultMode))
        {
            defaultMode = "8";
            attributes.put("defaultMode", defaultMode);
        }
    }

    @Override
    protected String getTagName()
    {
        return "meta";
    }

    private String defaultMode;
    private String highestMode;

    private static final String U_TRIDENT = " Trident/";
}
