/*
 * Channel driver for remote flows that sets the device type of each channel context it initializes
 * to the remote device type, a fixed constant. Before setting it, the driver checks that the
 * channel settings can be read and hold an entry under that same name.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSENoRegisteredDeviceTypeException;

import java.text.MessageFormat;

public class RemoteChannelDriver extends BTTChannelDriver{
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " + ///$NON-NLS-1$    
            "Source Materials " + ///$NON-NLS-1$
            "Copyright(C) 2011 - 2017 Acme Software Ltd. - " + ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "Highly Confidential Material - "+ ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "+ ///$NON-NLS-1$ 
            "WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL "+ ///$NON-NLS-1$ 
            "FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "+ ///$NON-NLS-1$ 
            "WRITTEN PERMISSION OF ACME SOFTWARE LTD. "+ ///$NON-NLS-1$ 
            "555-010-0100 "; ///$NON-NLS-1$     
    /* (non-Javadoc)
     * @see com.ibm.btt.channel.BTTChannelDriver#initDeviceType(com.ibm.btt.clientserver.ChannelContext)
     */
    protected void initDeviceType(ChannelContext channelContext) throws DSENoRegisteredDeviceTypeException, DSEObjectNotFoundException {
        KeyedCollection settings;
            try {
                settings = ChannelInitializer.getSettings();
                // The value is discarded, so the lookup only checks that the entry is present. Any
                // exception from reading the settings or from this lookup is rethrown as
                // DSENoRegisteredDeviceTypeException, with the original exception as its cause.
                settings.getValueAt(RemoteConstant.REMOTE_CHANNEL_DEVICE_TYPE);
            }
            catch (Exception e) {
                // Doubled single quotes are MessageFormat's escape for a literal quote, so the
                // text reads Can't find the channel handler for deviceType 'remoteBTTApp'.
                throw new DSENoRegisteredDeviceTypeException(
                    MessageFormat.format("Can''t find the channel handler for deviceType ''{0}''",new Object[] {RemoteConstant.REMOTE_CHANNEL_DEVICE_TYPE}), ///$NON-NLS-1$
                    e);
            }
        channelContext.setDeviceType(RemoteConstant.REMOTE_CHANNEL_DEVICE_TYPE);
    }
}
